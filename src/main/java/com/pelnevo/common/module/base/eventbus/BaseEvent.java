/*
 * Carries an optional message; the no-argument constructor leaves it null.
 */
package com.pelnevo.common.module.base.eventbus;

public class BaseEvent {
    private String mMsg;

    public BaseEvent() {
    }

    public BaseEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
