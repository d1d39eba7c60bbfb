/*
 * Event carrying only a message string, set in the constructor and exposed read-only.
 */
package com.pelnevo.evaluations.eventbus;

/**
 * 更新购物车图书数量eventbus
 */
public class UpdateShoppingCartNumberEvent {
    public UpdateShoppingCartNumberEvent(String msg) {
        mMsg = msg;
    }

    private String mMsg;

    public String getMsg() {
        return mMsg;
    }
}
