// Stand-in for the city picker's JDCityConfig (com.lljjcoder.style.cityjd), which no reachable registry serves:
// how deep the picker goes.
package com.lljjcoder.style.cityjd;

public class JDCityConfig {
    public enum ShowType {
        /** Province and city. */
        PRO_CITY,
        /** Province, city and district. */
        PRO_CITY_DIS
    }

    private ShowType showType = ShowType.PRO_CITY_DIS;

    public ShowType getShowType() {
        return showType;
    }

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    public static class Builder {
        public JDCityConfig build() {
            return new JDCityConfig();
        }
    }
}
