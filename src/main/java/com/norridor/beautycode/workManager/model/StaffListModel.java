/*
 * Holds a shop's staff list for the filters, with a user id and a display name per row. message
 * has no getter.
 */
package com.norridor.beautycode.workManager.model;

import java.util.List;

/**
 * Staff of a shop, for the staff filters.
 */
public class StaffListModel {

    private int status;
    private String message;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String F_UserId;
        private String F_RealName;

        public String getF_UserId() {
            return F_UserId;
        }

        /**
         * The setters let code build rows itself, alongside the rows that come from the reply.
         */
        public void setF_UserId(String F_UserId) {
            this.F_UserId = F_UserId;
        }

        public String getF_RealName() {
            return F_RealName;
        }

        public void setF_RealName(String F_RealName) {
            this.F_RealName = F_RealName;
        }
    }
}
