package com.dorralor.interestwatch.home.model;

import java.util.List;

/**
 * One page of a category's videos (jeecg-boot/api/video/videoList): result is {total, records}.
 * Parsed by Gson through JsonUtils.
 */
public class VideoListModel {
    private ResultDTO result;

    public ResultDTO getResult() {
        return result;
    }

    public static class ResultDTO {
        /** The server's total record count over all pages. */
        private int total;
        private List<RecordsDTO> records;

        public int getTotal() {
            return total;
        }

        public List<RecordsDTO> getRecords() {
            return records;
        }

        public static class RecordsDTO {
            private String id;
            private String title;
            private String createTime;
            private String videoImg;
            private String time;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getVideoImg() {
                return videoImg;
            }

            public String getTime() {
                return time;
            }
        }
    }
}
