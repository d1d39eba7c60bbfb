/*
 * Parses the order detail reply: the order itself under "order", the after-sales code, and three
 * deprecated integer flags whose values are listed in their field comments.
 */
package com.pelnevo.common.communiation.responseBean;

import com.google.gson.annotations.SerializedName;
import com.pelnevo.common.communiation.ResponseEntity;
import com.pelnevo.common.module.order.bean.BookOrderBean;

@SuppressWarnings("serial")
public class OrderInfoRespEntity extends ResponseEntity
{
    @SerializedName("aftersalesCode")
    private String aftersalesCode; // 售后订单号，null表示没有申请售后
    /**
     * When the key is absent, Gson leaves 0, which reads as the "not the last page" case.
     */
    @Deprecated
    @SerializedName("isRefund")
    private int isRefund; //-1：表示不再显示申请售后按钮; 1:是最后一页，显示查看退款详情按钮；0：不是最后一页，显示查看退款列表按钮
    /**
     * Likewise, a missing key leaves 0, the "being processed" value, not 1.
     */
    @Deprecated
    @SerializedName("isRefundAvaliable")
    private int isRefundAvaliable;  //0：表示售后单正在处理中，可在退款列表中查看；1：无申请售后历史记录；-1：存在被驳回的售后历史记录，可重新申请
    /**
     * Only the value 1 has a listed meaning; a missing key leaves 0.
     */
    @Deprecated
    @SerializedName("isRebated")
    private int isRebated;    // 1：表示返点全部已清结算，不能再申请售后
    /**
     * Stays null when the reply has no "order" object.
     */
    @SerializedName("order")
    private BookOrderBean orderInfo;    //订单详情

    public String getAftersalesCode()
    {
        return aftersalesCode;
    }

    public void setAftersalesCode(String aftersalesCode)
    {
        this.aftersalesCode = aftersalesCode;
    }

    public int getIsRebated()
    {
        return isRebated;
    }

    public void setIsRebated(int isRebated)
    {
        this.isRebated = isRebated;
    }

    public int getIsRefund()
    {
        return isRefund;
    }

    public void setIsRefund(int isRefund)
    {
        this.isRefund = isRefund;
    }

    public int getIsRefundAvaliable()
    {
        return isRefundAvaliable;
    }

    public void setIsRefundAvaliable(int isRefundAvaliable)
    {
        this.isRefundAvaliable = isRefundAvaliable;
    }

    public BookOrderBean getOrderInfo()
    {
        return orderInfo;
    }

    public void setOrderInfo(BookOrderBean orderInfo)
    {
        this.orderInfo = orderInfo;
    }

}
