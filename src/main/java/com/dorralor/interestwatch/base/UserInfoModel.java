/*
 * Gson fills result from the answer; UserData.saveUserData copies each ResultBean field into
 * preferences as a string, turning isVip into text with String.valueOf.
 */
package com.dorralor.interestwatch.base;

/**
 * Answer of userInfo/userInfo, read with Gson.
 */
public class UserInfoModel {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * Stored by UserData under the key nickname.
         */
        private String nickName;
        /**
         * Stored by UserData under the key headLink.
         */
        private String icon;
        private String balance;
        private String goldCoin;
        private String wxPay;
        private String zfbPay;
        /**
         * An int, so a missing isVip parses as 0, while the missing string fields stay null.
         */
        private int isVip;
        private String endTime;

        public String getNickName() {
            return nickName;
        }

        public String getIcon() {
            return icon;
        }

        public String getBalance() {
            return balance;
        }

        public String getGoldCoin() {
            return goldCoin;
        }

        public String getWxPay() {
            return wxPay;
        }

        public String getZfbPay() {
            return zfbPay;
        }

        public int getIsVip() {
            return isVip;
        }

        public String getEndTime() {
            return endTime;
        }
    }
}
