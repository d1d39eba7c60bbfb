/*
 * An immutable event holding one message string, set at construction and read back through getMsg.
 */
package com.pelnevo.common.jpush.eventbus;

/**
 * 推送消息到达（或已读清除）的通知，msg 为附带的文字
 */
public class MsgComePushEvent {
    private String mMsg;

    public MsgComePushEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
