/*
 * Holds one message string with no setter; getMsg returns it, null included.
 */
package com.pelnevo.evaluations.eventbus;

public class GiftOrderStatusEvent {

    private String mMsg;

    public GiftOrderStatusEvent(String mMsg) {
        this.mMsg = mMsg;
    }

    public String getMsg() {
        return mMsg;
    }

}
