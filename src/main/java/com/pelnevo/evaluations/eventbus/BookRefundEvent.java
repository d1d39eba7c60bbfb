/*
 * Pairs an int type with a raw, untyped HashMap; both fields are public and can be replaced after
 * construction.
 */
package com.pelnevo.evaluations.eventbus;

import java.util.HashMap;

public class BookRefundEvent {
    public int type;
    public HashMap hashMap;

    public BookRefundEvent(int type, HashMap hashMap) {
        this.type = type;
        this.hashMap = hashMap;
    }
}
