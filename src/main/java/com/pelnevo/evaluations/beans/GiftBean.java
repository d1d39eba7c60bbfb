/*
 * Holds one gift item as a mutable bean, with a plain getter and setter for each field and no
 * logic between them. Numeric fields keep their Java defaults (0 or 0.0f) and strings stay null
 * until set, so callers must fill every field they later read. Nothing in the class relates one
 * field to another.
 */
package com.pelnevo.evaluations.beans;

public class GiftBean {

    private int Id;
    private String GiftName;
    private String ImageUrl;
    private int Credits;
    private int GiftStatus;
    /**
     * Stock and Credits are ints stored unchecked, so zero or negative values pass through their
     * setters unchanged.
     */
    private int Stock;
    private String GiftIntroduce;
    private String Remark;
    /**
     * Price and Hits are floats, which keep only about seven significant digits, so a value such
     * as 12345.67 is already at that limit.
     */
    private float Price;
    private String LastUpdateTime;
    private float Hits;
    /**
     * GiftStatusStr is a separate string, and setting GiftStatus does not update it; CreateTimeStr
     * likewise has no link to LastUpdateTime.
     */
    private String GiftStatusStr;
    private String CreateTimeStr;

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
