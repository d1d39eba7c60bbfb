/*
 * Gathers a user's profile summary: photo, sign-in state and count, and counts of activities,
 * money, orders, feels, tests, collections, privileges and coupons, plus the UserBean itself. Each
 * value is stored and returned as given; no count is computed here.
 */
package com.pelnevo.evaluations.beans;

public class MyInforBean {
	private String photo;
	/**
	 * An int flag whose range this class never checks.
	 */
	private int IsSign;
	private int signNum;
	private int actNum;
	private int moneyNum;
	/**
	 * Counts are ints that stay 0 if never assigned.
	 */
	private int orderNum;
	private int feelNum;
	private int testNum;
	private int collectionNum;//我的收藏数量;
	private int privilegeCount; // 特权数量;
	// 优惠券数量;
	private int couponCount;
	/**
	 * Null until setUser is called, so readers of getUser must handle a missing user.
	 */
	private UserBean user;

	public int getCouponCount() {
		return couponCount;
	}

	public void setCouponCount(int couponCount) {
		this.couponCount = couponCount;
	}

	public int getPrivilegeCount() {
		return privilegeCount;
	}

	public void setPrivilegeCount(int privilegeCount) {
		this.privilegeCount = privilegeCount;
	}

	public int getCollectionNum() {
		return collectionNum;
	}

	public void setCollectionNum(int collectionNum) {
		this.collectionNum = collectionNum;
	}

	public int getTestNum() {
		return testNum;
	}

	public void setTestNum(int testNum) {
		this.testNum = testNum;
	}

	public int getFeelNum() {
		return feelNum;
	}

	public void setFeelNum(int feelNum) {
		this.feelNum = feelNum;
	}

	public int getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public int getIsSign() {
		return IsSign;
	}

	public void setIsSign(int isSign) {
		IsSign = isSign;
	}

	public int getSignNum() {
		return signNum;
	}

	public void setSignNum(int signNum) {
		this.signNum = signNum;
	}

	public int getActNum() {
		return actNum;
	}

	public void setActNum(int actNum) {
		this.actNum = actNum;
	}

	public int getMoneyNum() {
		return moneyNum;
	}

	public void setMoneyNum(int moneyNum) {
		this.moneyNum = moneyNum;
	}

	public UserBean getUser() {
		return user;
	}

	public void setUser(UserBean user) {
		this.user = user;
	}
}
