/*
 * Holds one reader's thought about a book with the writer's name, school, avatar and posting time,
 * like and favourite state and counts, and a teacher's annotation. Fields are plain values behind
 * getters and setters. The two boolean helpers derive their answer from the integer flags.
 */
package com.pelnevo.common.module.bookstore.bean;

public class BookThoughtBean {

    private String Content;
    private int FeelId; //想法ID
    private String ContentShow;
    private String SchoolName;
    private String RealName;
    private String CreateTimeStr;           //发布时间
    private String PhotoStr;                //头像地址
    private String UserId;
    private int IsLikes;                    //是否点赞（内容喜欢或不喜欢）
    private int IsFavorites;
    private int Likes;
    private int Favorites;
    private String PCCommentShow;           //批注
    private String TeacherName;             //老师/批阅教师

    public void setLikes(int likes) {
        this.Likes = likes;
    }

    public void setFavorites(int favorites) {
        this.Favorites = favorites;
    }

    public void setIsFavorites(int isFavorites) {
        this.IsFavorites = isFavorites;
    }

    public void setIsLikes(int isLikes) {
        this.IsLikes = isLikes;
    }

    public int getIsFavorites() {
        return IsFavorites;
    }

    public int getIsLikes() {
        return IsLikes;
    }

    public int getLikes() {
        return Likes;
    }

    public int getFavorites() {
        return Favorites;
    }

    /**
     * Any positive IsLikes counts as liked, while 0 (the default) and negative values read as not
     * liked. setIsLikes does not touch the Likes count, so a toggle must update both.
     */
    public boolean isLike() {
        return IsLikes > 0;
    }

    /**
     * Same rule as isLike, applied to IsFavorites: only a value above 0 is true. The Favorites
     * count is kept separately through setFavorites.
     */
    public boolean isFavorites() {
        return IsFavorites > 0;
    }

    public int getFeelId() {
        return FeelId;
    }

    public void setFeelId(int feelId) {
        FeelId = feelId;
    }

    public String getContentShow() {
        return ContentShow;
    }

    public void setContentShow(String contentShow) {
        ContentShow = contentShow;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    public String getSchoolName() {
        return SchoolName;
    }

    public void setSchoolName(String schoolName) {
        SchoolName = schoolName;
    }

    /**
     * Alias of getCreateTimeStr: both read CreateTimeStr, so a value set through either setter is
     * seen by both getters.
     */
    public String getPublichTime() {
        return CreateTimeStr;
    }

    /**
     * Writes CreateTimeStr, the same field setCreateTimeStr writes, so the last call wins.
     */
    public void setPublichTime(String publichTime) {
        CreateTimeStr = publichTime;
    }

    public String getPhotoStr() {
        return PhotoStr;
    }

    public void setPhotoStr(String photoStr) {
        PhotoStr = photoStr;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getCreateTimeStr() {
        return CreateTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        CreateTimeStr = createTimeStr;
    }

    public String getPCCommentShow() {
        return PCCommentShow;
    }

    public void setPCCommentShow(String PCCommentShow) {
        this.PCCommentShow = PCCommentShow;
    }

    public String getTeacherName() {
        return TeacherName;
    }

    public void setTeacherName(String teacherName) {
        TeacherName = teacherName;
    }
}
