/*
 * Holds one notice: its id, secondary type, argument string, title, content, notice type, creation
 * time and read flag, each with a plain getter and setter.
 */
package com.pelnevo.evaluations.beans;

public class NoteDetailBean {
	private int NoteId;
	/**
	 * 二级类型 1，班级 2，班级通知 3，邀请老师--
	 */
	private int SecondaryType;
	/**
	 * Kept as one raw string; this class does not split or parse it.
	 */
	private String Args;
	private String Title;
	private String NoticeContent;
	private int NoticeType; // 1、老师布置的作业完成情况通知班级，2、作业完成情况通知老已
	private String CreateTime;
	/**
	 * An int flag; nothing here limits it to 0 or 1 or flips it when the notice is read.
	 */
	private int IsRead;

	public int getNoteId() {
		return NoteId;
	}

	public void setNoteId(int noteId) {
		NoteId = noteId;
	}

	public int getSecondaryType() {
		return SecondaryType;
	}

	public void setSecondaryType(int secondaryType) {
		SecondaryType = secondaryType;
	}

	public String getArgs() {
		return Args;
	}

	public void setArgs(String args) {
		Args = args;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getNoticeContent() {
		return NoticeContent;
	}

	public void setNoticeContent(String noticeContent) {
		NoticeContent = noticeContent;
	}

	public int getNoticeType() {
		return NoticeType;
	}

	public void setNoticeType(int noticeType) {
		NoticeType = noticeType;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public int getIsRead() {
		return IsRead;
	}

	public void setIsRead(int isRead) {
		IsRead = isRead;
	}
}
