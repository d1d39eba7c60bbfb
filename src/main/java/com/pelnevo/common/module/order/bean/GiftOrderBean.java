/*
 * Holds one gift order as plain fields with getters and setters and no logic. Unlike the annotated
 * beans in this package, its fields carry no @SerializedName, so any Gson reading depends on the
 * JSON keys matching these capitalised field names exactly.
 */
package com.pelnevo.common.module.order.bean;

public class GiftOrderBean {
    private int OrderId;
    private String OrderCode;
    private int GiftId;
    private String GiftType;
    private String GiftName;
    private String ImageUrl;
    private int ChargeNum;
    private int Credits;
    /**
     * Kept as the raw string; nothing here parses it.
     */
    private String CreateTime;
    private int OrderStatus;
    private int UserId;
    private String RealName;
    /**
     * Status text kept beside the numeric OrderStatus; nothing here derives one from the other.
     */
    private String OrderStatusText;
    /**
     * This int field has the same name as the ExpressCompany enum in this package. Inside this
     * class, a bare ExpressCompany.getValue(...) resolves to the field, not the type, and fails to
     * compile, so write the enum with its full package name. If the value is one of that enum's
     * keys, 1 to 9, getValue(int) gives the name; any other number gives the fallback text.
     */
    private int ExpressCompany;
    private String ExpressCode;


    /**
     * Returns the raw int, not an enum constant.
     */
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

    public void setOrderId(int OrderId) {
        this.OrderId = OrderId;
    }

    public void setOrderCode(String OrderCode) {
        this.OrderCode = OrderCode;
    }

    public void setGiftId(int GiftId) {
        this.GiftId = GiftId;
    }

    public void setGiftType(String GiftType) {
        this.GiftType = GiftType;
    }

    public void setGiftName(String GiftName) {
        this.GiftName = GiftName;
    }

    public void setImageUrl(String ImageUrl) {
        this.ImageUrl = ImageUrl;
    }

    public void setChargeNum(int ChargeNum) {
        this.ChargeNum = ChargeNum;
    }

    public void setCredits(int Credits) {
        this.Credits = Credits;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public void setOrderStatus(int OrderStatus) {
        this.OrderStatus = OrderStatus;
    }

    public void setUserId(int UserId) {
        this.UserId = UserId;
    }

    public void setRealName(String RealName) {
        this.RealName = RealName;
    }

    public void setOrderStatusText(String OrderStatusText) {
        this.OrderStatusText = OrderStatusText;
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
