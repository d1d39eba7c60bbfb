/*
 * Holds one posted thought on a book: its id, raw and display content, author, school, teacher,
 * photo and creation time, each with a getter and setter and no validation.
 */
package com.pelnevo.evaluations.beans;

public class BookThoughtBean {
    public int getFeelId() {
        return FeelId;
    }

    public void setFeelId(int FeelId) {
        this.FeelId = FeelId;
    }

    private int FeelId;
    /**
     * ContentShow, Content and PCCommentShow are three independent strings; setting one never
     * updates the others.
     */
    private String ContentShow;
    private String Content;

    public String getContentShow() {
        return ContentShow;
    }

    public void setContentShow(String ContentShow) {
        this.ContentShow = ContentShow;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    private String RealName;

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String RealName) {
        this.RealName = RealName;
    }

    private String SchoolName;

    public String getSchoolName() {
        return SchoolName;
    }

    public void setSchoolName(String SchoolName) {
        this.SchoolName = SchoolName;
    }

    /**
     * One backing field serves two accessor pairs. getPublichTime/setPublichTime and
     * getCreateTimeStr/setCreateTimeStr read and write this same value, so a write through either
     * pair shows through both.
     */
    private String CreateTimeStr;

    public String getPublichTime() {
        return CreateTimeStr;
    }

    public void setPublichTime(String publicTime) {
        this.CreateTimeStr = publicTime;
    }

    private String PhotoStr;

    public String getPhotoStr() {
        return PhotoStr;
    }

    public void setPhotoStr(String photoStr) {
        this.PhotoStr = photoStr;
    }

    /**
     * UserId is a String here, unlike the int UserId in BookThoughtDetailBean, so comparing the
     * two needs a conversion.
     */
    private String UserId;

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    public String getCreateTimeStr() {
        return CreateTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.CreateTimeStr = createTimeStr;
    }

    public String getPCCommentShow() {
        return PCCommentShow;
    }

    public void setPCCommentShow(String PCCommentShow) {
        this.PCCommentShow = PCCommentShow;
    }

    private String PCCommentShow;

    public String getTeacherName() {
        return TeacherName;
    }

    public void setTeacherName(String TeacherName) {
        this.TeacherName = TeacherName;
    }

    private String TeacherName;
}
