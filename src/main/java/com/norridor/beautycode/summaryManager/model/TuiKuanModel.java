/*
 * Holds the refund report, with one row per refund giving the customer, the amount, the refunded
 * item and the date. The total is in message.
 */
package com.norridor.beautycode.summaryManager.model;

import java.util.List;

/**
 * Refunds; message carries the total refunded.
 */
public class TuiKuanModel {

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

        /**
         * These field names start with capitals (CustName, TuiMoney, TuiTitle), unlike the
         * lower-case custName in the other reports, so the getters are getCustName, getTuiMoney
         * and getTuiTitle.
         */
        private String CustName;
        private String TuiMoney;
        private String TuiTitle;
        private String F_CreateDate;

        public String getCustName() {
            return CustName;
        }

        public String getTuiMoney() {
            return TuiMoney;
        }

        public String getTuiTitle() {
            return TuiTitle;
        }

        public String getF_CreateDate() {
            return F_CreateDate;
        }
    }
}
