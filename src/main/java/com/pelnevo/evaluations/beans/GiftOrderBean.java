/*
 * Carries one gift order: the gift bought, its cost in credits and charge number, the buyer, its
 * status, and the shipping company and tracking code. Every field is set and read through its own
 * accessor, with no checks or derived values.
 */
package com.pelnevo.evaluations.beans;

public class GiftOrderBean {
	/**
	 * The company is an int code, and this class holds no text for it.
	 */
	private int ExpressCompany; // 快递公司
	private String ExpressCode; // 快递号
	public int getExpressCompany() {
		return ExpressCompany;
	}
	public void setExpressCompany(int expressCompany) {
		ExpressCompany = expressCompany;
	}
	public String getExpressCode() {
		return ExpressCode;
	}
	public void setExpressCode(String expressCode) {
		ExpressCode = expressCode;
	}
	private int OrderId;
	private String OrderCode;
	private int GiftId;
	private String GiftType;
	private String GiftName;
	private String ImageUrl;
	private int ChargeNum;
	/**
	 * Credits and ChargeNum are separate ints with no link between them in this class.
	 */
	private int Credits;
	/**
	 * Kept as a string; nothing here parses or checks its format.
	 */
	private String CreateTime;
	/**
	 * The numeric status and OrderStatusText are set separately, and changing one leaves the other
	 * as it was, so callers update both together.
	 */
	private int OrderStatus;
	private int UserId;
	private String RealName;
	private String OrderStatusText;

	public void setOrderId(int orderId) {
		OrderId = orderId;
	}

	public void setOrderCode(String orderCode) {
		OrderCode = orderCode;
	}

	public void setGiftId(int giftId) {
		GiftId = giftId;
	}

	public void setGiftType(String giftType) {
		GiftType = giftType;
	}

	public void setGiftName(String giftName) {
		GiftName = giftName;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public void setChargeNum(int chargeNum) {
		ChargeNum = chargeNum;
	}

	public void setCredits(int credits) {
		Credits = credits;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public void setOrderStatus(int orderStatus) {
		OrderStatus = orderStatus;
	}

	public void setUserId(int userId) {
		UserId = userId;
	}

	public void setRealName(String realName) {
		RealName = realName;
	}

	public void setOrderStatusText(String orderStatusText) {
		OrderStatusText = orderStatusText;
	}

	public int getOrderId() {
		return OrderId;
	}

	public String getOrderCode() {
		return OrderCode;
	}

	public int getGiftId() {
		return GiftId;
	}

	public String getGiftType() {
		return GiftType;
	}

	public String getGiftName() {
		return GiftName;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public int getChargeNum() {
		return ChargeNum;
	}

	public int getCredits() {
		return Credits;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public int getOrderStatus() {
		return OrderStatus;
	}

	public int getUserId() {
		return UserId;
	}

	public String getRealName() {
		return RealName;
	}

	public String getOrderStatusText() {
		return OrderStatusText;
	}

}
