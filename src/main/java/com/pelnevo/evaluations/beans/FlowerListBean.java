/*
 * One flower record: a content text, the flower count for it and its creation time, kept as a
 * string with no parsing.
 */
package com.pelnevo.evaluations.beans;

public class FlowerListBean {
	private String Content;
	private int FlowerCount;
	private String CreateTime;
	
	public void setContent(String content) {
		Content = content;
	}
	public void setFlowerCount(int flowerCount) {
		FlowerCount = flowerCount;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	
	public String getContent() {
		return Content;
	}
	public int getFlowerCount() {
		return FlowerCount;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	
	
}
