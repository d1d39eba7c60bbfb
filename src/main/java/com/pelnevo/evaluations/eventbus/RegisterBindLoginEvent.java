/*
 * Wraps a single message string that the constructor sets once and that has no setter.
 */
package com.pelnevo.evaluations.eventbus;

public class RegisterBindLoginEvent {
    private String mMsg;
    public RegisterBindLoginEvent(String msg) {
        mMsg = msg;
    }
    public String getMsg() {
        return mMsg;
    }
}
