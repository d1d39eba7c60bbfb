/*
 * Carries one banner entry's type code, content id and image URL, exposed through getters only and
 * no setters.
 */
package com.pelnevo.evaluations.ximalaya.bean;

/**
 * 听书首页的轮播图；type 为 1 时 contentId 是专辑 id
 */
public class BannerBean {
	private int type;
	private long contentId;
	private String imageUrl;

	public int getType() {
		return type;
	}

	public long getContentId() {
		return contentId;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
