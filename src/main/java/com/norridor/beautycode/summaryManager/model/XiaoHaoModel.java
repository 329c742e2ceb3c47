/*
 * Holds the appointment consumption report, with one row per order giving the customer, the
 * amount, the service titles and the date. The rows have the same shape as the commission report,
 * and the total is in message.
 */
package com.norridor.beautycode.summaryManager.model;

import java.util.List;

/**
 * Appointment (consumption) report rows; message carries the total.
 */
public class XiaoHaoModel {

    private int status;
    /**
     * The total is a string. "300" must be parsed before another figure can be added to it.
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
