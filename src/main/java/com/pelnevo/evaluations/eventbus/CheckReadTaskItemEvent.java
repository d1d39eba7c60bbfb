/*
 * Holds one book id, given to the constructor and readable or replaceable through getBookId and
 * setBookId.
 */
package com.pelnevo.evaluations.eventbus;

public class CheckReadTaskItemEvent {
    private int _bookId;

    public CheckReadTaskItemEvent(int id) {
        _bookId = id;
    }

    public int getBookId() {
        return _bookId;
    }

    public void setBookId(int id) {
        _bookId = id;
    }
}
