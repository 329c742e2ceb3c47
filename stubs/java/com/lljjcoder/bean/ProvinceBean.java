// Stand-in for the city picker's ProvinceBean (com.lljjcoder.bean), which no reachable registry serves: a
// province and its cities.
package com.lljjcoder.bean;

import java.util.List;

public class ProvinceBean {
    private String name;
    private List<CityBean> cityList;

    public String getName() {
        return name;
    }

    public List<CityBean> getCityList() {
        return cityList;
    }
}
