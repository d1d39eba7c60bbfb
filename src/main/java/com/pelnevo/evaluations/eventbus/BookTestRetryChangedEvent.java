/*
 * Carries seven values for a book test: book id, exam id, the lookurl and ShareUrl strings, score,
 * pass flag and read state, with no task state. The constructor sets all of them, and each is
 * exposed through a getter and a setter.
 */
package com.pelnevo.evaluations.eventbus;

public class BookTestRetryChangedEvent {
    private int bookId;
    private int myexamId;
    private String lookurl;
    private String ShareUrl;
    private int Score;
    private int IsPass;
    private int readstate;

    public int getMyexamId() {
        return myexamId;
    }

    public void setMyexamId(int myexamId) {
        this.myexamId = myexamId;
    }

    /**
     * Five of the seven arguments are ints, so passing two of them in the wrong order still
     * compiles.
     */
    public BookTestRetryChangedEvent(int bookId, int myexamId, String lookurl, String shareUrl, int score, int isPass, int readstate) {
        this.bookId = bookId;
        this.myexamId = myexamId;
        this.lookurl = lookurl;
        ShareUrl = shareUrl;
        Score = score;
        IsPass = isPass;
        this.readstate = readstate;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public String getLookurl() {
        return lookurl;
    }

    public void setLookurl(String lookurl) {
        this.lookurl = lookurl;
    }

    public String getShareUrl() {
        return ShareUrl;
    }

    public void setShareUrl(String shareUrl) {
        ShareUrl = shareUrl;
    }

    public int getScore() {
        return Score;
    }

    public void setScore(int score) {
        Score = score;
    }

    public int getIsPass() {
        return IsPass;
    }

    public void setIsPass(int isPass) {
        IsPass = isPass;
    }

    public int getReadstate() {
        return readstate;
    }

    public void setReadstate(int readstate) {
        this.readstate = readstate;
    }
}
