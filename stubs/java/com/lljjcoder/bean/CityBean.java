// Stand-in for the city picker's CityBean (com.lljjcoder.bean), which no reachable registry serves: a city and
// its districts.
package com.lljjcoder.bean;

import java.util.List;

public class CityBean {
    private String name;
    private List<DistrictBean> cityList;

    public String getName() {
        return name;
    }

    public List<DistrictBean> getCityList() {
        return cityList;
    }
}
