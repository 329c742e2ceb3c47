package com.norridor.beautycode.workManager.model;

import java.util.List;

/**
 * One group of the customer filter (e.g. birthday) with its choices. Built locally by
 * CommonCode.getCustomerFilterList(), not from JSON; selectState 1 marks the open group.
 */
public class CustomerFilterModel {

    private String ID;
    /**
     * 1 marks the open group and 0 the others. When a group is opened, reset the rest so that only
     * one is 1.
     */
    private int selectState;
    private String name;
    private List<TypeListBean> typeList;

    public void setID(String ID) {
        this.ID = ID;
    }

    public int getSelectState() {
        return selectState;
    }

    public void setSelectState(int selectState) {
        this.selectState = selectState;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<TypeListBean> getTypeList() {
        return typeList;
    }

    public void setTypeList(List<TypeListBean> typeList) {
        this.typeList = typeList;
    }

    /**
     * One choice of a group; typeID is the value sent with the customer list request.
     */
    public static class TypeListBean {

        /**
         * typeID goes into the request as it is, so keep it a string. typeName is what the list
         * shows.
         */
        private String typeID;
        private String typeName;

        public String getTypeID() {
            return typeID;
        }

        public void setTypeID(String typeID) {
            this.typeID = typeID;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }
    }
}
