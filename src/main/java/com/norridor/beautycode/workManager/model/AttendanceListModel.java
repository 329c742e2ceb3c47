/*
 * Holds the check-in list reply: status and message give the outcome, and each row pairs a name
 * with the check-in time.
 */
package com.norridor.beautycode.workManager.model;

import java.util.List;

/**
 * Check-in records.
 */
public class AttendanceListModel {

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

        private String custName;
        private String F_CreateDate;

        public String getCustName() {
            return custName;
        }

        /**
         * The time is text, so sorting or comparing by time needs parsing first.
         */
        public String getF_CreateDate() {
            return F_CreateDate;
        }
    }
}
