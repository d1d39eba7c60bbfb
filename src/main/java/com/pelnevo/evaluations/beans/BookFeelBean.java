/*
 * Write-only holder for a draft's book id, user id and text; no getters exist, so values leave it
 * only through its fields.
 */
package com.pelnevo.evaluations.beans;

/**
 * 读后感草稿的请求内容，由 Gson 按字段名转成请求 JSON
 */
public class BookFeelBean {
    private int bookId;
    private int userId;
    private String content;

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
