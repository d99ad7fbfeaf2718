package com.dorralor.interestwatch.news.model;

import java.util.List;

/**
 * One page of a category's news (jeecg-boot/api/news/newsList): result is
 * {total, records[{id, title, createTime, img, readCount}]}. Parsed by Gson through JsonUtils.
 */
public class NewsFragmentModel {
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
            private String img;
            private Integer readCount;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getImg() {
                return img;
            }

            public Integer getReadCount() {
                return readCount;
            }
        }
    }
}
