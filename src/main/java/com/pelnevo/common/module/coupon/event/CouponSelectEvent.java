/*
 * Immutable value object pairing a message string with a coupon bean, exposed only through getters
 * after construction.
 */
package com.pelnevo.common.module.coupon.event;

import com.pelnevo.common.module.coupon.bean.CouponItemBean;

public class CouponSelectEvent {
    public CouponSelectEvent(String msg, CouponItemBean bean) {
        mMsg = msg;
        mBean = bean;
    }

    private String mMsg;

    private CouponItemBean mBean;

    public String getMsg() {
        return mMsg;
    }

    public CouponItemBean getBean() {
        return mBean;
    }
}
