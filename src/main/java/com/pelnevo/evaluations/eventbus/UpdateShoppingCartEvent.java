/*
 * Event carrying a message and an int flag. The flag is a public field and stays 0 when the
 * one-argument constructor is used.
 */
package com.pelnevo.evaluations.eventbus;

/**
 * 更新购物车 eventbus
 */
public class UpdateShoppingCartEvent {
    public int flag;

    public UpdateShoppingCartEvent(String msg) {
        mMsg = msg;
    }

    public UpdateShoppingCartEvent(String msg, int flag) {
        mMsg = msg;
        this.flag = flag;
    }

    private String mMsg;

    public String getMsg() {
        return mMsg;
    }

    public int getFlag() {
        return flag;
    }
}
