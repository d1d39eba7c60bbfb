/*
 * Event carrying one message string, set once at construction and only read afterwards.
 */
package com.pelnevo.evaluations.eventbus;

/**
 * 退出应用程序消息
 */
public class AppExitEvent {
    private String mMsg;

    public AppExitEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
