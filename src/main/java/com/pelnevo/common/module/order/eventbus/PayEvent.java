/*
 * Event object carrying a message string plus a payType that senders set after construction.
 */
package com.pelnevo.common.module.order.eventbus;

public class PayEvent {
    private String mMsg;

    /**
     * Starts at 0 because the constructor sets only the message; it is set through setPayType.
     */
    private int payType;

    public PayEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }
}
