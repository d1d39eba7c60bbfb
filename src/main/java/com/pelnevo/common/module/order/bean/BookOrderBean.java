/*
 * Holds one book order read from JSON through Gson, with each field bound to its key by
 * @SerializedName. It derives an OrderState from the numeric OrderStatus. getOrderState lets a
 * non-empty aftersalesCode override every known status with AFTER_SALES, while
 * getOrderStateIgnoreAfterSales returns the plain status, so aftersalesCode and OrderStatus
 * together decide what callers see. The order's lines live in MyOrderDetail as OrderBookDetailBean
 * objects, and both this class and those lines implement Serializable.
 */
package com.pelnevo.common.module.order.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.pelnevo.common.communiation.ResponseEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The Object-typed fields must hold Serializable values when this bean is written, or writeObject
 * throws NotSerializableException.
 */
public class BookOrderBean extends ResponseEntity implements Serializable {


    /**
     * Numeric order id. getOrderId returns the same value as a string.
     */
    @SerializedName("Id")
    private int Id;
    @SerializedName("UserId")
    private int UserId;
    @SerializedName("Delivery")
    private String Delivery;
    @SerializedName("RealName")
    private String RealName;
    @SerializedName("PostCode")
    private String PostCode;
    @SerializedName("PhoneNum")
    private String PhoneNum;
    /**
     * TotalPrice and the other money fields are doubles taken as the JSON gives them. Nothing here
     * converts units or checks that they add up.
     */
    @SerializedName("TotalPrice")
    private double TotalPrice;
    @SerializedName("IsTicket")
    private int IsTicket;
    @SerializedName("TicketType")
    private int TicketType;
    @SerializedName("OrderCode")
    private String OrderCode;
    @SerializedName("TicketTitle")
    private String TicketTitle;
    @SerializedName("Express")
    private int Express;
    @SerializedName("ExpressCode")
    private String ExpressCode;
    @SerializedName("IsDelete")
    private int IsDelete;
    /**
     * Raw status code read by both state getters. Only 0 to 5 map to a known state; any other
     * value gives UNKNOWN.
     */
    @SerializedName("OrderStatus")
    private int OrderStatus;
    @SerializedName("CreateTime")
    private String CreateTime;
    /**
     * ExpressTime, CompleteTime and PayTime are typed Object, so Gson stores whatever JSON type
     * arrives, such as a String, a Double or a map. The matching ...Str fields are separate, and
     * nothing here keeps the two in step.
     */
    @SerializedName("ExpressTime")
    private Object ExpressTime;
    @SerializedName("CompleteTime")
    private Object CompleteTime;
    @SerializedName("PayTime")
    private Object PayTime;
    @SerializedName("ExpressPrice")
    private double ExpressPrice;
    @SerializedName("ExpressName")
    private String ExpressName;
    @SerializedName("CreateTimeStr")
    private String CreateTimeStr;
    /**
     * Server-supplied count kept apart from MyOrderDetail. Nothing ties it to that list's size.
     */
    @SerializedName("MyOrderDetailCount")
    private int MyOrderDetailCount;
    /**
     * Starts as an empty list for an instance made with new. setMyOrderDetail can replace it,
     * including with null.
     */
    @SerializedName("MyOrderDetail")
    private ArrayList<OrderBookDetailBean> MyOrderDetail = new ArrayList<>();
    @SerializedName("PayTimeStr")
    private String PayTimeStr;
    @SerializedName("BuyCount")
    private int BuyCount;
    @SerializedName("OrderTotalMoney")
    private double OrderTotalMoney;
    @SerializedName("BookTotalMoney")
    private double BookTotalMoney;
    @SerializedName("DiscountMoney")
    private double DiscountMoney;
    /**
     * Text sent alongside OrderStatus. Neither state getter reads it.
     */
    @SerializedName("OrderStatusStr")
    private String OrderStatusStr;
    @SerializedName("InvoiceStatus")
    private int InvoiceStatus;
    @SerializedName("InvoiceStatusStr")
    private String InvoiceStatusStr;
    @SerializedName("InvoiceId")
    private int InvoiceId;
    @SerializedName("ExpressTimeStr")
    private String ExpressTimeStr;
    @SerializedName("CompleteTimeStr")
    private String CompleteTimeStr;
    /**
     * Any non-empty code makes getOrderState report AFTER_SALES for statuses 0 to 5.
     */
    @SerializedName("aftersalesCode")
    private String aftersalesCode;// 受否存在售后code

