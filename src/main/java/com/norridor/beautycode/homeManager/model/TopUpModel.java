/*
 * Holds the top-up packages a customer can buy, with an id plus the paid and bonus amounts per
 * row.
 */
package com.norridor.beautycode.homeManager.model;

import java.util.List;

/**
 * Top-up packages: amount paid (SJ_money) and bonus (ZS_money).
 */
public class TopUpModel {

    private int status;
    private String message;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String ID;
        /**
         * The amounts are strings. "1000" and "200" make 1200 only after parsing, while joining
         * the strings gives "1000200".
         */
        private String SJ_money;
        private String ZS_money;

        public String getID() {
            return ID;
        }

        public String getSJ_money() {
            return SJ_money;
        }

        public String getZS_money() {
            return ZS_money;
        }
    }
}
