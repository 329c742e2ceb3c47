/*
 * Carries the login reply: status and message report the outcome, and the user record sits in
 * data. The record gives the id, account, name, head icon path, role and home shop of the user.
 */
package com.norridor.beautycode.loginManager.model;

import java.util.List;

/**
 * Login reply; data[0] is the signed-in user.
 */
public class UserLoginModel {

    private int status;
    private String message;
    /**
     * data.get(0) throws on an empty list, so check the size before reading the user.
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
     * F_HeadIcon is a path relative to the server; F_RoleId is the role number as text.
     */
    public static class DataBean {

        private String F_UserId;
        private String F_Account;
        private String F_RealName;
        private String F_HeadIcon;
        private String F_RoleId;
        /**
         * ShopID starts with a capital letter, unlike shopName, so the getters are getShopID and
         * getShopName.
         */
        private String ShopID;
        private String shopName;

        public String getF_UserId() {
            return F_UserId;
        }

        public String getF_Account() {
            return F_Account;
        }

        public String getF_RealName() {
            return F_RealName;
        }

        public String getF_HeadIcon() {
            return F_HeadIcon;
        }

        /**
         * Parse the value before comparing it as a number, as Integer.parseInt("2") does. A null
         * or non-numeric value throws NumberFormatException.
         */
        public String getF_RoleId() {
            return F_RoleId;
        }

        public String getShopID() {
            return ShopID;
        }

        public String getShopName() {
            return shopName;
        }
    }
}
