/*
 * Summarises one notice group: its name, the first notice's text and time, how many notices it
 * holds, and its notice type.
 */
package com.pelnevo.evaluations.beans;

public class NoteGroupBean {
	private String GroupName;
	private String FirstNotice;
	private String FirstTime;
	/**
	 * Set as given; it is not counted from any list here.
	 */
	private int NewsCount;
	/**
	 * The type stays an int, and values beyond those listed pass unchecked.
	 */
	private int NoticeType;// 提醒1,班级2,老师

	public int getNoticeType() {
		return NoticeType;
	}

	public void setNoticeType(int noticeType) {
		NoticeType = noticeType;
	}

	public int getNewsCount() {
		return NewsCount;
	}

	public void setNewsCount(int newsCount) {
		NewsCount = newsCount;
	}

	public String getGroupName() {
		return GroupName;
	}

	public void setGroupName(String groupName) {
		GroupName = groupName;
	}

	public String getFirstNotice() {
		return FirstNotice;
	}

	public void setFirstNotice(String firstNotice) {
		FirstNotice = firstNotice;
	}

	public String getFirstTime() {
		return FirstTime;
	}

	public void setFirstTime(String firstTime) {
		FirstTime = firstTime;
	}

}
