/*
 * Holds ranking rows for shops. Each row has a shop name and three figures, and only the one that
 * matches the requested ranking carries a value.
 */
package com.norridor.beautycode.summaryManager.model;

import java.util.List;

/**
 * Ranking rows; which figure is filled depends on the ranking asked for.
 */
public class RankShopModel {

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

        private String shopName;
        /**
         * moneys, sumsumSJ and nums are all strings. Read only the figure of the current ranking,
         * because the other two may be unset.
         */
        private String moneys;
        private String sumsumSJ;
        private String nums;

        public String getShopName() {
            return shopName;
        }

        public String getMoneys() {
            return moneys;
        }

        public String getSumsumSJ() {
            return sumsumSJ;
        }

        public String getNums() {
            return nums;
        }
    }
}
