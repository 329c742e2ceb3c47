/*
 * Holds the top-up report. Each row gives the customer, the amounts by payment method, the paid
 * and bonus sums and the date, while the period totals arrive as one comma-separated string in
 * message.
 */
package com.norridor.beautycode.summaryManager.model;

import java.util.List;

/**
 * Top-ups; message carries the totals "WeChat,Alipay,bank,,top-up,bonus".
 */
public class ChongZhiModel {

    private int status;
    /**
     * The fourth total is empty, and split(",") keeps it in place. "30,20,0,,50,10" gives WeChat
     * 30, Alipay 20, bank 0, index 3 empty, top-up 50 and bonus 10. Dropping empty parts would
     * move top-up and bonus down one index.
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
     * One top-up: paid amount SJ_money, bonus ZS_money.
     */
    public static class DataBean {

        private String wx;
        private String zfb;
        private String bankcard;
        private String custName;
        private String SJ_money;
        private String ZS_money;
        private String F_CreateDate;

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

        public String getSJ_money() {
            return SJ_money;
        }

        public String getZS_money() {
            return ZS_money;
        }

        public String getF_CreateDate() {
            return F_CreateDate;
        }
    }
}
