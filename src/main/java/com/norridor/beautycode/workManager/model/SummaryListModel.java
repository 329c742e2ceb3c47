/*
 * Holds the work summary list: status and message give the outcome, and each row has a name, the
 * creation date and the summary text.
 */
package com.norridor.beautycode.workManager.model;

import java.util.List;

/**
 * Work summaries (daily logs).
 */
public class SummaryListModel {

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
        /**
         * A row has only getters, so its text cannot be changed after it is filled.
         */
        private String contentText;

        public String getCustName() {
            return custName;
        }

        public String getF_CreateDate() {
            return F_CreateDate;
        }

        public String getContentText() {
            return contentText;
        }
    }
}
