package com.dorralor.interestwatch.my.model;

import java.util.List;

/**
 * One page of gold details (jeecg-boot/api/balance/blalanceList): result is
 * {total, records[{content, type, price, createTime}]}; type "1" is income, "2" is spending.
 * Parsed by Gson through JsonUtils.
 */
public class GoldListModel {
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
            private String content;
            private String type;
            private String price;
            private String createTime;

            public String getContent() {
                return content;
            }

            public String getType() {
                return type;
            }

            public String getPrice() {
                return price;
            }

            public String getCreateTime() {
                return createTime;
            }
        }
    }
}
