/*
 * Plain data holder for one gift in the points shop, with a getter and setter per field and no
 * validation.
 */
package com.pelnevo.common.module.giftshop.bean;

public class GiftBean {
	/**
	 * Passed as the id when GiftShopAdapter opens the gift detail screen.
	 */
	private int Id;// 礼品id
	private String GiftName;// 礼品名称
	private String ImageUrl;// 礼品图片url
	/**
	 * Points a gift costs; GiftShopAdapter shows it with the 积分 suffix.
	 */
	private int Credits;// 积分
	/**
	 * GiftStatus is numeric while GiftStatusStr carries its display text; the two are set
	 * independently and nothing here keeps them in agreement.
	 */
	private int GiftStatus;// 礼品状态
	/**
	 * Zero or below makes GiftShopAdapter disable the exchange button and show the sold-out layer.
	 */
	private int Stock;// 库存
	private String GiftIntroduce;// 礼品介绍
	private String Remark;// 备注
	private float Price;// 价格
	private float Hits;// 点击次数
	private String GiftStatusStr;// 礼品状态文本
	/**
	 * Times are held as strings and are not parsed here.
	 */
	private String LastUpdateTime;// 最新更新时间
	private String CreateTimeStr;// 发布时间

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getGiftName() {
		return GiftName;
	}

	public void setGiftName(String giftName) {
		GiftName = giftName;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public int getCredits() {
		return Credits;
	}

	public void setCredits(int credits) {
		Credits = credits;
	}

	public int getGiftStatus() {
		return GiftStatus;
	}

	public void setGiftStatus(int giftStatus) {
		GiftStatus = giftStatus;
	}

	public int getStock() {
		return Stock;
	}

	public void setStock(int stock) {
		Stock = stock;
	}

	public String getGiftIntroduce() {
		return GiftIntroduce;
	}

	public void setGiftIntroduce(String giftIntroduce) {
		GiftIntroduce = giftIntroduce;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public float getPrice() {
		return Price;
	}

	public void setPrice(float price) {
		Price = price;
	}

	public float getHits() {
		return Hits;
	}

	public void setHits(float hits) {
		Hits = hits;
	}

	public String getLastUpdateTime() {
		return LastUpdateTime;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		LastUpdateTime = lastUpdateTime;
	}

	public String getGiftStatusStr() {
		return GiftStatusStr;
	}

	public void setGiftStatusStr(String giftStatusStr) {
		GiftStatusStr = giftStatusStr;
	}

	public String getCreateTimeStr() {
		return CreateTimeStr;
	}

	public void setCreateTimeStr(String createTimeStr) {
		CreateTimeStr = createTimeStr;
	}

}
