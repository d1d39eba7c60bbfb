/*
 * Parses the after-sales application reply, reading the return details from the "aftersales" JSON
 * field alongside the fields inherited from ResponseEntity.
 */
package com.pelnevo.common.communiation.responseBean;

import com.google.gson.annotations.SerializedName;
import com.pelnevo.common.communiation.ResponseEntity;
import com.pelnevo.common.module.order.bean.OrderReturnDetailsBean;

/**
 * 售后申请返回对象
 */
@SuppressWarnings("serial")
public class AfterSalesRespEntity extends ResponseEntity
{
    /**
     * The Java name differs from the JSON key "aftersales".
     */
    @SerializedName("aftersales")
    private OrderReturnDetailsBean orderReturnInfo;

    public OrderReturnDetailsBean getOrderReturnInfo()
    {
        return orderReturnInfo;
    }

    public void setOrderReturnInfo(OrderReturnDetailsBean orderReturnInfo)
    {
        this.orderReturnInfo = orderReturnInfo;
    }

}
