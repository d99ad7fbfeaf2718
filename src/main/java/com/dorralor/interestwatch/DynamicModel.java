/*
 * Holds one feed row's cover image address, video address and text; each field starts null and is
 * set one at a time through setters, with no checks.
 */
package com.dorralor.interestwatch;

/**
 * The feed's items. DongtaiFragment1 builds its list of DataBean itself (no server call).
 */
public class DynamicModel {

    /**
     * VideoListAttentionAdapter binds content to the row's text and coverUrl to the player's
     * poster image.
     */
    public static class DataBean {
        private String coverUrl;
        private String videoUrl;
        private String content;

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
