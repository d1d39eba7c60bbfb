/*
 * Carries one message fixed at construction; getMsg returns it unchanged.
 */
package com.pelnevo.evaluations.eventbus;

public class PayEvent {

    private String mMsg;

    public PayEvent(String mMsg) {
        this.mMsg = mMsg;
    }

    public String getMsg() {
        return mMsg;
    }

}
