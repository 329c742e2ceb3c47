/*
 * Models one order list response: an int status and a message at the top, and a list of DataBean
 * rows. Each row describes one order through String fields plus a single int duration. Values flow
 * in through the setters and out through the getters unchanged; nothing here validates, converts
 * or derives them.
 */
package com.norridor.beautycode.workManager.model;

import java.io.Serializable;
import java.util.List;

/**
 * Order list response. It is Serializable, and so is its nested DataBean, so an instance with a
 * non-empty list can be serialized whole.
 */
public class OrderListModel implements Serializable {

    /**
     * The outer status is an int that starts at 0. It is separate from the String status inside
     * each DataBean.
     */
    private int status;
    private String message;
    /**
     * getData returns this reference, which is null until setData runs, and changes made through
     * it show up in this model.
     */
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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Neither level declares a serialVersionUID, so the value Java computes changes with any added
     * or removed field or non-private method. Instances serialized before such a change then fail
     * to read back.
     */
    public static class DataBean implements Serializable {

        private String ID;
        private String beautician_id;
        private String custName;
        private String F_Account;
        private String titles;
        /**
         * yuyueArrivalTime is kept as text, so comparing two times as Strings matches time order
         * only if both use the same fixed-width format. For example, "9:30" compares after
         * "10:00".
         */
        private String yuyueArrivalTime;
        private String beautician_name;
        private String shopName;
        /**
         * duration is the only numeric field in DataBean. If setDuration is never called it stays
         * 0, so 0 cannot be told apart from a missing value.
         */
        private int duration;
        /**
         * status and statusName are set separately, and the class does not map one to the other. A
         * caller that changes status must also update statusName to keep the pair matching.
         */
        private String status;
        private String statusName;
        /**
         * IsRemind holds a String, not a boolean, so any test on it compares text and must handle
         * null.
         */
        private String IsRemind;
        private String F_Mobile;

        private String OrderCode;

        private String custID;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getBeautician_id() {
            return beautician_id;
        }

        public void setBeautician_id(String beautician_id) {
            this.beautician_id = beautician_id;
        }

        public String getCustName() {
            return custName;
        }

        public void setCustName(String custName) {
            this.custName = custName;
        }

        public String getF_Account() {
            return F_Account;
        }

        public void setF_Account(String F_Account) {
            this.F_Account = F_Account;
        }

        public String getTitles() {
            return titles;
        }

        public void setTitles(String titles) {
            this.titles = titles;
        }

        public String getYuyueArrivalTime() {
            return yuyueArrivalTime;
        }

        public void setYuyueArrivalTime(String yuyueArrivalTime) {
            this.yuyueArrivalTime = yuyueArrivalTime;
        }

        public String getBeautician_name() {
            return beautician_name;
        }

        public void setBeautician_name(String beautician_name) {
            this.beautician_name = beautician_name;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStatusName() {
            return statusName;
        }

        public void setStatusName(String statusName) {
            this.statusName = statusName;
        }

        public String getIsRemind() {
            return IsRemind;
        }

        public void setIsRemind(String IsRemind) {
            this.IsRemind = IsRemind;
        }

        public String getF_Mobile() {
            return F_Mobile;
        }

        public void setF_Mobile(String F_Mobile) {
            this.F_Mobile = F_Mobile;
        }

        public String getOrderCode() {
            return OrderCode;
        }

        public void setOrderCode(String OrderCode) {
            this.OrderCode = OrderCode;
        }

        public String getCustID() {
            return custID;
        }

        public void setCustID(String custID) {
            this.custID = custID;
        }
    }
}
