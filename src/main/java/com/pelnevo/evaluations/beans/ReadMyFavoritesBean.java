/*
 * Holds one reading-feel post: the poster's id and name, photo, time, content, teacher name,
 * comment, and like and favourite counts. It extends the empty ReadNotesBean, so it is
 * Serializable through that parent, and it declares its fields after their accessors.
 */
package com.pelnevo.evaluations.beans;

/**
 * 我的发现;
 * 
 *
 */
public class ReadMyFavoritesBean extends ReadNotesBean {

	public int getUserId() {
		return UserId;
	}
	public void setUserId(int userId) {
		UserId = userId;
	}
	public int getFeelId() {
		return FeelId;
	}
	public void setFeelId(int feelId) {
		FeelId = feelId;
	}
	public String getRealName() {
		return RealName;
	}
	public void setRealName(String realName) {
		RealName = realName;
	}
	public String getPhotoUrl() {
		return PhotoUrl;
	}
	public void setPhotoUrl(String photoUrl) {
		PhotoUrl = photoUrl;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getTeacherName() {
		return TeacherName;
	}
	public void setTeacherName(String teacherName) {
		TeacherName = teacherName;
	}
	public String getComment() {
		return Comment;
	}
	public void setComment(String comment) {
		Comment = comment;
	}
	/**
	 * Likes and Favorites are set as given; no method here increments them.
	 */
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
	/**
	 * Defaults to 0 until set.
	 */
	private int UserId; // 用户ID;
	private int FeelId; // 读后感ID
	/**
	 * The poster's display name, distinct from TeacherName below.
	 */
	private String RealName; // 读后感发表的用户名称;
	private String PhotoUrl; // 用户头像;
	private String CreateTime; // 时间
	private String Content; // 读后感内容;
	private String TeacherName; // 老师名称
	/**
	 * A single comment string, not a list of comments.
	 */
	private String Comment; // 评论;
	private int Likes; // 赞
	private int Favorites; // 收藏
}
