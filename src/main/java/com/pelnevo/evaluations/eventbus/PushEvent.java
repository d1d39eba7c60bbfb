/*
 * Holds one message string with no setter; getMsg returns it.
 */
package com.pelnevo.evaluations.eventbus;

public class PushEvent {

    private String mMsg;

    public PushEvent(String mMsg) {
        this.mMsg = mMsg;
    }

    public String getMsg() {
        return mMsg;
    }

}
