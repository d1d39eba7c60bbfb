/*
 * Event reporting a change to one collected book: the book id plus a flag telling whether it was a
 * removal. Both fields can be changed after construction.
 */
package com.pelnevo.evaluations.eventbus;

public class MyCollectionChangedEvent {
        /**
         * 是否是添加收藏 还是删除收藏。
         */
        private boolean isDelete;
        private int bookId;

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    /**
     * Leaves isDelete false, so the event reads as an addition unless setDelete(true) is called.
     */
    public MyCollectionChangedEvent(int bookId) {
            this.bookId = bookId;
        }

    public MyCollectionChangedEvent(int bookId,boolean isDelete) {
        this.bookId = bookId;
        this.isDelete = isDelete;
    }

    public int getBookId() {
            return bookId;
        }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }
}
