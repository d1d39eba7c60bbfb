/*
 * Pairs a message string with an AddressBean; both are fixed by the constructor and read through
 * getMsg and getmBean.
 */
package com.pelnevo.evaluations.eventbus;

import com.pelnevo.evaluations.beans.AddressBean;

public class SelectAddressEvent {
    private String mMsg;
    private AddressBean mBean;

    public SelectAddressEvent(String msg, AddressBean bean) {
        mMsg = msg;
        mBean = bean;
    }

    public String getMsg() {
        return mMsg;
    }

    public AddressBean getmBean() {
        return mBean;
    }
}
