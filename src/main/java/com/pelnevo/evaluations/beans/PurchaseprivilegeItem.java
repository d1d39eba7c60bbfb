/*
 * Holds a purchase option's id and price, which callers can only read, plus a selection flag that
 * callers set directly.
 */
package com.pelnevo.evaluations.beans;

/**
 * 会员购买选项（返回的 dataList 列表项）；checked 为界面上是否选中，不来自服务器
 */
public class PurchaseprivilegeItem {
    private int Id;
    private float Price;
    public boolean checked;

    public int getId() {
        return Id;
    }

    public float getPrice() {
        return Price;
    }
}
