/*
 * Holds the shop asset reply. Its first row gives two amounts as strings.
 */
package com.norridor.beautycode.workManager.model;

import java.util.List;

/**
 * Shop assets; data[0] holds the stored balance and the value not yet used.
 */
public class AssetInforModel {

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

        /**
         * Both amounts are strings and must be parsed before arithmetic: "500" plus "120" is 620
         * only as numbers.
         */
        private String custYuyue;
        private String weixiaohao;

        public String getCustYuyue() {
            return custYuyue;
        }

        public String getWeixiaohao() {
            return weixiaohao;
        }
    }
}
