package com.dorralor.interestwatch.login.model;

/**
 * A register answer (jeecg-boot/api/userInfo/register): result is {username, token}. Parsed by Gson through JsonUtils.
 */
public class RegisterModel {
    private ResultDTO result;

    public ResultDTO getResult() {
        return result;
    }

    public static class ResultDTO {
        private String username;
        private String token;

        public String getUsername() {
            return username;
        }

        public String getToken() {
            return token;
        }
    }
}
