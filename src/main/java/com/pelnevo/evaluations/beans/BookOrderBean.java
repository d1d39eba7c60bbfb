/*
 * Holds one book order as a plain data object: each field is set and read through its own setter
 * and getter, with no checks, conversions or derived values between them. The order's line items
 * sit in a list of BookOrderDetailBean, and both classes implement Serializable so the whole
 * order, list included, can go through Java serialization. No order of calls is required, and
 * unset fields keep Java defaults: 0 for numbers, null for strings, objects and the list.
 */
package com.pelnevo.evaluations.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class BookOrderBean implements Serializable {

    /**
     * Fields are capitalized to match their accessor names, and each setter takes a parameter of
     * the same name, so the this. prefix is what makes it write the field rather than the
     * parameter.
     */
    private int Id;
    private int UserId;
    private String Delivery;
    private String RealName;
    private String PostCode;
    private String PhoneNum;
    private double TotalPrice;
    private int IsTicket;
    private int TicketType;
    private String OrderCode;
    private String TicketTitle;
    private int Express;
    /**
     * ExpressCode and the three time fields typed Object below accept any value, so readers must
     * check the runtime type before casting.
     */
    private Object ExpressCode;
    private int IsDelete;
    private int OrderStatus;
    /**
     * CreateTime and CreateTimeStr are stored independently, so setting one leaves the other
     * unchanged; the same holds for PayTime and PayTimeStr.
     */
    private String CreateTime;
    private Object ExpressTime;
    private Object CompleteTime;
    private Object PayTime;
    private double ExpressPrice;
    private String ExpressName;
    private String CreateTimeStr;
    /**
     * Kept apart from MyOrderDetail: nothing in this class sets it from the list's size, so a bean
     * can hold a count of 3 with an empty or null list.
     */
    private int MyOrderDetailCount;
    private String PayTimeStr;
    /**
     * Stays null until setMyOrderDetail is called, so callers iterating it must handle null.
     */
    private ArrayList<BookOrderDetailBean> MyOrderDetail;

    public void setId(int Id) {
        this.Id = Id;
    }

    public void setUserId(int UserId) {
        this.UserId = UserId;
    }

    public void setDelivery(String Delivery) {
        this.Delivery = Delivery;
    }

    public void setRealName(String RealName) {
        this.RealName = RealName;
    }

    public void setPostCode(String PostCode) {
        this.PostCode = PostCode;
    }

    public void setPhoneNum(String PhoneNum) {
        this.PhoneNum = PhoneNum;
    }

    public void setTotalPrice(double TotalPrice) {
        this.TotalPrice = TotalPrice;
    }

    public void setIsTicket(int IsTicket) {
        this.IsTicket = IsTicket;
    }

    public void setTicketType(int TicketType) {
        this.TicketType = TicketType;
    }

    public void setOrderCode(String OrderCode) {
        this.OrderCode = OrderCode;
    }

    public void setTicketTitle(String TicketTitle) {
        this.TicketTitle = TicketTitle;
    }

    public void setExpress(int Express) {
        this.Express = Express;
    }

    public void setExpressCode(Object ExpressCode) {
        this.ExpressCode = ExpressCode;
    }

    public void setIsDelete(int IsDelete) {
        this.IsDelete = IsDelete;
    }

    public void setOrderStatus(int OrderStatus) {
        this.OrderStatus = OrderStatus;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public void setExpressTime(Object ExpressTime) {
        this.ExpressTime = ExpressTime;
    }

    public void setCompleteTime(Object CompleteTime) {
        this.CompleteTime = CompleteTime;
    }

    public void setPayTime(Object PayTime) {
        this.PayTime = PayTime;
    }

    public void setExpressPrice(double ExpressPrice) {
        this.ExpressPrice = ExpressPrice;
    }

    public void setExpressName(String ExpressName) {
        this.ExpressName = ExpressName;
    }

    public void setCreateTimeStr(String CreateTimeStr) {
        this.CreateTimeStr = CreateTimeStr;
    }

    public void setMyOrderDetailCount(int MyOrderDetailCount) {
        this.MyOrderDetailCount = MyOrderDetailCount;
    }

    public void setPayTimeStr(String PayTimeStr) {
        this.PayTimeStr = PayTimeStr;
    }

    public int getId() {
        return Id;
    }

    public int getUserId() {
        return UserId;
    }

    public String getDelivery() {
        return Delivery;
    }

    public String getRealName() {
        return RealName;
    }

    public String getPostCode() {
        return PostCode;
    }

    public String getPhoneNum() {
        return PhoneNum;
    }

    public double getTotalPrice() {
        return TotalPrice;
    }

    public int getIsTicket() {
        return IsTicket;
    }

    public int getTicketType() {
        return TicketType;
    }

    public String getOrderCode() {
        return OrderCode;
    }

    public String getTicketTitle() {
        return TicketTitle;
    }

    public int getExpress() {
        return Express;
    }

    public Object getExpressCode() {
        return ExpressCode;
    }

    public int getIsDelete() {
        return IsDelete;
    }

    public int getOrderStatus() {
        return OrderStatus;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public Object getExpressTime() {
        return ExpressTime;
    }

    public Object getCompleteTime() {
        return CompleteTime;
    }

    public Object getPayTime() {
        return PayTime;
    }

    public double getExpressPrice() {
        return ExpressPrice;
    }

    public String getExpressName() {
        return ExpressName;
    }

    public String getCreateTimeStr() {
        return CreateTimeStr;
    }

    public int getMyOrderDetailCount() {
        return MyOrderDetailCount;
    }

    public String getPayTimeStr() {
        return PayTimeStr;
    }

    /**
     * Returns the stored list itself, so adding or removing items through the result changes this
     * order's items.
     */
    public ArrayList<BookOrderDetailBean> getMyOrderDetail() {
        return MyOrderDetail;
    }

    /**
     * Keeps the caller's list by reference; the parameter's lowercase name differs from the field,
     * so no this. prefix is needed here.
     */
    public void setMyOrderDetail(ArrayList<BookOrderDetailBean> myOrderDetail) {
        MyOrderDetail = myOrderDetail;
    }
}
