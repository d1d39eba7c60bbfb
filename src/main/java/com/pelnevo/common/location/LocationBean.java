/*
 * A serializable holder for a located province name, filled by IPLocator and stored through
 * UserSP.
 */
package com.pelnevo.common.location;

import java.io.Serializable;

/**
 * 定位得到的地址信息；UserSP 以序列化字符串保存它，所以必须是 Serializable
 */
public class LocationBean implements Serializable {

    /**
     * Pinned, so stored strings still deserialize after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    /**省份名称，如"广东省"*/
    private String province;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }
}
