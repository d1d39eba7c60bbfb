/*
 * Carries a message, an AddressBean and an int type, all fixed at construction and exposed only
 * through getters; nothing here checks that type is one of the listed values.
 */
package com.pelnevo.evaluations.eventbus;

import com.pelnevo.evaluations.beans.AddressBean;

/**
 * 用户管理信息
 */

public class UpdateUserAddressEvent {
    private String mMsg;
    private AddressBean mBean;
    private int mType;

    /**
     * 用户管理更新事件
     *
     * @param msg  备用字段
     * @param bean 地址信息类
     * @param type 地址修改类型:1为新增收货地址;2为修改收货地址；3为刪除收货地址
     */
    public UpdateUserAddressEvent(String msg, AddressBean bean, int type) {
        mMsg = msg;
        mBean = bean;
        mType = type;
    }

    public String getMsg() {
        return mMsg;
    }

    public AddressBean getAddressBean() {
        return mBean;
    }

    public int getType() {
        return mType;
    }
}
