/*
 * Holds one line item of a book order as a plain Serializable data object, kept in BookOrderBean's
 * detail list; each field has a matching setter and getter with no checks, and unset fields stay
 * 0, 0.0 or null.
 */
package com.pelnevo.evaluations.beans;

import java.io.Serializable;

public class BookOrderDetailBean implements Serializable {

    private int Number;
    private double Pirce;
    /**
     * DiscountPrice is stored as given and never computed from Pirce and Discount here, so the
     * three values can disagree unless callers keep them in step.
     */
    private double DiscountPrice;
    private double Discount;
    private String BookName;
    private String ImageUrl;
    private int BookId;
    private int Order;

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
}
