/*
 * Maps free-form province names onto Province by substring match. The input is either the last
 * saved location or the user's saved province name, both read from UserSP.
 */
package com.pelnevo.common.location;

import android.text.TextUtils;

import com.pelnevo.common.app.BaseApplication;
import com.pelnevo.common.module.base.sp.UserSP;

/**
 * 省份判断：定位省份取自 UserSP 保存的位置信息，用户省份取自 UserSP 保存的省份名称
 */
public class ProvinceUtils {

    /**
     * 根据省份名称得到省份，名称为空或不是需要区别的省份时返回 null
     */
    public static Province getProvince(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // Checks values in declaration order and returns the first short name the name contains,
        // so "广东省" and "广东" both give GUANG_DONG, and any other name gives null.
        for (Province province : Province.values()) {
            if (name.contains(province.getShortName())) {
                return province;
            }
        }
        return null;
    }

    /**
     * 最近一次定位所在的省份，没有定位记录时返回 null
     */
    public static Province getLocProvince() {
        LocationBean locationBean = new UserSP(BaseApplication.getContext()).getLocation();
        if (locationBean == null) {
            return null;
        }
        // A location saved with a null province passes through the empty check in getProvince and
        // gives null.
        return getProvince(locationBean.getProvince());
    }

    /**
     * 用户资料里的省份（登录后由个人信息保存），没有时返回 null
     */
    public static Province getUserProvince() {
        return getProvince(new UserSP(BaseApplication.getContext()).getProvinceName());
    }
}
