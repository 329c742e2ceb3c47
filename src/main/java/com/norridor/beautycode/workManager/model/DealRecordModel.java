/*
 * Holds a transaction list for a customer or a staff member. Each row has a main title, the
 * amount, the item titles and the order date.
 */
package com.norridor.beautycode.workManager.model;

import java.util.List;

/**
 * Transactions of a customer or a staff member.
 */
public class DealRecordModel {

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

        private String bigTitle;
        private String orderMoney;
        private String smallTitles;
        /**
         * The date field here is orderDate, not F_CreateDate as in the report rows. The amount is
         * a string and must be parsed before any sum.
         */
        private String orderDate;

        public String getBigTitle() {
            return bigTitle;
        }

        public String getOrderMoney() {
            return orderMoney;
        }

        public String getSmallTitles() {
            return smallTitles;
        }

        public String getOrderDate() {
            return orderDate;
        }
    }
}
