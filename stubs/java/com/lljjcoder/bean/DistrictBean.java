// Stand-in for the city picker's DistrictBean (com.lljjcoder.bean), which no reachable registry serves.
package com.lljjcoder.bean;

public class DistrictBean {
    private String name;

    public String getName() {
        return name;
    }
}
