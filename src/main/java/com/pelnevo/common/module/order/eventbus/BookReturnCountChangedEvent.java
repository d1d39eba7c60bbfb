/*
 * Generic event pairing an int type with a payload of type T; both fields are public and mutable.
 */
package com.pelnevo.common.module.order.eventbus;

public class BookReturnCountChangedEvent<T> {
    public int type;
    public T data;

    public BookReturnCountChangedEvent(int type, T data) {
        this.type = type;
        this.data = data;
    }
}
