/*
 * Holds one after-sales record decoded from JSON, with each field bound to its server key by
 * Gson's @SerializedName, and extends ResponseEntity. Besides plain accessors it offers three
 * derived views. getOrderReturnState combines afterSalesType and status into an OrderReturnState
 * subclass. The two express-company getters pass stored carrier codes to ExpressCompany.getValue.
 * getReturnedBookList always hands back a non-null list of BookReturnDetailsBean items. Each view
 * reads the raw fields on every call and caches nothing, so changing status or afterSalesType
 * through a setter changes the next state returned.
 */
package com.pelnevo.common.module.order.bean;

import com.google.gson.annotations.SerializedName;
import com.pelnevo.common.communiation.ResponseEntity;

import java.util.ArrayList;

/**
 * Gson maps each JSON key to a field through its annotation rather than the Java field name, so
 * fields may be renamed freely but the annotation strings must match the server keys exactly.
 */
public class OrderReturnDetailsBean extends ResponseEntity {

    /**
     * The three *TimeStr fields come from separate keys from CreateTime, CheckTime and RefundTime
     * below; all are kept as raw strings and nothing in this class parses or relates them.
     */
    @SerializedName("CreateTimeStr")
    private String CreateTimeStr;

    @SerializedName("CheckTimeStr")
    private String CheckTimeStr;

    @SerializedName("RefundTimeStr")
    private String RefundTimeStr;

    /**
     * Meaningful only together with afterSalesType, since getOrderReturnState reads the same
     * number differently per type; for example, 7 becomes STATE_FAILED for type 0 but
     * STATE_REVIEW_FAILED for types 1 and 2.
     */
    @SerializedName("Status")
    private int status;

    @SerializedName("StatusStr")
    private String statusStr;

    @SerializedName("AftersalesCode")
    private String aftersalesCode;

    @SerializedName("OrderId")
    private int orderId;

    @SerializedName("OrderCode")
    private String orderCode;

    /**
     * getOrderReturnState handles only 0, 1 and 2, which select RMReturnState, RMRGReturnState and
     * EXReturnState; any other value yields null.
     */
    @SerializedName("AfterSalesType")
    private int afterSalesType;

    @SerializedName("Reason")
    private String reason;

    @SerializedName("Instruction")
    private String instruction;

    @SerializedName("RefundAmount")
    private int refundAmount;

    @SerializedName("CreateTime")
    private String createTime;

    @SerializedName("CheckStatus")
    private int checkStatus;

    @SerializedName("CheckTime")
    private String checkTime;

    @SerializedName("CheckUser")
    private int checkUser;

    @SerializedName("CheckReason")
    private String checkReason;

    @SerializedName("IsRefund")
    private int isRefund;

    @SerializedName("RefundTime")
    private String refundTime;

    /**
     * Integer carrier code; getCustomerExpressCompanyName resolves it through
     * ExpressCompany.getValue on each call.
     */
    @SerializedName("CustomerExpressCompany")
    private int customerExpressCompany;

    @SerializedName("CustomerExpressCode")
    private String customerExpressCode;

    @SerializedName("SellerExpressCompany")
    private int sellerExpressCompany;

    /**
     * The Java name differs in spelling from the JSON key, but only the annotation decides the
     * mapping; renaming this field would also rename the public getter and setter that callers
     * use.
     */
    @SerializedName("SellerExpressCode")
    private String sellerExperssCode;

    /**
     * Filled from the AftersalesDetail key; may also be replaced wholesale through
     * setReturnedBookList.
     */
    @SerializedName("AftersalesDetail")
    private ArrayList<BookReturnDetailsBean> returnedBookList;


    /**
     * Stored and exposed through getters only; getOrderReturnState does not consider it.
     */
    @SerializedName("ReceiveStatus")
    private int ReceiveStatus;  //  卖家-收件信息 状态

    @SerializedName("ReceiveReason")
    private String ReceiveReason;  //  卖家-收件信息拒绝


    /**
     * Starts with an empty list so a bean built here, or decoded from data without
     * AftersalesDetail, holds a list instead of null.
     */
    public OrderReturnDetailsBean() {
        returnedBookList = new ArrayList<>();
    }