    /**
     * Builds a new OrderState on each call, checking isAfterSales inside each known case. For
     * example, status 2 with aftersalesCode "A1" gives AFTER_SALES, and the same status with a
     * null or empty code gives PAID_SENDED_NOSIGN. Status 9 gives UNKNOWN whatever the code.
     */
    public OrderState getOrderState() {
        OrderState state = null;
        switch (OrderStatus) {
            case 0:
                // Every known case repeats this check. A new status case must repeat it too, or
                // that status will never report AFTER_SALES.
                if (isAfterSales()) {
                    state = new OrderState(OrderState.AFTER_SALES);
                } else {
                    state = new OrderState(OrderState.UNPAID);
                }
                break;
            case 1:
                if (isAfterSales()) {
                    state = new OrderState(OrderState.AFTER_SALES);
                } else {
                    state = new OrderState(OrderState.PAID_UNSEND);
                }
                break;
            case 2:
                if (isAfterSales()) {
                    state = new OrderState(OrderState.AFTER_SALES);
                } else {
                    state = new OrderState(OrderState.PAID_SENDED_NOSIGN);
                }
                break;
            case 3:
                if (isAfterSales()) {
                    state = new OrderState(OrderState.AFTER_SALES);
                } else {
                    state = new OrderState(OrderState.PAID_SENDED_SIGNED);
                }
                break;
            case 4:
                if (isAfterSales()) {
                    state = new OrderState(OrderState.AFTER_SALES);
                } else {
                    state = new OrderState(OrderState.UNPAID_CANCELED);
                }
                break;
            case 5:
                if (isAfterSales()) {
                    state = new OrderState(OrderState.AFTER_SALES);
                } else {
                    state = new OrderState(OrderState.CLOSED);
                }
                break;
            // Unknown codes skip the after-sales check, so an unrecognised status never reports
            // AFTER_SALES.
            default:
                state = new OrderState(OrderState.UNKNOWN);
                break;
        }
        return state;
    }

    // 不考虑是否有售后
    public OrderState getOrderStateIgnoreAfterSales() {
        OrderState state = null;
        // Uses the same code-to-state mapping as getOrderState, so status 2 gives
        // PAID_SENDED_NOSIGN even when aftersalesCode is set. Keep the two switches in step when
        // adding a status.
        switch (OrderStatus) {
            case 0:
                state = new OrderState(OrderState.UNPAID);
                break;
            case 1:
                state = new OrderState(OrderState.PAID_UNSEND);
                break;
            case 2:
                state = new OrderState(OrderState.PAID_SENDED_NOSIGN);
                break;
            case 3:
                state = new OrderState(OrderState.PAID_SENDED_SIGNED);
                break;
            case 4:
                state = new OrderState(OrderState.UNPAID_CANCELED);
                break;
            case 5:
                state = new OrderState(OrderState.CLOSED);

                break;
            default:
                state = new OrderState(OrderState.UNKNOWN);
                break;
        }
        return state;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so a missing key and an empty string
     * both mean no after-sales.
     */
    public boolean isAfterSales() {
        return !TextUtils.isEmpty(aftersalesCode);
    }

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

    public void setExpressCode(String ExpressCode) {
        this.ExpressCode = ExpressCode;
    }

    public void setIsDelete(int IsDelete) {
        this.IsDelete = IsDelete;
    }

    /**
     * The next call to either state getter reads the new value.
     */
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

    public void setBuyCount(int BuyCount) {
        this.BuyCount = BuyCount;
    }

    public void setOrderTotalMoney(double OrderTotalMoney) {
        this.OrderTotalMoney = OrderTotalMoney;
    }

    public void setBookTotalMoney(double BookTotalMoney) {
        this.BookTotalMoney = BookTotalMoney;
    }

    public void setDiscountMoney(double DiscountMoney) {
        this.DiscountMoney = DiscountMoney;
    }

    public void setOrderStatusStr(String OrderStatusStr) {
        this.OrderStatusStr = OrderStatusStr;
    }

    public void setInvoiceStatus(int InvoiceStatus) {
        this.InvoiceStatus = InvoiceStatus;
    }

    public void setInvoiceStatusStr(String InvoiceStatusStr) {
        this.InvoiceStatusStr = InvoiceStatusStr;
    }

    public void setInvoiceId(int InvoiceId) {
        this.InvoiceId = InvoiceId;
    }

    public int getId() {
        return Id;
    }

    /**
     * Builds the string by concatenation. For example, Id 1024 gives "1024", and an Id never
     * assigned gives "0".
     */
    public String getOrderId() {
        return Id + "";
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

    public String getExpressCode() {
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
     * Returns the live list, not a copy, so changes made through it change this order.
     */
    public ArrayList<OrderBookDetailBean> getMyOrderDetail() {
        return MyOrderDetail;
    }

    public void setMyOrderDetail(ArrayList<OrderBookDetailBean> MyOrderDetail) {
        this.MyOrderDetail = MyOrderDetail;
    }

    public int getBuyCount() {
        return BuyCount;
    }

    public double getOrderTotalMoney() {
        return OrderTotalMoney;
    }

    public double getBookTotalMoney() {
        return BookTotalMoney;
    }

    public double getDiscountMoney() {
        return DiscountMoney;
    }

    public String getOrderStatusStr() {
        return OrderStatusStr;
    }

    public int getInvoiceStatus() {
        return InvoiceStatus;
    }

    public String getInvoiceStatusStr() {
        return InvoiceStatusStr;
    }

    public int getInvoiceId() {
        return InvoiceId;
    }

    public String getExpressTimeStr() {
        return ExpressTimeStr;
    }

    /**
     * The ...Str time setters change only the string form; the Object fields ExpressTime and
     * CompleteTime stay as they were.
     */
    public void setExpressTimeStr(String expressTimeStr) {
        ExpressTimeStr = expressTimeStr;
    }

    public String getCompleteTimeStr() {
        return CompleteTimeStr;
    }

    public void setCompleteTimeStr(String completeTimeStr) {
        CompleteTimeStr = completeTimeStr;
    }

    public String getAftersalesCode() {
        return aftersalesCode;
    }

    /**
     * A non-empty code switches getOrderState to AFTER_SALES for statuses 0 to 5. Null or ""
     * switches it back.
     */
    public void setAftersalesCode(String aftersalesCode) {
        this.aftersalesCode = aftersalesCode;
    }
}
