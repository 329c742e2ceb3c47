/*
 * Holds the commission report, with one row per order giving the customer, the amount, the service
 * titles and the date. The overall total is carried in message as text.
 */
package com.norridor.beautycode.summaryManager.model;

import java.util.List;

/**
 * Orders that count towards the user's commission; message carries the total.
 */
public class MyPerformanceModel {

    private int status;
    /**
     * The total is text. Parse it before doing arithmetic, as Double.parseDouble("128.50") gives
     * 128.5.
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

    public static class DataBean {

        private String custName;
        private String orderMoney;
        private String titles;
        private String F_CreateDate;

        public String getCustName() {
            return custName;
        }

        public String getOrderMoney() {
            return orderMoney;
        }

        public String getTitles() {
            return titles;
        }

        public String getF_CreateDate() {
            return F_CreateDate;
        }
    }
}
