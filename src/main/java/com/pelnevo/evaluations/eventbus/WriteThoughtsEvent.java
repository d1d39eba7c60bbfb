/*
 * Carries one book's identity together with a feel id, a check flag, a score, a read state, a task
 * state string and a user-read-task-book id as plain mutable fields with no checks on any value.
 * Callers either fill it through the seven-argument constructor or build it empty or partial and
 * then use the setters.
 */
package com.pelnevo.evaluations.eventbus;

public class WriteThoughtsEvent {
    private int bookId;
    private int feelId;
    private int ischeck;
    private int score;
    private int readstate;
    private String taskstate;
    private int userReadTaskBookId;

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    /**
     * Leaves every int at 0 and taskstate at null until setters run.
     */
    public WriteThoughtsEvent() {
    }

    /**
     * Sets only bookId and feelId, so ischeck, score, readstate and userReadTaskBookId read back
     * as 0 and taskstate as null, the same as values that really are zero.
     */
    public WriteThoughtsEvent(int bookId, int feelId) {
        this.bookId = bookId;
        this.feelId = feelId;
    }

    public WriteThoughtsEvent(int bookId, int feelId, int ischeck, int score, int readstate, String taskstate, int userReadTaskBookId) {
        this.bookId = bookId;
        this.feelId = feelId;
        this.ischeck = ischeck;
        this.score = score;
        this.readstate = readstate;
        this.taskstate = taskstate;
        this.userReadTaskBookId = userReadTaskBookId;
    }

    public int getFeelId() {
        return feelId;
    }

    public int getIscheck() {
        return ischeck;
    }

    public void setIscheck(int ischeck) {
        this.ischeck = ischeck;
    }

    public void setFeelId(int feelId) {
        this.feelId = feelId;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getReadstate() {
        return readstate;
    }

    public void setReadstate(int readstate) {
        this.readstate = readstate;
    }

    public int getUserReadTaskBookId() {
        return userReadTaskBookId;
    }

    public void setUserReadTaskBookId(int userReadTaskBookId) {
        this.userReadTaskBookId = userReadTaskBookId;
    }

    public String getTaskstate() {
        return taskstate;
    }

    public void setTaskstate(String taskstate) {
        this.taskstate = taskstate;
    }
}
