/*
 * Event pairing a message with a chosen CouponItemBean; both are fixed in the constructor and
 * getBean returns the stored reference.
 */
package com.pelnevo.evaluations.eventbus;

import com.pelnevo.evaluations.beans.CouponItemBean;

/**
 * 优惠券选择实体
 */
public class CouponSelectEvent {
    private String mMsg;
    private CouponItemBean mBean;

    public CouponSelectEvent(String msg, CouponItemBean bean) {
        mMsg = msg;
        mBean = bean;
    }

    public String getMsg() {
        return mMsg;
    }

    public CouponItemBean getBean() {
        return mBean;
    }
}
