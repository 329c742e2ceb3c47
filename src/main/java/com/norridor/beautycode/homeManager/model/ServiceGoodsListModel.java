/*
 * Holds a status code, a message and a list of DataBean entries, each with title, image, price,
 * fee, content and count fields kept as strings, plus two int fields, buyNumber and isSelected.
 * The outer class and DataBean both implement Serializable, so an instance and its entries can go
 * through Java serialization as long as the list implementation itself is serializable. Because
 * nearly every value is a String, callers must parse numbers such as price or sumTimes themselves
 * and handle null or non-numeric text. No method checks, converts or derives any value.
 */
package com.norridor.beautycode.homeManager.model;

import java.io.Serializable;
import java.util.List;

public class ServiceGoodsListModel implements Serializable {

    /**
     * Defaults to 0 until setStatus runs; nothing here compares it against any value.
     */
    private int status;
    private String message;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Must stay Serializable on its own, because the outer data list holds these objects;
     * otherwise serializing a ServiceGoodsListModel with a non-empty list would throw
     * NotSerializableException.
     */
    public static class DataBean implements Serializable {

        private String ID;
        private String MainTitle;
        private String SubTitle;
        private String smallimg;
        private String price;
        private String times;
        private String course;

        private String serviceFee;
        private String serviceContent;
        /**
         * sumTimes, usedTimes and leaveTimes are separate strings; nothing here keeps leaveTimes
         * equal to sumTimes minus usedTimes, so a caller that changes one must update the others
         * itself.
         */
        private String sumTimes;
        private String usedTimes;
        private String leaveTimes;
        private String OneTimePrice;
        private String sjOneTimePrice;
        /**
         * Unlike the strings above, these two are primitive ints that default to 0 and are never
         * null, so an unset value cannot be told apart from an explicit 0.
         */
        private int buyNumber;
        private int isSelected;

        /**
         * isSelected is an int rather than a boolean, so any value can be stored; no code here
         * limits it to 0 or 1.
         */
        public int getIsSelected() {
            return isSelected;
        }

        public void setIsSelected(int isSelected) {
            this.isSelected = isSelected;
        }

        public int getBuyNumber() {
            return buyNumber;
        }

        /**
         * Accepts any int, including negative values; no bound is enforced.
         */
        public void setBuyNumber(int buyNumber) {
            this.buyNumber = buyNumber;
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getMainTitle() {
            return MainTitle;
        }

        public void setMainTitle(String MainTitle) {
            this.MainTitle = MainTitle;
        }

        public String getSubTitle() {
            return SubTitle;
        }

        public void setSubTitle(String SubTitle) {
            this.SubTitle = SubTitle;
        }

        public String getSmallimg() {
            return smallimg;
        }

        public void setSmallimg(String smallimg) {
            this.smallimg = smallimg;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getTimes() {
            return times;
        }

        public void setTimes(String times) {
            this.times = times;
        }

        public String getCourse() {
            return course;
        }

        public void setCourse(String course) {
            this.course = course;
        }

        public String getServiceFee() {
            return serviceFee;
        }

        public void setServiceFee(String serviceFee) {
            this.serviceFee = serviceFee;
        }

        public String getServiceContent() {
            return serviceContent;
        }

        public void setServiceContent(String serviceContent) {
            this.serviceContent = serviceContent;
        }

        public String getSumTimes() {
            return sumTimes;
        }

        public void setSumTimes(String sumTimes) {
            this.sumTimes = sumTimes;
        }

        public String getUsedTimes() {
            return usedTimes;
        }

        public void setUsedTimes(String usedTimes) {
            this.usedTimes = usedTimes;
        }

        public String getLeaveTimes() {
            return leaveTimes;
        }

        public void setLeaveTimes(String leaveTimes) {
            this.leaveTimes = leaveTimes;
        }

        public String getOneTimePrice() {
            return OneTimePrice;
        }

        public void setOneTimePrice(String OneTimePrice) {
            this.OneTimePrice = OneTimePrice;
        }

        /**
         * Stored apart from OneTimePrice; neither is computed from price, times or each other, so
         * both must be set separately.
         */
        public String getSjOneTimePrice() {
            return sjOneTimePrice;
        }

        public void setSjOneTimePrice(String sjOneTimePrice) {
            this.sjOneTimePrice = sjOneTimePrice;
        }
    }
}
