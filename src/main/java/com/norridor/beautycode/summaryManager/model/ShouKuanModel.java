/*
 * Holds the takings report for services or goods. Each row splits one order's money by payment
 * method and names its items, while the period totals come as one comma-separated string in
 * message.
 */
package com.norridor.beautycode.summaryManager.model;

import java.util.List;

/**
 * Service or goods takings; message carries the totals "balance,WeChat,Alipay,bank,total".
 */
public class ShouKuanModel {

    private int status;
    /**
     * The totals use the same order as the payments report. "0,80,20,0,100" splits into balance 0,
     * WeChat 80, Alipay 20, bank 0 and total 100.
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

        private String yue;
        private String wx;
        private String zfb;
        private String bankcard;
        private String custName;
        private String orderMoney;
        private String smallTitles;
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

        public String getOrderMoney() {
            return orderMoney;
        }

        public String getSmallTitles() {
            return smallTitles;
        }

        public String getF_CreateDate() {
            return F_CreateDate;
        }
    }
}
