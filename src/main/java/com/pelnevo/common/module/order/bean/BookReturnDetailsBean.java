/*
 * Holds one book line of an after-sales request, read from JSON by @SerializedName keys. It adds
 * two unannotated fields, returnNumber and isSelected. Prices arrive as ints and are offered both
 * raw and converted through MoneyUtils.cent2yuan.
 */
package com.pelnevo.common.module.order.bean;

import com.google.gson.annotations.SerializedName;
import com.pelnevo.common.utils.MoneyUtils;

public class BookReturnDetailsBean {

    @SerializedName("BookId")
    private int bookId;
    @SerializedName("BookName")
    private String bookName;
    @SerializedName("ImageUrl")
    private String imageUrl;
    @SerializedName("Number")
    private int number;
    /**
     * price and discountPrice are ints. getPrice and getDiscountPrice widen them to double
     * unchanged, while the ByYuan getters pass them through MoneyUtils.cent2yuan.
     */
    @SerializedName("Price")
    private int price;
    @SerializedName("DiscountPrice")
    private int discountPrice;
    /**
     * Per-book code; unlike in BookOrderBean, no method here derives anything from it.
     */
    @SerializedName("AftersalesCode")
    private String aftersalesCode;// 受否存在售后code
    // 售后数量
    private int returnNumber;
    // 是否被选
    private boolean isSelected;

    /**
     * Converts on each call, so a later setPrice shows up in the result.
     */
    public Double getPriceByYuan(){
        return MoneyUtils.cent2yuan(price);
    }
    public Double getDiscountPriceByYuan(){
        return MoneyUtils.cent2yuan(discountPrice);
    }

    public int getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getNumber() {
        return number;
    }

    public double getPrice() {
        return price;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public int getReturnNumber() {
        return returnNumber;
    }

    public String getAftersalesCode() {
        return aftersalesCode;
    }

    public void setAftersalesCode(String aftersalesCode) {
        this.aftersalesCode = aftersalesCode;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * Takes the same int unit as the JSON Price field; there is no setter for the converted value.
     */
    public void setPrice(int price) {
        this.price = price;
    }

    public void setDiscountPrice(int discountPrice) {
        this.discountPrice = discountPrice;
    }

    public void setReturnNumber(int returnNumber) {
        this.returnNumber = returnNumber;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
