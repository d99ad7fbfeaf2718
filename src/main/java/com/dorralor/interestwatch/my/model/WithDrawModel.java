package com.dorralor.interestwatch.my.model;

import java.util.List;

/**
 * One page of withdraw records (jeecg-boot/api/withdrawal/withdrawalList): result is
 * {total, records[{type_dictText, price, createTime}]}. Parsed by Gson through JsonUtils.
 */
public class WithDrawModel {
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
            /** The payout channel's name, e.g. 微信 or 支付宝. */
            private String type_dictText;
            private String price;
            private String createTime;

            public String getType_dictText() {
                return type_dictText;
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
