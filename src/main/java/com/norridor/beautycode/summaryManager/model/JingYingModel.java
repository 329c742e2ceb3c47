/*
 * Holds one reply: an int status, a message and a list of DataBean rows, each row carrying six
 * customer figures as strings.
 */
package com.norridor.beautycode.summaryManager.model;

import java.util.List;

public class JingYingModel {

    /**
     * The only numeric field; every figure in the rows is text.
     */
    private int status;
    private String message;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns the stored list itself, not a copy; it stays null until set.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Every figure is a String and is stored and returned as given, with no parsing, default or
     * check, so an absent value stays null.
     */
    public static class DataBean {

        private String custYuyue;
        private String custChongzhi;
        private String custFuwu;
        private String custShangpin;
        private String custTuikuan;

        /**
         * Declared apart from the other five, with its accessors placed first; it is handled the
         * same way.
         */
        private String custshoukuan;

        public String getCustshoukuan() {
            return custshoukuan;
        }

        public void setCustshoukuan(String custshoukuan) {
            this.custshoukuan = custshoukuan;
        }

        public String getCustYuyue() {
            return custYuyue;
        }

        public void setCustYuyue(String custYuyue) {
            this.custYuyue = custYuyue;
        }

        public String getCustChongzhi() {
            return custChongzhi;
        }

        public void setCustChongzhi(String custChongzhi) {
            this.custChongzhi = custChongzhi;
        }

        public String getCustFuwu() {
            return custFuwu;
        }

        public void setCustFuwu(String custFuwu) {
            this.custFuwu = custFuwu;
        }

        public String getCustShangpin() {
            return custShangpin;
        }

        public void setCustShangpin(String custShangpin) {
            this.custShangpin = custShangpin;
        }

        public String getCustTuikuan() {
            return custTuikuan;
        }

        public void setCustTuikuan(String custTuikuan) {
            this.custTuikuan = custTuikuan;
        }
    }
}
