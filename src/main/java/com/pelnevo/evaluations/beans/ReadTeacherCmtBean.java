/*
 * Extends ReadNotesBean with a reviewer's comment on one reading reflection, the reflection's own
 * text, its like and favourite counts and the review time. Each field goes in and out only through
 * its plain setter and getter, with no checks, so an unset string reads as null and an unset count
 * reads as zero.
 */
package com.pelnevo.evaluations.beans;

//关卡：读后感点评，点赞点评，收藏点评
public class ReadTeacherCmtBean extends ReadNotesBean{
   private String TeacherName;//	点评人姓名	string
   private int FeelId;//	读后感id	int
   private String PhotoUrl;//	点评人头像	string
   private String Comment;//	点评内容	string
   private String Content;//	读后感内容	string
   private int Likes;//	点赞数	int
   private int Favorites;//	收藏数	int
   /**
    * CheckTime is stored as text exactly as given; nothing here parses or validates it, so
    * whatever format the caller sets comes back unchanged.
    */
   private String CheckTime;//	点评时间	string

   public int getFeelId() {
      return FeelId;
   }

   public void setFeelId(int feelId) {
      FeelId = feelId;
   }

   public String getTeacherName() {
      return TeacherName;
   }

   public void setTeacherName(String teacherName) {
      TeacherName = teacherName;
   }

   public String getPhotoUrl() {
      return PhotoUrl;
   }

   public void setPhotoUrl(String photoUrl) {
      PhotoUrl = photoUrl;
   }

   public String getComment() {
      return Comment;
   }

   public void setComment(String comment) {
      Comment = comment;
   }

   public String getContent() {
      return Content;
   }

   public void setContent(String content) {
      Content = content;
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

   public String getCheckTime() {
      return CheckTime;
   }

   public void setCheckTime(String checkTime) {
      CheckTime = checkTime;
   }
}
