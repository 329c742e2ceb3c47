/*
 * Carries one customer-details response: an int status, a message, and a list of DataBean entries.
 * Each entry holds a customer's profile, staff links, money totals and counts as Strings. Setters
 * store values and getters return them unchanged, with no parsing, defaults or cross-field logic.
 * Consistency between related fields is therefore left to whoever fills the object. Both levels
 * implement Serializable, so a populated instance can pass through Java serialization provided its
 * list implementation does too.
 */
package com.norridor.beautycode.workManager.model;

import java.io.Serializable;
import java.util.List;

public class CustomerDetailsModel implements Serializable {

    /**
     * An unset status reads as 0, the int default.
     */
    private int status;
    private String message;
    /**
     * getData returns this reference itself, not a copy. It is null until setData runs, so readers
     * should check for null before iterating.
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
     * No serialVersionUID is declared here or in the outer class, so Java computes one from each
     * class's fields and non-private methods. Any change to them makes instances serialized
     * earlier fail to deserialize.
     */
    public static class DataBean implements Serializable {

        private String F_UserId;
        private String F_Account;
        private String F_NickName;
        private String tags;
        private String custName;
        /**
         * F_Gender is a String rather than an enum or boolean, so whatever encoding the sender
         * uses passes through unchecked.
         */
        private String F_Gender;
        private String sheng;
        /**
         * sheng, shi, qu and addrDetail are four separate Strings that the class never joins. Any
         * combined form must be built by the caller, which must also handle a null in any of them.
         */
        private String shi;
        private String qu;
        private String addrDetail;
        /**
         * Each id here has a matching name field further down (adviser_name, beautician_name).
         * They are set separately, so updating an id leaves its name untouched.
         */
        private String adviser_id;
        private String beautician_id;
        private String F_Mobile;
        private String adviser_name;
        private String beautician_name;
        private String shopName;
        private String custLaiYuan;
        private String F_WeChat;
        private String F_Birthday;
        private String F_Description;
        /**
         * Money totals and their last dates are Strings, so parse them before comparing or adding.
         * As text, "9" sorts after "10", so lexical order need not match numeric order.
         */
        private String sumChongzhiMoney;
        private String lastChongZhiDate;

        private String sumXiaoFeiMoney;
        private String lastXiaoFeiDate;
        /**
         * leaveMoney, ZS_money and YuE are stored side by side with no relation enforced; none is
         * computed from the others or from the totals above.
         */
        private String leaveMoney;
        private String ZS_money;
        private String YuE;

        /**
         * The five count fields are independent Strings, and nothing here adds them up. sumTimes
         * must arrive already computed: with the other four counts at 1, 2, 3 and 4, the class
         * would not produce 10 on its own.
         */
        private String quxiaoTimes;
        private String zhongTimes;
        private String yiTimes;
        private String daiTimes;
        private String sumTimes;

        /**
         * Accessors run in roughly the reverse of field order. Each one touches only its own
         * field, so their order has no effect on behaviour.
         */
        public String getSumTimes() {
            return sumTimes;
        }

        public void setSumTimes(String sumTimes) {
            this.sumTimes = sumTimes;
        }

        public String getDaiTimes() {
            return daiTimes;
        }

        public void setDaiTimes(String daiTimes) {
            this.daiTimes = daiTimes;
        }

        public String getYiTimes() {
            return yiTimes;
        }

        public void setYiTimes(String yiTimes) {
            this.yiTimes = yiTimes;
        }

        public String getZhongTimes() {
            return zhongTimes;
        }

        public void setZhongTimes(String zhongTimes) {
            this.zhongTimes = zhongTimes;
        }

        public String getQuxiaoTimes() {
            return quxiaoTimes;
        }

        public void setQuxiaoTimes(String quxiaoTimes) {
            this.quxiaoTimes = quxiaoTimes;
        }

        public String getYuE() {
            return YuE;
        }

        public void setYuE(String YuE) {
            this.YuE = YuE;
        }

        public String getZS_money() {
            return ZS_money;
        }

        public void setZS_money(String ZS_money) {
            this.ZS_money = ZS_money;
        }

