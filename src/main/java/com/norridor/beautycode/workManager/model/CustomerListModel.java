/*
 * Holds a customer list response: an int status, a message, and a list of DataBean rows. Each row
 * has a few String summary fields such as account, name, latest date, balances and tags. Getters
 * return exactly what the setters stored, with no conversion. Unlike the other models here,
 * neither this class nor its DataBean implements Serializable, so writing an instance to an
 * ObjectOutputStream throws NotSerializableException.
 */
package com.norridor.beautycode.workManager.model;

import java.util.List;

public class CustomerListModel {

    private int status;
    private String message;
    /**
     * Null until setData runs. The getter returns this same list, so edits made through it change
     * the model.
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

    public static class DataBean {

        private String F_UserId;
        private String F_Account;
        private String F_RealName;
        private String LatestDate;
        /**
         * YuE and leaveMoney are Strings; convert them before doing any arithmetic or numeric
         * comparison.
         */
        private String YuE;
        private String leaveMoney;
        private String tags;

        public String getF_UserId() {
            return F_UserId;
        }

        public void setF_UserId(String F_UserId) {
            this.F_UserId = F_UserId;
        }

        public String getF_Account() {
            return F_Account;
        }

        public void setF_Account(String F_Account) {
            this.F_Account = F_Account;
        }

        public String getF_RealName() {
            return F_RealName;
        }

        public void setF_RealName(String F_RealName) {
            this.F_RealName = F_RealName;
        }

        public String getLatestDate() {
            return LatestDate;
        }

        public void setLatestDate(String LatestDate) {
            this.LatestDate = LatestDate;
        }

        public String getYuE() {
            return YuE;
        }

        public void setYuE(String YuE) {
            this.YuE = YuE;
        }

        public String getLeaveMoney() {
            return leaveMoney;
        }

        public void setLeaveMoney(String leaveMoney) {
            this.leaveMoney = leaveMoney;
        }

        public String getTags() {
            return tags;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }
    }
}
