package com.dorralor.interestwatch.my.model;

/**
 * Business-account prices (jeecg-boot/api/code/getCard): result is {monthly, day}, shown as text.
 * Parsed by Gson through JsonUtils.
 */
public class VipModel {
    private ResultDTO result;

    public ResultDTO getResult() {
        return result;
    }

    public static class ResultDTO {
        private String monthly;
        private String day;

        public String getMonthly() {
            return monthly;
        }

        public String getDay() {
            return day;
        }
    }
}
