package com.dorralor.interestwatch.my.model;

import java.util.List;

/**
 * The gold rank (jeecg-boot/api/userInfo/goldList): result is a list of {username, gold}, gold a
 * whole number. Parsed by Gson through JsonUtils.
 */
public class GoldRankModel {
    private List<ResultDTO> result;

    public List<ResultDTO> getResult() {
        return result;
    }

    public static class ResultDTO {
        private String username;
        private Integer gold;

        public String getUsername() {
            return username;
        }

        public Integer getGold() {
            return gold;
        }
    }
}
