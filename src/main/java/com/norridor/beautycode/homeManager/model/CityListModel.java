/*
 * Holds a status code, a message and a three-level nested list. Each DataBean carries shengName
 * and a list of ShiListBean, each ShiListBean carries shiName and a list of QuListBean, and each
 * QuListBean carries only quName. Every class is a plain holder read and written through getters
 * and setters, with no checks, copies or derived values.
 */
package com.norridor.beautycode.homeManager.model;

import java.util.List;

public class CityListModel {

    private int status;
    private String message;
    /**
     * Stays null until setData is called; getData returns the same list reference that was stored,
     * so a caller that changes it changes this model too.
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
     * Static nested, so a DataBean can be created without an enclosing CityListModel instance; the
     * same holds for the two levels inside it.
     */
    public static class DataBean {

        private String shengName;
        private List<ShiListBean> shiList;

        public String getShengName() {
            return shengName;
        }

        public void setShengName(String shengName) {
            this.shengName = shengName;
        }

        public List<ShiListBean> getShiList() {
            return shiList;
        }

        public void setShiList(List<ShiListBean> shiList) {
            this.shiList = shiList;
        }

        public static class ShiListBean {

            private String shiName;
            private List<QuListBean> quList;

            public String getShiName() {
                return shiName;
            }

            public void setShiName(String shiName) {
                this.shiName = shiName;
            }

            public List<QuListBean> getQuList() {
                return quList;
            }

            public void setQuList(List<QuListBean> quList) {
                this.quList = quList;
            }

            /**
             * Innermost level: it holds no further list, so the nesting ends here.
             */
            public static class QuListBean {

                private String quName;

                public String getQuName() {
                    return quName;
                }

                public void setQuName(String quName) {
                    this.quName = quName;
                }
            }
        }
    }
}
