/*
 * Holds the customer analysis reply. Its first row gives four counts as strings: new customers,
 * orders, top-ups and appointments.
 */
package com.norridor.beautycode.summaryManager.model;

import java.util.List;

/**
 * Customer analysis figures; data[0] holds the counts.
 */
public class FenXiModel {

    private int status;
    private String message;
    /**
     * get(0) on an empty list throws IndexOutOfBoundsException, so check the size before reading
     * the counts.
     */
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

        private String newcust;
        private String orders;
        private String chongzhis;
        private String yuyues;

        public String getNewcust() {
            return newcust;
        }

        public String getOrders() {
            return orders;
        }

        public String getChongzhis() {
            return chongzhis;
        }

        public String getYuyues() {
            return yuyues;
        }
    }
}
