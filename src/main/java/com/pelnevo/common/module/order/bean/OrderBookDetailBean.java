/*
 * Holds one book line of a BookOrderBean, read from JSON by @SerializedName keys, plus
 * returnNumber and isSelected, which have no annotation. It implements Serializable so it travels
 * with its parent order. Both unannotated fields are serialized too, since neither is transient.
 */
package com.pelnevo.common.module.order.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderBookDetailBean implements Serializable {
    @SerializedName("Number")
    private int Number;
    /**
     * The JSON key is spelled "Pirce" and the field and accessors follow it. Renaming the field
     * keeps working only while the annotation value stays "Pirce".
     */
    @SerializedName("Pirce")
    private double Pirce;
    /**
     * Prices here are doubles, while BookReturnDetailsBean keeps its prices as ints.
     */
    @SerializedName("DiscountPrice")
    private double DiscountPrice;
    @SerializedName("Discount")
    private double Discount;
    @SerializedName("BookName")
    private String BookName;
    @SerializedName("ImageUrl")
    private String ImageUrl;
    @SerializedName("BookId")
    private int BookId;
    @SerializedName("Order")
    private int Order;
    // 售后数量
    private int returnNumber;
    // 是否被选
    private boolean isSelected;

    public void setNumber(int Number) {
        this.Number = Number;
    }

    public void setPirce(double Pirce) {
        this.Pirce = Pirce;
    }

    public void setDiscountPrice(double DiscountPrice) {
        this.DiscountPrice = DiscountPrice;
    }

    public void setDiscount(double Discount) {
        this.Discount = Discount;
    }

    public void setBookName(String BookName) {
        this.BookName = BookName;
    }

    public void setImageUrl(String ImageUrl) {
        this.ImageUrl = ImageUrl;
    }

    public void setBookId(int BookId) {
        this.BookId = BookId;
    }

    public void setOrder(int Order) {
        this.Order = Order;
    }

    public int getNumber() {
        return Number;
    }

    public double getPirce() {
        return Pirce;
    }

    public double getDiscountPrice() {
        return DiscountPrice;
    }

    public double getDiscount() {
        return Discount;
    }

    public String getBookName() {
        return BookName;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public int getBookId() {
        return BookId;
    }

    public int getOrder() {
        return Order;
    }

    /**
     * Defaults to 0 until set. Nothing here bounds it by Number, so a caller can set more than the
     * line holds.
     */
    public int getReturnNumber() {
        return returnNumber;
    }

    public void setReturnNumber(int returnNumber) {
        this.returnNumber = returnNumber;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Sets the unannotated isSelected field, which Gson fills only from a key named isSelected.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