    /**
     * 获取售后状态
     */
    public OrderReturnState getOrderReturnState() {
        // Stays null for any type and status pair not listed below, so callers must handle a null
        // result.
        OrderReturnState orderReturnState = null;
        // Outer switch picks the state family from afterSalesType; inner switches translate the
        // server status into that family's constant, which differs numerically from the status
        // itself.
        switch (afterSalesType) {
            // Refund-only: for example, status 5 becomes RMReturnState(STATE_RM_TODO), that is 30
            // + 4 = 34, whose getType() returns RETURN_TYPE_RM_ONLY (1), not the afterSalesType
            // value 0.
            case 0:
                // Only statuses 0, 5, 6 and 7 are mapped for this type; statuses 1 to 4 and 8 give
                // null.
                switch (status) {
                    case 0:
                        orderReturnState = new OrderReturnState.RMReturnState(OrderReturnState.RMReturnState.STATE_REVIEW_TODO);
                        break;
                    case 5:
                        orderReturnState = new OrderReturnState.RMReturnState(OrderReturnState.RMReturnState.STATE_RM_TODO);
                        break;
                    case 6:
                        orderReturnState = new OrderReturnState.RMReturnState(OrderReturnState.RMReturnState.STATE_SUCCESS);
                        break;
                    case 7:
                        orderReturnState = new OrderReturnState.RMReturnState(OrderReturnState.RMReturnState.STATE_FAILED);
                        break;
                }
                break;
            // Refund with return: status 2 becomes RMRGReturnState(STATE_RG_CONFIRM_TODO) = 40 + 4
            // = 44, and getType() returns RETURN_TYPE_RM_RG (2).
            case 1:
                // Statuses 3 and 4 are not mapped for this type and give null.
                switch (status) {
                    case 0:
                        orderReturnState = new OrderReturnState.RMRGReturnState(OrderReturnState.RMRGReturnState.STATE_REVIEW_TODO);
                        break;
                    case 7:
                        orderReturnState = new OrderReturnState.RMRGReturnState(OrderReturnState.RMRGReturnState.STATE_REVIEW_FAILED);
                        break;
                    case 1:
                        orderReturnState = new OrderReturnState.RMRGReturnState(OrderReturnState.RMRGReturnState.STATE_RG_TODO);
                        break;
                    case 8:
                        orderReturnState = new OrderReturnState.RMRGReturnState(OrderReturnState.RMRGReturnState.STATE_RG_FAILED);
                        break;
                    case 2:
                        orderReturnState = new OrderReturnState.RMRGReturnState(OrderReturnState.RMRGReturnState.STATE_RG_CONFIRM_TODO);
                        break;
                    case 5:
                        orderReturnState = new OrderReturnState.RMRGReturnState(OrderReturnState.RMRGReturnState.STATE_RM_TODO);
                        break;
                    case 6:
                        orderReturnState = new OrderReturnState.RMRGReturnState(OrderReturnState.RMRGReturnState.STATE_RM_SUCCESS);
                        break;
                }
                break;
            // Exchange: status 3 becomes EXReturnState(STATE_EX_SELLER_SEND) = 50 + 6 = 56, and
            // getType() returns RETURN_TYPE_EX (3).
            case 2:
                // Status 5 has no case here and gives null, and status 6 means exchange success
                // rather than a refund.
                switch (status) {
                    case 0:
                        orderReturnState = new OrderReturnState.EXReturnState(OrderReturnState.EXReturnState.STATE_REVIEW_TODO);
                        break;
                    case 7:
                        orderReturnState = new OrderReturnState.EXReturnState(OrderReturnState.EXReturnState.STATE_REVIEW_FAILED);
                        break;
                    case 1:
                        orderReturnState = new OrderReturnState.EXReturnState(OrderReturnState.EXReturnState.STATE_RG_TODO);
                        break;
                    case 8:
                        orderReturnState = new OrderReturnState.EXReturnState(OrderReturnState.EXReturnState.STATE_RG_FAILED);
                        break;
                    case 2:
                        orderReturnState = new OrderReturnState.EXReturnState(OrderReturnState.EXReturnState.STATE_RG_CONFIRM_TODO);
                        break;
                    case 3:
                        orderReturnState = new OrderReturnState.EXReturnState(OrderReturnState.EXReturnState.STATE_EX_SELLER_SEND);
                        break;
                    case 4:
                        orderReturnState = new OrderReturnState.EXReturnState(OrderReturnState.EXReturnState.STATE_EX_CUSTOMER_RECEIVE);
                        break;
                    case 6:
                        orderReturnState = new OrderReturnState.EXReturnState(OrderReturnState.EXReturnState.STATE_EX_SUCCESS);
                        break;
                }
                break;
        }
        return orderReturnState;
    }


