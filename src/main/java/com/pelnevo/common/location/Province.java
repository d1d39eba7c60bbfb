/*
 * Lists the provinces that get special handling, each with the short name ProvinceUtils searches
 * for inside a full name.
 */
package com.pelnevo.common.location;

/**
 * 需要区别对待的省份（专用图标、广告页、购买入口等），其余省份没有对应的值
 */
public enum Province {
    AN_HUI("安徽"),
    GUANG_DONG("广东");

    /**省份简称，用来匹配"安徽省"、"广东"这类名称*/
    private final String shortName;

    Province(String shortName) {
        this.shortName = shortName;
    }

    /**
     * Package-private, so only code in this package, such as ProvinceUtils, matches on it.
     */
    String getShortName() {
        return shortName;
    }
}
