/*
 * Read-only address and phone number, each exposed through a getter only.
 */
package com.pelnevo.common.module.order.bean;

/**
 * 商家收货信息（退货寄回的地址和电话），对应返回体中的 shipInfo
 */
public class OrderSellerInfo {
    private String address;
    private String phoneNum;

    public String getAddress() {
        return address;
    }

    public String getPhoneNum() {
        return phoneNum;
    }
}
