/*
 * Holds follow-up records in data, either a list or a single record. Each row combines the planned
 * follow-up (type, person, date, memo) with the return visit that closes it (date, memo,
 * operator). It also holds the customer's name and phone, a linked appointment code and an image
 * path. Rows have only getters.
 */
package com.norridor.beautycode.workManager.model;

import java.util.List;

/**
 * Follow-up (return visit) records, a list or one record.
 */
public class FollowRecordModel {

    private int status;
    private String message;
    /**
     * A single record still comes as a list, so check that it is non-empty before calling get(0).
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

    /**
     * IsOver is "1" once the return visit is recorded; img is a path relative to the server.
     */
    public static class DataBean {

        private String ID;
        private String custName;
        private String overName;
        private String followUpType;
        private String followUpRen;
        /**
         * Test it with "1".equals(getIsOver()) so a null value counts as not done instead of
         * throwing.
         */
        private String IsOver;
        private String followUpDate;
        private String followUpMemo;
        /**
         * returnVisitDate, returnVisitMemo and returnVisitOperatorName describe the return visit,
         * so they matter only when IsOver is "1".
         */
        private String returnVisitDate;
        private String returnVisitMemo;
        private String returnVisitOperatorName;
        private String yuyueOrderCode;
        /**
         * The path must be joined to the server's base address before the image can be loaded.
         */
        private String img;
        private String F_Mobile;

        public String getID() {
            return ID;
        }

        public String getCustName() {
            return custName;
        }

        public String getOverName() {
            return overName;
        }

        public String getFollowUpType() {
            return followUpType;
        }

        public String getFollowUpRen() {
            return followUpRen;
        }

        public String getIsOver() {
            return IsOver;
        }

        public String getFollowUpDate() {
            return followUpDate;
        }

        public String getFollowUpMemo() {
            return followUpMemo;
        }

        public String getReturnVisitDate() {
            return returnVisitDate;
        }

        public String getReturnVisitMemo() {
            return returnVisitMemo;
        }

        public String getReturnVisitOperatorName() {
            return returnVisitOperatorName;
        }

        public String getYuyueOrderCode() {
            return yuyueOrderCode;
        }

        public String getImg() {
            return img;
        }

        public String getF_Mobile() {
            return F_Mobile;
        }
    }
}
