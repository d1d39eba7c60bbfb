/*
 * Carries one message string, set at construction and read through getMsg.
 */
package com.pelnevo.common.module.bookstore.eventbus;

public class UpdateShoppingCartNumberEvent {
    private String mMsg;

    public UpdateShoppingCartNumberEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
