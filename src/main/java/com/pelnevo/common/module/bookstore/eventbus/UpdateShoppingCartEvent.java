/*
 * Carries a message string and an int that only the two-argument constructor sets, stored in the
 * public flag field; with the one-argument constructor flag stays 0.
 */
package com.pelnevo.common.module.bookstore.eventbus;

public class UpdateShoppingCartEvent {
    private String mMsg;
    public int flag;

    public UpdateShoppingCartEvent(String msg) {
        mMsg = msg;
    }
    public UpdateShoppingCartEvent(String msg,int position) {
        mMsg = msg;
        this.flag = position;
    }

    public String getMsg() {
        return mMsg;
    }

    public int getFlag() {
        return flag;
    }
}
