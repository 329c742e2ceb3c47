/*
 * Holds one reply with an int status, a message and a list of monthly target rows. Each DataBean
 * row has an ID, a year and a month, then three strings for each of six figures: a target, the
 * completed part and a ratio. Every value is stored and returned as given; nothing is computed or
 * checked.
 */
package com.norridor.beautycode.summaryManager.model;

import java.util.List;

public class MuBiaoModel {

    /**
     * The only numeric field; counts, amounts and ratios in the rows are all text.
     */
    private int status;
    private String message;
    /**
     * Null until set; getData hands back this same list, so a caller's changes show here.
     */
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
     * The six figures take three fields each, 18 in all, after ID, yearStr and monthStr, for 21
     * fields.
     */
    public static class DataBean {

        /**
         * ID, yearStr and monthStr identify the row but are free text with no range check, so a
         * month string is not limited to 1 to 12.
         */
        private String ID;
        private String yearStr;
        private String monthStr;
        private String shishouTarget;//实收目标
        private String shishouOver;//实收完成
        /**
         * Each ratio is stored on its own and never derived from its target and completion. For
         * example, setting shishouTarget to "100" and shishouOver to "50" leaves shishouBiLi as
         * whatever was last stored.
         */
        private String shishouBiLi;//实收占比
        private String xiaohaoTarget;//消耗目标
        private String xiaohaoOver;//消耗完成
        private String xiaohaoBiLi;//消耗占比
        /**
         * Count figures are text as well, so no integer range or sign is enforced.
         */
        private String yueyueTimesTarget;//约约次数目标
        private String yueyueTimesOver;//约约次数完成
        private String yueyueTimesBiLi;//约约次数占比
        private String fuwuTimesTarget;//服务次数目标
        private String fuwuTimesOver;//服务次数完成
        private String fuwuTimesBiLi;//服务次数占比
        private String chongzhiTimesTarget;//充次数目标
        private String chongzhiTimesOver;//充次数完成
        private String chongzhiTimesBiLi;//充次数占比
        private String chongzhiMoneyTarget;//充金额目标
        private String chongzhiMoneyOver;//充金额完成
        private String chongzhiMoneyBiLi;//充金额占比

        /**
         * Each getter returns the stored value unchanged, and each setter overwrites it without
         * checks, null included.
         */
        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getShishouTarget() {
            return shishouTarget;
        }

        public void setShishouTarget(String shishouTarget) {
            this.shishouTarget = shishouTarget;
        }

        public String getShishouOver() {
            return shishouOver;
        }

        public void setShishouOver(String shishouOver) {
            this.shishouOver = shishouOver;
        }

        public String getShishouBiLi() {
            return shishouBiLi;
        }

        public void setShishouBiLi(String shishouBiLi) {
            this.shishouBiLi = shishouBiLi;
        }

        public String getXiaohaoTarget() {
            return xiaohaoTarget;
        }

        public void setXiaohaoTarget(String xiaohaoTarget) {
            this.xiaohaoTarget = xiaohaoTarget;
        }

        public String getXiaohaoOver() {
            return xiaohaoOver;
        }

        public void setXiaohaoOver(String xiaohaoOver) {
            this.xiaohaoOver = xiaohaoOver;
        }

        public String getXiaohaoBiLi() {
            return xiaohaoBiLi;
        }

        public void setXiaohaoBiLi(String xiaohaoBiLi) {
            this.xiaohaoBiLi = xiaohaoBiLi;
        }

        /**
         * The three count figures follow the same target, completion and ratio pattern, and each
         * field is set on its own.
         */
        public String getYueyueTimesTarget() {
            return yueyueTimesTarget;
        }

        public void setYueyueTimesTarget(String yueyueTimesTarget) {
            this.yueyueTimesTarget = yueyueTimesTarget;
        }

        public String getYueyueTimesOver() {
            return yueyueTimesOver;
        }

        public void setYueyueTimesOver(String yueyueTimesOver) {
            this.yueyueTimesOver = yueyueTimesOver;
        }

        public String getYueyueTimesBiLi() {
            return yueyueTimesBiLi;
        }

        public void setYueyueTimesBiLi(String yueyueTimesBiLi) {
            this.yueyueTimesBiLi = yueyueTimesBiLi;
        }

        public String getFuwuTimesTarget() {
            return fuwuTimesTarget;
        }

        public void setFuwuTimesTarget(String fuwuTimesTarget) {
            this.fuwuTimesTarget = fuwuTimesTarget;
        }

        public String getFuwuTimesOver() {
            return fuwuTimesOver;
        }

        public void setFuwuTimesOver(String fuwuTimesOver) {
            this.fuwuTimesOver = fuwuTimesOver;
        }

        public String getFuwuTimesBiLi() {
            return fuwuTimesBiLi;
        }

        public void setFuwuTimesBiLi(String fuwuTimesBiLi) {
            this.fuwuTimesBiLi = fuwuTimesBiLi;
        }

        public String getChongzhiTimesTarget() {
            return chongzhiTimesTarget;
        }

        public void setChongzhiTimesTarget(String chongzhiTimesTarget) {
            this.chongzhiTimesTarget = chongzhiTimesTarget;
        }

        public String getChongzhiTimesOver() {
            return chongzhiTimesOver;
        }

        public void setChongzhiTimesOver(String chongzhiTimesOver) {
            this.chongzhiTimesOver = chongzhiTimesOver;
        }

        public String getChongzhiTimesBiLi() {
            return chongzhiTimesBiLi;
        }

        public void setChongzhiTimesBiLi(String chongzhiTimesBiLi) {
            this.chongzhiTimesBiLi = chongzhiTimesBiLi;
        }

        /**
         * The money figures are kept apart from the recharge counts, each with its own three
         * strings.
         */
        public String getChongzhiMoneyTarget() {
            return chongzhiMoneyTarget;
        }

        public void setChongzhiMoneyTarget(String chongzhiMoneyTarget) {
            this.chongzhiMoneyTarget = chongzhiMoneyTarget;
        }

        public String getChongzhiMoneyOver() {
            return chongzhiMoneyOver;
        }

        public void setChongzhiMoneyOver(String chongzhiMoneyOver) {
            this.chongzhiMoneyOver = chongzhiMoneyOver;
        }

        public String getChongzhiMoneyBiLi() {
            return chongzhiMoneyBiLi;
        }

        public void setChongzhiMoneyBiLi(String chongzhiMoneyBiLi) {
            this.chongzhiMoneyBiLi = chongzhiMoneyBiLi;
        }

        /**
         * Returns the text as stored: e.g. a stored "03" stays "03" and is not turned into 3.
         */
        public String getYearStr() {
            return yearStr;
        }

        public void setYearStr(String yearStr) {
            this.yearStr = yearStr;
        }

        /**
         * Like yearStr, no parsing, padding or range check is done.
         */
        public String getMonthStr() {
            return monthStr;
        }

        public void setMonthStr(String monthStr) {
            this.monthStr = monthStr;
        }
    }
}
