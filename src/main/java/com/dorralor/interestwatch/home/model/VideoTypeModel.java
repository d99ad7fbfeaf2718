package com.dorralor.interestwatch.home.model;

import java.util.List;

/**
 * A category list answer (video categories, and news categories in NewsIndex): result is a list of
 * {id, name}. Parsed by Gson through JsonUtils.
 */
public class VideoTypeModel {
    private List<ResultDTO> result;

    public List<ResultDTO> getResult() {
        return result;
    }

    public static class ResultDTO {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
