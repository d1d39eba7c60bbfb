/*
 * Holds the server's answer to a reading-task status check: a result code, thought id, pass flag,
 * score, URLs, state text and numeric state. isOk reduces the result code to a success test. Every
 * other member is a plain accessor or public field.
 */
package com.pelnevo.evaluations.beans;

public class CheckReadingtaskDetailStatusResult {

    /**
     * result : 0
     * feelid : 0
     * ispass : 0
     * score : 0
     * httpUrl : string
     * taskstatestr : string
     * readstate : 0
     */

    private int result;
    private int feelid;
    private int ispass;
    private int score;
    private String httpUrl;
    private String taskstatestr;
    private int readstate;
    /**
     * ischeck, myexamId and shareUrl are not in the sample above and have their own accessors.
     */
    private int ischeck;
    private int myexamId;
    private String shareUrl;
    /**
     * Public and separate from result; isOk never looks at IsResult, and it has no accessor.
     */
    public int IsResult;

    public int getIscheck() {
        return ischeck;
    }

    public void setIscheck(int ischeck) {
        this.ischeck = ischeck;
    }
    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
    public int getMyexamId() {
        return myexamId;
    }

    public void setMyexamId(int myexamId) {
        this.myexamId = myexamId;
    }
    /**
     * True only when result is exactly 1; the default 0 and any other code, negative included,
     * give false.
     */
    public boolean isOk() {
        if (result == 1)
            return true;
        else
            return false;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getFeelid() {
        return feelid;
    }

    public void setFeelid(int feelid) {
        this.feelid = feelid;
    }

    public int getIspass() {
        return ispass;
    }

    public void setIspass(int ispass) {
        this.ispass = ispass;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    public String getTaskstatestr() {
        return taskstatestr;
    }

    public void setTaskstatestr(String taskstatestr) {
        this.taskstatestr = taskstatestr;
    }

    public int getReadstate() {
        return readstate;
    }

    public void setReadstate(int readstate) {
        this.readstate = readstate;
    }
}
