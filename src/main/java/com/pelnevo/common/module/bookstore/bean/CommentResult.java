/*
 * Carries a response made of a message, an integer result code, a feelId and three counts, all set
 * and read through plain accessors.
 */
package com.pelnevo.common.module.bookstore.bean;

/**
 * 评论实体
 */
public class CommentResult {

    private String msg;
    /**
     * Read by isOk; a bean whose result was never set stays 0 and reports not ok.
     */
    private int result;
    private int feelId;
    private int numberCount;
    private int readtesttimes;
    private int booktesttimes;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    /**
     * Success means exactly result 1; the default 0, a 2 or any negative code all make this false.
     */
    public boolean isOk() {
        return result == 1;
    }

    public int getFeelId() {
        return feelId;
    }

    public void setFeelId(int feelId) {
        this.feelId = feelId;
    }

    public int getNumberCount() {
        return numberCount;
    }

    public void setNumberCount(int numberCount) {
        this.numberCount = numberCount;
    }

    public int getReadtesttimes() {
        return readtesttimes;
    }

    public void setReadtesttimes(int readtesttimes) {
        this.readtesttimes = readtesttimes;
    }

    public int getBooktesttimes() {
        return booktesttimes;
    }

    public void setBooktesttimes(int booktesttimes) {
        this.booktesttimes = booktesttimes;
    }
}
