/*
 * Gson maps the answer's result object onto ResultDTO; any key the answer lacks leaves its field
 * null.
 */
package com.dorralor.interestwatch.home.videodetail;

/**
 * One video (jeecg-boot/api/video/getVideo/{id}): result is {videoUrl, title, createTime, plays}.
 * Parsed by Gson through JsonUtils.
 */
public class VideoDetailModel {
    private ResultDTO result;

    public ResultDTO getResult() {
        return result;
    }

    public static class ResultDTO {
        private String videoUrl;
        private String title;
        private String createTime;
        /**
         * Integer rather than int, so a missing plays stays null instead of 0, and unboxing it
         * without a check throws.
         */
        private Integer plays;

        public String getVideoUrl() {
            return videoUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getCreateTime() {
            return createTime;
        }

        public Integer getPlays() {
            return plays;
        }
    }
}
