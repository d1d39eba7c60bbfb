/*
 * Event object whose only payload is the message string given to its constructor.
 */
package com.pelnevo.common.module.order.eventbus;

public class GiftOrderStatusEvent {
    private String mMsg;

    public GiftOrderStatusEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
