/*
 * Holds the payments report. Each row splits one payment by method, and the period totals arrive
 * as one comma-separated string in message instead of separate fields.
 */
package com.norridor.beautycode.summaryManager.model;

import java.util.List;

/**
 * Payments received; message carries the totals "balance,WeChat,Alipay,bank,total".
 */
public class BusinessModel {

    private int status;
    /**
     * Split on commas to read the totals. "10,20,5,0,35".split(",") gives balance 10, WeChat 20,
     * Alipay 5, bank 0 and total 35, at indexes 0 to 4.
     */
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

    /**
     * One payment, amounts per method as text ("0" when the method was not used).
     */
    public static class DataBean {

        /**
         * All amounts are strings and must be parsed before adding: yue "50" plus wx "0" gives 50
         * only as numbers.
         */
        private String yue;
        private String wx;
        private String zfb;
        private String bankcard;
        private String custName;
        private String sumSJ;
        private String orderType;
        private String F_CreateDate;

        public String getYue() {
            return yue;
        }

        public String getWx() {
            return wx;
        }

        public String getZfb() {
            return zfb;
        }

        public String getBankcard() {
            return bankcard;
        }

        public String getCustName() {
            return custName;
        }

        public String getSumSJ() {
            return sumSJ;
        }

        public String getOrderType() {
            return orderType;
        }

        public String getF_CreateDate() {
            return F_CreateDate;
        }
    }
}
