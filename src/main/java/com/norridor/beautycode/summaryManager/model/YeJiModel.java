/*
 * Holds the staff performance reply. Its first row gives performance, team commission and the
 * user's own commission, all as strings.
 */
package com.norridor.beautycode.summaryManager.model;

import java.util.List;

/**
 * Staff performance; data[0] holds performance, commission and the user's own commission.
 */
public class YeJiModel {

    private int status;
    private String message;
    /**
     * get(0) throws on an empty list, so check the size first.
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

    public static class DataBean {

        private String yeji;
        private String ticheng;
        private String myticheng;

        public String getYeji() {
            return yeji;
        }

        public String getTicheng() {
            return ticheng;
        }

        public String getMyticheng() {
            return myticheng;
        }
    }
}
