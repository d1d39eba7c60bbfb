/*
 * An immutable event wrapping the LocationBean that IPLocator has just saved.
 */
package com.pelnevo.common.location;

/**
 * 定位结果变化消息，携带新的位置信息
 */
public class LocationChangedEvent {
    private LocationBean mLocationBean;

    public LocationChangedEvent(LocationBean locationBean) {
        mLocationBean = locationBean;
    }

    public LocationBean getLocationBean() {
        return mLocationBean;
    }
}
