/*
 * Describes one award winner's entry: result, user, school, grade and class, title, time, likes,
 * views and share data. Besides plain accessors, it can adjust the like and view counts by a delta
 * and build a short class label from the grade and class names.
 */
package com.pelnevo.evaluations.beans;

import com.pelnevo.evaluations.utils.Utility;

public class PrizeUserItemBean {
	private int Id;
	private String Result; // 活动奖项
	private String UserName; // 用户昵称
	private String SchoolName; // 学校
	private String ClassName; // 班级
	private String GradeName; // 年级
	private String FeelTitle; // 标题
	private String CreateTimeStr; // 时间
	private int Good; // 点赞数
	private int Look; // 浏览数
	private String ShareUrl; // 分享的url
	private String ActivityName; // 活动的名称
	private int IsGood; // 0,没点赞;1,点过赞;
	private String ShareImageUrl; // 分享的图片;

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	/**
	 * Adds the delta to Good, so a negative value lowers it; IsGood is not changed here, so
	 * callers set it on its own.
	 */
	public void addGood(int good) {
		this.Good += good;
	}

	public int getIsGood() {
		return IsGood;
	}

	public void setIsGood(int isGood) {
		IsGood = isGood;
	}

	public String getActivityName() {
		return ActivityName;
	}

	public void setActivityName(String activityName) {
		ActivityName = activityName;
	}

	public String getShareUrl() {
		return ShareUrl;
	}

	public void setShareUrl(String shareUrl) {
		ShareUrl = shareUrl;
	}

	public String getResult() {
		return Result;
	}

	public void setResult(String result) {
		Result = result;
	}

	public String getFeelTitle() {
		return FeelTitle;
	}

	public void setFeelTitle(String feelTitle) {
		FeelTitle = feelTitle;
	}

	public String getCreateTimeStr() {
		return CreateTimeStr;
	}

	public void setCreateTimeStr(String createTimeStr) {
		CreateTimeStr = createTimeStr;
	}

	public int getGood() {
		return Good;
	}

	public void setGood(int good) {
		Good = good;
	}

	public int getLook() {
		return Look;
	}

	public void setLook(int look) {
		Look = look;
	}

	/**
	 * Same as addGood, for Look; very large sums wrap around like any Java int.
	 */
	public void addLook(int look) {
		this.Look = this.Look + look;
	}

	/**
	 * Builds a label from grade and class: if Utility.isEmpty reports one side empty, the other is
	 * returned unchanged; otherwise suffixes are trimmed and the two are joined.
	 */
	public String getClassDisplay() {
		if (Utility.isEmpty(GradeName)) {
			return ClassName;
		} else if (Utility.isEmpty(ClassName)) {
			return GradeName;
		} else {
			String grade = GradeName;
			if (grade.contains("年级")) {
                // Cuts the last two characters whenever the text contains 年级, so 三年级 becomes 三.
                grade = GradeName.substring(0, GradeName.length() - 2);
            }

			String clazz = ClassName;
			if (clazz.contains("班")) {
                // Cuts the last character when 班 is present, so with 三年级 and 2班 the result is
                // 三(2)班.
                clazz = ClassName.substring(0, ClassName.length() - 1);
            }

			return String.format("%s(%s)班", grade, clazz);
		}
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getSchoolName() {
		return SchoolName;
	}

	public void setSchoolName(String schoolName) {
		SchoolName = schoolName;
	}

	public String getClassName() {
		return ClassName;
	}

	public void setClassName(String className) {
		ClassName = className;
	}

	public String getGradeName() {
		return GradeName;
	}

	public void setGradeName(String gradeName) {
		GradeName = gradeName;
	}

	public String getShareImageUrl() {
		return ShareImageUrl;
	}

	public void setShareImageUrl(String shareImageUrl) {
		ShareImageUrl = shareImageUrl;
	}
}
