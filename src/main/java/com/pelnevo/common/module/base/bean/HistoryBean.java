/*
 * Mutable record of one entry with an id, month, day, title and content. The month is an int while
 * the day is a String, and nothing here checks or links the two.
 */
package com.pelnevo.common.module.base.bean;

public class HistoryBean {
	private String Id;
	private int Month;
	private String Day;
	private String Title;
	private String Content;

	public void setId(String id) {
		Id = id;
	}
	public void setMonth(int month) {
		Month = month;
	}
	public void setDay(String day) {
		Day = day;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public void setContent(String content) {
		Content = content;
	}

	public String getId() {
		return Id;
	}
	public int getMonth() {
		return Month;
	}
	public String getDay() {
		return Day;
	}
	public String getTitle() {
		return Title;
	}
	public String getContent() {
		return Content;
	}
}
