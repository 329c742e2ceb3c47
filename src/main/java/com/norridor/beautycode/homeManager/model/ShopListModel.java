/*
 * Holds the list of shops the user may work in, with an id, a name and an address per row. status
 * and the rows are readable, but message has no getter.
 */
package com.norridor.beautycode.homeManager.model;

import java.util.List;

/**
 * Shops the user may work in.
 */
public class ShopListModel {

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

        private String ID;
        private String shopName;
        private String shopAddr;

        public String getID() {
            return ID;
        }

        /**
         * setID and setShopName let code build a row itself. shopAddr has no setter, so such a row
         * keeps a null address.
         */
        public void setID(String ID) {
            this.ID = ID;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public String getShopAddr() {
            return shopAddr;
        }
    }
}
