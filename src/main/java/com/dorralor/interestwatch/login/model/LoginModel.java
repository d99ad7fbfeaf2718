package com.dorralor.interestwatch.login.model;

/**
 * A login answer (jeecg-boot/api/userInfo/login): result is {username, token}. Parsed by Gson through JsonUtils.
 */
public class LoginModel {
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
