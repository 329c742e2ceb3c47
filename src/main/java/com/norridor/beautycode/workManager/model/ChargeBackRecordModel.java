/*
 * Holds one response as an int status, a message and a list of DataBean records, each a flat set
 * of String values. Callers fill it through the setters and read it back through the getters. No
 * method checks, converts or derives a value, so each field keeps exactly what was last set. Both
 * the outer class and DataBean implement Serializable, so a filled instance can be written whole
 * with standard Java serialization when the list it holds is itself serializable.
 */
package com.norridor.beautycode.workManager.model;

import java.io.Serializable;
import java.util.List;

public class ChargeBackRecordModel implements Serializable {

    /**
     * Starts at 0 until setStatus is called, so a fresh instance cannot be told apart from one
     * whose status was set to 0.
     */
    private int status;
    private String message;
    /**
     * Null until setData is called. getData hands back this same reference, not a copy, so a
     * caller that adds to or clears the returned list changes this model.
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
     * Neither this class nor the outer one declares a serialVersionUID, so Java computes one from
     * the class's fields and non-private methods. Adding or removing a field or accessor makes
     * instances serialized before the change fail to read back afterwards.
     */
    public static class DataBean  implements Serializable{

        private String ID;
        private String CustID;
        private String CustName;
        private String dianzhangName;
        private String guwenName;
        private String meiliaoshiName;
        private String OrderCode;
        private String MainTitle;
        private String remark;
        /**
         * Amounts such as TuiMoney are kept as Strings, not numbers, so any arithmetic needs a
         * parse first. A null or non-numeric value fails at that parse rather than here.
         */
        private String TuiMoney;
        private String TuiType;
        /**
         * TuiTypeStr is set apart from TuiType, and nothing in this class keeps the two in step,
         * so a caller that changes one must change the other.
         */
        private String TuiTypeStr;
        /**
         * The three kou fields are set independently, like the three name fields above them. None
         * is computed from TuiMoney or from each other.
         */
        private String kouDianzhang;
        private String kouGuwen;
        private String kouMeiliaoshi;
        /**
         * F_CreateDate is plain text, so sorting records by it as Strings matches date order only
         * if every value uses the same fixed-width format.
         */
        private String F_CreateDate;
        private String tuiTimes;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getCustID() {
            return CustID;
        }

        public void setCustID(String CustID) {
            this.CustID = CustID;
        }

        public String getCustName() {
            return CustName;
        }

        public void setCustName(String CustName) {
            this.CustName = CustName;
        }

        public String getDianzhangName() {
            return dianzhangName;
        }

        public void setDianzhangName(String dianzhangName) {
            this.dianzhangName = dianzhangName;
        }

        public String getGuwenName() {
            return guwenName;
        }

        public void setGuwenName(String guwenName) {
            this.guwenName = guwenName;
        }

        public String getMeiliaoshiName() {
            return meiliaoshiName;
        }

        public void setMeiliaoshiName(String meiliaoshiName) {
            this.meiliaoshiName = meiliaoshiName;
        }

        public String getOrderCode() {
            return OrderCode;
        }

        public void setOrderCode(String OrderCode) {
            this.OrderCode = OrderCode;
        }

        public String getMainTitle() {
            return MainTitle;
        }

        public void setMainTitle(String MainTitle) {
            this.MainTitle = MainTitle;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getTuiMoney() {
            return TuiMoney;
        }

        public void setTuiMoney(String TuiMoney) {
            this.TuiMoney = TuiMoney;
        }

        public String getTuiTimes() {
            return tuiTimes;
        }

        public void setTuiTimes(String tuiTimes) {
            this.tuiTimes = tuiTimes;
        }

        public String getKouDianzhang() {
            return kouDianzhang;
        }

        public void setKouDianzhang(String kouDianzhang) {
            this.kouDianzhang = kouDianzhang;
        }

        public String getKouGuwen() {
            return kouGuwen;
        }

        public void setKouGuwen(String kouGuwen) {
            this.kouGuwen = kouGuwen;
        }

        public String getKouMeiliaoshi() {
            return kouMeiliaoshi;
        }

        public void setKouMeiliaoshi(String kouMeiliaoshi) {
            this.kouMeiliaoshi = kouMeiliaoshi;
        }

        public String getTuiType() {
            return TuiType;
        }

        public void setTuiType(String TuiType) {
            this.TuiType = TuiType;
        }

        public String getTuiTypeStr() {
            return TuiTypeStr;
        }

        public void setTuiTypeStr(String TuiTypeStr) {
            this.TuiTypeStr = TuiTypeStr;
        }

        public String getF_CreateDate() {
            return F_CreateDate;
        }

        public void setF_CreateDate(String F_CreateDate) {
            this.F_CreateDate = F_CreateDate;
        }
    }
}