    /**
     * Creates the list lazily because the field can become null after construction, through
     * setReturnedBookList(null) or decoding that writes null. The list is returned by reference,
     * so callers' edits change this bean.
     */
    public ArrayList<BookReturnDetailsBean> getReturnedBookList() {
        if (returnedBookList == null) {
            returnedBookList = new ArrayList<>();
        }
        return returnedBookList;
    }

    /**
     * 卖家快递公司名称
     */
    public String getSellerExpressCompanyName() {
        // Looks up the seller carrier code on every call; the result depends entirely on
        // ExpressCompany.getValue.
        return ExpressCompany.getValue(sellerExpressCompany);
    }


    /**
     * 用户快递公司名称
     */
    public String getCustomerExpressCompanyName() {
        return ExpressCompany.getValue(customerExpressCompany);
    }

    /**
     * Stores the given reference as is, including null, which getReturnedBookList later replaces
     * with a new empty list.
     */
    public void setReturnedBookList(ArrayList<BookReturnDetailsBean> returnedBookList) {
        this.returnedBookList = returnedBookList;
    }

    public String getCreateTimeStr() {
        return CreateTimeStr;
    }

    public String getCheckTimeStr() {
        return CheckTimeStr;
    }

    public String getRefundTimeStr() {
        return RefundTimeStr;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public String getAftersalesCode() {
        return aftersalesCode;
    }

    public int getOrderId() {
        return orderId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public int getAfterSalesType() {
        return afterSalesType;
    }

    public String getReason() {
        return reason;
    }

    public String getInstruction() {
        return instruction;
    }

    public int getRefundAmount() {
        return refundAmount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public int getCheckUser() {
        return checkUser;
    }

    public String getCheckReason() {
        return checkReason;
    }

    public int getIsRefund() {
        return isRefund;
    }

    public String getRefundTime() {
        return refundTime;
    }

    public int getCustomerExpressCompany() {
        return customerExpressCompany;
    }

    public String getCustomerExpressCode() {
        return customerExpressCode;
    }

    public int getSellerExpressCompany() {
        return sellerExpressCompany;
    }

    public String getSellerExperssCode() {
        return sellerExperssCode;
    }

    public void setCreateTimeStr(String createTimeStr) {
        CreateTimeStr = createTimeStr;
    }

    public void setCheckTimeStr(String checkTimeStr) {
        CheckTimeStr = checkTimeStr;
    }

    public void setRefundTimeStr(String refundTimeStr) {
        RefundTimeStr = refundTimeStr;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public void setAftersalesCode(String aftersalesCode) {
        this.aftersalesCode = aftersalesCode;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public void setAfterSalesType(int afterSalesType) {
        this.afterSalesType = afterSalesType;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public void setRefundAmount(int refundAmount) {
        this.refundAmount = refundAmount;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public void setCheckUser(int checkUser) {
        this.checkUser = checkUser;
    }

    public void setCheckReason(String checkReason) {
        this.checkReason = checkReason;
    }

    public void setIsRefund(int isRefund) {
        this.isRefund = isRefund;
    }

    public void setRefundTime(String refundTime) {
        this.refundTime = refundTime;
    }

    public void setCustomerExpressCompany(int customerExpressCompany) {
        this.customerExpressCompany = customerExpressCompany;
    }

    public void setCustomerExpressCode(String customerExpressCode) {
        this.customerExpressCode = customerExpressCode;
    }

    public void setSellerExpressCompany(int sellerExpressCompany) {
        this.sellerExpressCompany = sellerExpressCompany;
    }

    public void setSellerExperssCode(String sellerExperssCode) {
        this.sellerExperssCode = sellerExperssCode;
    }

    public int getReceiveStatus() {
        return ReceiveStatus;
    }

    public void setReceiveStatus(int receiveStatus) {
        ReceiveStatus = receiveStatus;
    }

    public String getReceiveReason() {
        return ReceiveReason;
    }

    public void setReceiveReason(String receiveReason) {
        ReceiveReason = receiveReason;
    }
}
