/*
 * Holds the data of one coupon as a mutable bean: each private field has a plain getter and
 * setter, with no validation and no values derived from other fields. All state changes come from
 * callers, and CouponSelectEvent carries an instance as its payload.
 */
package com.pelnevo.evaluations.beans;

/**
 * 优惠券实体
 *
 */
public class CouponItemBean {

    private int Id;
    private String ContentStr;
    private String EndTimeStr;
    /**
     * Cut, Discount and Full start at 0.0 until set, and the setters store any double unchecked,
     * including negative values or NaN.
     */
    private double Cut;
    private double Discount;
    private double Full;
    private int CardType;
    private int State;
    private String CardId;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getContentStr() {
        return ContentStr;
    }

    public void setContentStr(String contentStr) {
        ContentStr = contentStr;
    }

    public String getEndTimeStr() {
        return EndTimeStr;
    }

    public void setEndTimeStr(String endTimeStr) {
        EndTimeStr = endTimeStr;
    }

    public double getCut() {
        return Cut;
    }

    public void setCut(double cut) {
        Cut = cut;
    }

    public double getDiscount() {
        return Discount;
    }

    public void setDiscount(double discount) {
        Discount = discount;
    }

    public double getFull() {
        return Full;
    }

    public void setFull(double full) {
        Full = full;
    }

    public int getCardType() {
        return CardType;
    }

    public void setCardType(int cardType) {
        CardType = cardType;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public String getCardId() {
        return CardId;
    }

    public void setCardId(String cardId) {
        CardId = cardId;
    }
}
