/*
 * Holds the server's reply to a comment or thought submission: a result code and message, ids,
 * counts, VIP and check flags, test-time counters and task state. isOk turns the result code into
 * a success test. The rest are plain accessors.
 */
package com.pelnevo.evaluations.beans;

public class CommentResult {

    /**
     * result : 0
     * data : string
     * feelId : 0
     * numberCount : 0
     */

    private int result;
    private String data;
    /**
     * feelId and feelid are two separate fields. Gson matches JSON keys case-sensitively, so a key
     * feelId fills this field, read by getFeelId, and feelid fills the other, read by getFeelid.
     */
    private int feelId;
    private int numberCount;
    private int ischeck;
    private String photo;
    private int isvip;
    /**
     * readtesttimes and booktesttimes are separate counters; the bean never combines or bounds
     * them.
     */
    private int readtesttimes;
    private String msg;
    private int booktesttimes;

    public int getFeelid() {
        return feelid;
    }

    public void setFeelid(int feelid) {
        this.feelid = feelid;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    private int feelid;
    private int score;

    public int getReadstate() {
        return readstate;
    }

    public void setReadstate(int readstate) {
        this.readstate = readstate;
    }

    private int readstate;
    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getBooktesttimes() {
        return booktesttimes;
    }

    public void setBooktesttimes(int booktesttimes) {
        this.booktesttimes = booktesttimes;
    }

    public int getReadtesttimes() {
        return readtesttimes;
    }

    public void setReadtesttimes(int readtesttimes) {
        this.readtesttimes = readtesttimes;
    }

    public int getIsvip() {
        return isvip;
    }

    public void setIsvip(int isvip) {
        this.isvip = isvip;
    }

    public String getTaskstate() {
        return taskstate;
    }

    public void setTaskstate(String taskstate) {
        this.taskstate = taskstate;
    }

    /**
     * taskstate is a String, unlike the int state codes beside it.
     */
    private String taskstate;
    public int getIscheck() {
        return ischeck;
    }

    public void setIscheck(int ischeck) {
        this.ischeck = ischeck;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    /**
     * True only when result is exactly 1; the default 0 and any other code give false.
     */
    public boolean isOk(){
     if (result==1)
         return true;
     else
         return false;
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
}
