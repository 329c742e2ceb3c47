/*
 * Holds one appointment in data[0]: the customer's account and name, the booked services with
 * their therapists, the duration, the arrival time and a memo.
 */
package com.norridor.beautycode.workManager.model;

import java.util.List;

/**
 * One appointment with its booked services.
 */
public class OrderInformationModel {

    private int status;
    private String message;
    /**
     * A single appointment still comes as a list, so check that it is non-empty before calling
     * get(0).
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
     * duration is in minutes; yuyueArrivalTime is "yyyy-MM-dd HH:mm".
     */
    public static class DataBean {

        private String F_Account;
        private String custName;
        private List<DetailListBean> detailList;
        /**
         * This is an int, unlike the string amounts elsewhere. A value of 90 means the visit ends
         * 90 minutes after the arrival time, so one hour and a half.
         */
        private int duration;
        /**
         * Parse it with SimpleDateFormat("yyyy-MM-dd HH:mm"). A value in a different layout fails
         * to parse.
         */
        private String yuyueArrivalTime;
        private String memo;

        public String getF_Account() {
            return F_Account;
        }

        public String getCustName() {
            return custName;
        }

        public List<DetailListBean> getDetailList() {
            return detailList;
        }

        public int getDuration() {
            return duration;
        }

        public String getYuyueArrivalTime() {
            return yuyueArrivalTime;
        }

        public String getMemo() {
            return memo;
        }

        /**
         * One booked service: the customer's project and the therapist for it.
         */
        public static class DetailListBean {

            private String MainTitle;
            private String custprojectID;
            /**
             * The therapist's id and name come as a pair for this one service. custprojectID
             * refers to the customer's own project.
             */
            private String SJ_beautician_id;
            private String SJ_beautician_name;

            public String getMainTitle() {
                return MainTitle;
            }

            public String getCustprojectID() {
                return custprojectID;
            }

            public String getSJ_beautician_id() {
                return SJ_beautician_id;
            }

            public String getSJ_beautician_name() {
                return SJ_beautician_name;
            }
        }
    }
}
