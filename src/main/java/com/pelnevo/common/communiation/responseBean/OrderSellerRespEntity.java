/*
 * Parses a reply carrying the seller's shipping details, read from the JSON key "shipInfo" and
 * exposed as the seller info.
 */
package com.pelnevo.common.communiation.responseBean;

import com.google.gson.annotations.SerializedName;
import com.pelnevo.common.communiation.ResponseEntity;
import com.pelnevo.common.module.order.bean.OrderSellerInfo;

@SuppressWarnings("serial")
public class OrderSellerRespEntity extends ResponseEntity
{
    /**
     * The Java name differs from the JSON key "shipInfo".
     */
    @SerializedName("shipInfo")
    private OrderSellerInfo sellerInfo;

    public OrderSellerInfo getSellerInfo()
    {
        return sellerInfo;
    }

    public void setSellerInfo(OrderSellerInfo sellerInfo)
    {
        this.sellerInfo = sellerInfo;
    }

}
