/*
 * Passes a book id and a delete flag unchanged to the parent event's constructor, adding nothing
 * else.
 */
package com.pelnevo.common.module.bookstore.eventbus;

/**
 * 收藏变化消息。继承 evaluations 的同名消息，订阅那一个的页面也能收到这里发出的消息
 */
public class MyCollectionChangedEvent extends com.pelnevo.evaluations.eventbus.MyCollectionChangedEvent {

    public MyCollectionChangedEvent(int bookId, boolean isDelete) {
        super(bookId, isDelete);
    }
}