        public String getLeaveMoney() {
            return leaveMoney;
        }

        public void setLeaveMoney(String leaveMoney) {
            this.leaveMoney = leaveMoney;
        }

        public String getLastXiaoFeiDate() {
            return lastXiaoFeiDate;
        }

        public void setLastXiaoFeiDate(String lastXiaoFeiDate) {
            this.lastXiaoFeiDate = lastXiaoFeiDate;
        }

        public String getSumXiaoFeiMoney() {
            return sumXiaoFeiMoney;
        }

        public void setSumXiaoFeiMoney(String sumXiaoFeiMoney) {
            this.sumXiaoFeiMoney = sumXiaoFeiMoney;
        }

        public String getLastChongZhiDate() {
            return lastChongZhiDate;
        }

        public void setLastChongZhiDate(String lastChongZhiDate) {
            this.lastChongZhiDate = lastChongZhiDate;
        }

        public String getSumChongzhiMoney() {
            return sumChongzhiMoney;
        }

        public void setSumChongzhiMoney(String sumChongzhiMoney) {
            this.sumChongzhiMoney = sumChongzhiMoney;
        }

        /**
         * F_UserId also appears, under the same name, in CustomerListModel.DataBean. Nothing in
         * either class links the two, so matching entries is left to callers.
         */
        public String getF_UserId() {
            return F_UserId;
        }

        public void setF_UserId(String F_UserId) {
            this.F_UserId = F_UserId;
        }

        public String getF_Birthday() {
            return F_Birthday;
        }

        public void setF_Birthday(String F_Birthday) {
            this.F_Birthday = F_Birthday;
        }

        public String getF_Account() {
            return F_Account;
        }

        public void setF_Account(String F_Account) {
            this.F_Account = F_Account;
        }

        public String getF_WeChat() {
            return F_WeChat;
        }

        public void setF_WeChat(String F_WeChat) {
            this.F_WeChat = F_WeChat;
        }

        public String getCustLaiYuan() {
            return custLaiYuan;
        }

        public void setCustLaiYuan(String custLaiYuan) {
            this.custLaiYuan = custLaiYuan;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public String getBeautician_name() {
            return beautician_name;
        }

        public void setBeautician_name(String beautician_name) {
            this.beautician_name = beautician_name;
        }

        public String getAdviser_name() {
            return adviser_name;
        }

        public void setAdviser_name(String adviser_name) {
            this.adviser_name = adviser_name;
        }

        public String getF_Description() {
            return F_Description;
        }

        public void setF_Description(String F_Description) {
            this.F_Description = F_Description;
        }

        public String getTags() {
            return tags;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public String getCustName() {
            return custName;
        }

        public void setCustName(String custName) {
            this.custName = custName;
        }

        public String getF_NickName() {
            return F_NickName;
        }

        public void setF_NickName(String F_NickName) {
            this.F_NickName = F_NickName;
        }

        public String getAdviser_id() {
            return adviser_id;
        }

        public void setAdviser_id(String adviser_id) {
            this.adviser_id = adviser_id;
        }

        public String getBeautician_id() {
            return beautician_id;
        }

        public void setBeautician_id(String beautician_id) {
            this.beautician_id = beautician_id;
        }

        public String getF_Gender() {
            return F_Gender;
        }

        public void setF_Gender(String F_Gender) {
            this.F_Gender = F_Gender;
        }

        public String getSheng() {
            return sheng;
        }

        public void setSheng(String sheng) {
            this.sheng = sheng;
        }

        public String getShi() {
            return shi;
        }

        public void setShi(String shi) {
            this.shi = shi;
        }

        public String getQu() {
            return qu;
        }

        public void setQu(String qu) {
            this.qu = qu;
        }

        public String getAddrDetail() {
            return addrDetail;
        }

        public void setAddrDetail(String addrDetail) {
            this.addrDetail = addrDetail;
        }

        public String getF_Mobile() {
            return F_Mobile;
        }

        public void setF_Mobile(String F_Mobile) {
            this.F_Mobile = F_Mobile;
        }
    }
}
