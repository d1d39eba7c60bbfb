/*
 * A plain serializable bean holding a push message's page type and its argument string, with
 * getters and setters.
 */
package com.pelnevo.common.jpush;

import java.io.Serializable;

/**
 * 推送消息：sendType 决定打开哪个页面，args 为页面所需的 id（多个用逗号分隔）。
 * 作为 Intent 的 "sendType" 附加数据传递，所以必须是 Serializable
 */
public class PushMsgEntity implements Serializable {

    /**
     * Pinned, so an instance put into an Intent extra deserializes against the same class.
     */
    private static final long serialVersionUID = 1L;

    private int sendType;
    private String args;

    public int getSendType() {
        return sendType;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public String getArgs() {
        return args;
    }

    public void setArgs(String args) {
        this.args = args;
    }
}
