/*
 * Event object whose only payload is the message string given to its constructor.
 */
package com.pelnevo.common.module.order.eventbus;

public class BookOrderStatusEvent {
    private String mMsg;

    public BookOrderStatusEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
