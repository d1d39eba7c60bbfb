/*
 * Holds the detail of one book thought: owner and book ids, type and source codes, text, a
 * reviewer comment, score, share URL and images. Everything is a plain getter/setter pair with no
 * defaults beyond Java's zero and null.
 */
package com.pelnevo.evaluations.beans;

import java.util.ArrayList;

public class BookThoughtDetailBean {
    /**
     * An int here, unlike the String UserId in BookThoughtBean.
     */
    private int UserId;

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int UserId) {
        this.UserId = UserId;
    }

    private int FeelType;
    private int ComeFrom;
    private int BookId;
    private String BookName;//书名
    private String Comment;//点评
    /**
     * Images are held in two ways. This list is returned and replaced by reference through
     * getImgageUrlList/setImgageUrlList, and the separate imageUrl holds a single string. Neither
     * is derived from the other.
     */
    private ArrayList<String> ImgageUrlList;
    private String Content;
    private String ShareUrl;//分享地址
    /**
     * Score, FeelId and the int ids read 0 when absent, and the bean cannot tell that apart from a
     * real zero.
     */
    private int Score;//分值
    private int FeelId;

    public int getScore() {
        return this.Score;
    }

    public void setScore(int Score) {
        this.Score = Score;
    }

    public int getFeelId() {
        return FeelId;
    }

    public void setFeelId(int feelId) {
        FeelId = feelId;
    }

    public int getComeFrom() {
        return ComeFrom;
    }

    public void setComeFrom(int comeFrom) {
        ComeFrom = comeFrom;
    }

    public int getBookId() {
        return BookId;
    }

    public void setBookId(int bookId) {
        BookId = bookId;
    }

    public ArrayList<String> getImgageUrlList() {
        return ImgageUrlList;
    }

    public void setImgageUrlList(ArrayList<String> imgageUrlList) {
        ImgageUrlList = imgageUrlList;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public int getFeelType() {
        return FeelType;
    }

    public void setFeelType(int feelType) {
        FeelType = feelType;
    }

    public String getComment() {
        return Comment;
    }

    public void setComment(String comment) {
        Comment = comment;
    }

    public String getShareUrl() {
        return ShareUrl;
    }

    public void setShareUrl(String shareUrl) {
        ShareUrl = shareUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    private String imageUrl;

    public String getBookName() {
        return BookName;
    }

    public void setBookName(String bookName) {
        this.BookName = bookName;
    }
}
