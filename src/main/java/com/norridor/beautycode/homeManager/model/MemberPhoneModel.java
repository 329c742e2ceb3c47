package com.norridor.beautycode.homeManager.model;

import java.util.List;

/**
 * Customer found by phone number (status -1 when the number is not a customer yet).
 */
public class MemberPhoneModel {

    private int status;
    private String message;
    /**
     * The customer is read from this list, so check data for null or empty before get(0).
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
     * A customer with the staff assigned to them; YuE is the balance as text.
     */
    public static class DataBean {

        private String F_UserId;
        private String F_RealName;
        private String F_Account;
        /**
         * The assigned staff come as ids, and only the beautician also has a name here.
         */
        private String adviser_id;
        private String beautician_id;
        private String beautician_name;
        /**
         * Parse YuE before any sum, e.g. "120.50" to 120.5. Text that is not a number makes
         * Double.parseDouble throw.
         */
        private String YuE;

        public String getF_UserId() {
            return F_UserId;
        }

        public String getF_RealName() {
            return F_RealName;
        }

        public String getF_Account() {
            return F_Account;
        }

        public String getAdviser_id() {
            return adviser_id;
        }

        public String getBeautician_id() {
            return beautician_id;
        }

        public String getBeautician_name() {
            return beautician_name;
        }

        public String getYuE() {
            return YuE;
        }
    }
}
