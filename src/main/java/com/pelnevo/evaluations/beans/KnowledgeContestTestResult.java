/*
 * Only result and msg have setters; the score, time, title and link fields are read through
 * getters only.
 */
package com.pelnevo.evaluations.beans;

/**
 * 知识竞赛/阅读能力测试提交答案的结果：返回体 item 部分由 Gson 解析，
 * result、msg 取自返回体外层后再设置进来；result 为 1 表示成功
 */
public class KnowledgeContestTestResult {
    private int result;
    private String msg;
    /**答对题数*/
    private int correctNum;
    /**答题用时（秒）*/
    private int times;
    private String title;
    private String imageUrl;
    /**查看结果页面的地址*/
    private String lookUrl;
    private String shareUrl;

    /**
     * Until setResult is called, result is 0, so isOk is false; any value other than 1, such as 0
     * or 2, also gives false.
     */
    public boolean isOk() {
        return result == 1;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCorrectNum() {
        return correctNum;
    }

    public int getTimes() {
        return times;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLookUrl() {
        return lookUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }
}
