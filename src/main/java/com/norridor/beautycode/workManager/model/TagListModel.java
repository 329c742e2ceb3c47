/*
 * Carries a reply of an integer status, a message and a list of DataBean rows, each pairing an ID
 * string with a tag string; only getters are declared, so nothing in these classes sets the
 * fields.
 */
package com.norridor.beautycode.workManager.model;

import java.util.List;

/**
 * Tags of a customer.
 */
public class TagListModel {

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

        private String ID;
        private String tag;

        public String getID() {
            return ID;
        }

        public String getTag() {
            return tag;
        }
    }
}
