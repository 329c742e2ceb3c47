/*
 * Holds a shop's consultant list reply: status and message describe the outcome, and each DataBean
 * pairs a user id with a display name.
 */
package com.norridor.beautycode.homeManager.model;

import java.util.List;

/**
 * Consultants (advisers) of a shop, for the consultant picker.
 */
public class ConsultantListModel {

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

    /**
     * A row has only getters, so nothing in the app can change it once it is filled.
     */
    public static class DataBean {

        private String F_UserId;
        private String F_RealName;

        public String getF_UserId() {
            return F_UserId;
        }

        public String getF_RealName() {
            return F_RealName;
        }
    }
}
