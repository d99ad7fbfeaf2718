package com.dorralor.interestwatch.my.model;

/**
 * The server's app version (jeecg-boot/api/userInfo/getVersion): result is {version, url}. The
 * version is a whole number as a string (the callers Integer.parseInt it); url is the APK to
 * download. Parsed by Gson through JsonUtils.
 */
public class VersionModel {
    private ResultDTO result;

    public ResultDTO getResult() {
        return result;
    }

    public static class ResultDTO {
        private String version;
        private String url;

        public String getVersion() {
            return version;
        }

        public String getUrl() {
            return url;
        }
    }
}
