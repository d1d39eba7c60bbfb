/*
 * Immutable event holding one source string set once by the constructor; null is kept as given.
 */
package com.pelnevo.evaluations.eventbus;

/**
 * 刷新消息，msg 说明来源（如 "homework"）
 */
public class RefreshEvent {

    private String mMsg;

    public RefreshEvent(String msg) {
        this.mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
