// Stand-in for the city picker's OnCityItemClickListener (com.lljjcoder.Interface), which no reachable registry
// serves.
package com.lljjcoder.Interface;

import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

public interface OnCityItemClickListener {
    /** district is null when the picker stops at the city. */
    void onSelected(ProvinceBean province, CityBean city, DistrictBean district);

    void onCancel();
}
