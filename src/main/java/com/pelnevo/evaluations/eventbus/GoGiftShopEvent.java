/*
 * Wraps a single message string that the constructor sets once and that has no setter.
 */
package com.pelnevo.evaluations.eventbus;

/**
 * 前往赠书爱心商店
 * */
public class GoGiftShopEvent {
    private String mMsg;
    public GoGiftShopEvent(String msg) {
        mMsg = msg;
    }
    public String getMsg() {
        return mMsg;
    }
}
