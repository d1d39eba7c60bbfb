/*
 * Holds one reading note on a book: the book's id, name and image, the note's content, kind and
 * linked object id, its time, its like and favourite counts, the writer's photo and name, and an
 * Author string. It extends the empty ReadNotesBean and so is Serializable through it; every field
 * is reached through its own getter and setter.
 */
package com.pelnevo.evaluations.beans;

/**
 * 我的笔记
 * 
 *
 */
public class ReadMyNotesBean extends ReadNotesBean {

    public int getBookId() {
        return BookId;
    }

    public void setBookId(int bookId) {
        BookId = bookId;
    }

    public String getBookName() {
        return BookName;
    }

    public void setBookName(String bookName) {
        BookName = bookName;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getContent() {
        return Content;
    }

    /**
     * Stores the text as given; the length limit noted at Type is not enforced here.
     */
    public void setContent(String content) {
        Content = content;
    }

    /**
     * Returns the raw kind code; no check keeps it within the three values listed at the field.
     */
    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    /**
     * Zero when unset.
     */
    public int getObjectId() {
        return ObjectId;
    }

    public void setObjectId(int objectId) {
        ObjectId = objectId;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public int getLikes() {
        return Likes;
    }

    public void setLikes(int likes) {
        Likes = likes;
    }

    public int getFavorites() {
        return Favorites;
    }

    public void setFavorites(int favorites) {
        Favorites = favorites;
    }

    public String getPhotoUrl() {
        return PhotoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        PhotoUrl = photoUrl;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    public String getAuthor() {
        return Author;
    }

    public void setAuthor(String author) {
        Author = author;
    }

    /**
     * Defaults to 0, like the other int fields, until its setter runs.
     */
    private int BookId;
    private String BookName;
    private String ImageUrl; // 图书图片;
    private String Content; // 用户记的笔记内容;
    private int Type; // 0,普通读书笔记 字数限制在1000以下 1，录音笔记 音频控制在五分钟以下 2，视频笔记 时长控制在五分钟以下
    private int ObjectId; // 视频咨询ObjectId （逻辑预留）
    private String CreateTime;
    private int Likes;
    private int Favorites;
    private String PhotoUrl; // 用户头像;
    private String RealName; // 用户姓名;
    private String Author;
}
