package com.dorralor.interestwatch;

/**
 * Today's video limits (jeecg-boot/api/balance/getMaxTodayGold): result is
 * {maxCount, userCount, maxTime}. maxCount and maxTime are whole numbers as strings (OperateActivity
 * Integer.parseInts them); userCount is the number already used today. Parsed by Gson through
 * JsonUtils.
 */
public class MaxVideoCount {
    private ResultDTO result;

    public ResultDTO getResult() {
        return result;
    }

    public static class ResultDTO {
        private String maxCount;
        private int userCount;
        private String maxTime;

        public String getMaxCount() {
            return maxCount;
        }

        public int getUserCount() {
            return userCount;
        }

        public String getMaxTime() {
            return maxTime;
        }
    }
}
