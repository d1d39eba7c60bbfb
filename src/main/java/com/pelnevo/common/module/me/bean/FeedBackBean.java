/*
 * Feedback entry with a type, text and creation time; type and content have getters and setters,
 * while createTime can only be set here.
 */
package com.pelnevo.common.module.me.bean;

/**
 * 意见反馈列表项：type 为 1 表示管理员回复，其余为用户自己发表的内容
 */
public class FeedBackBean {
    private int type;
    private String content;
    /**发表时间，如 "2018-05-20 08:30:00"*/
    private String createTime;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
