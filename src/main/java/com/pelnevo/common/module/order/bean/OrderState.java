/*
 * Wraps an order-status integer and answers which after-sales requests it allows. Refund is
 * allowed for 12, 14 or 18, return with refund for 14 or 18, and exchange only for 18.
 */
package com.pelnevo.common.module.order.bean;

public class OrderState {

    private static final int flag=10;

    public static final int UNKNOWN=9;
    public static final int UNPAID=flag;    //10
    /**
     * Bitwise OR works as addition here because bit 0 of 10 is clear: 10 | 1 = 11.
     */
    public static final int UNPAID_CANCELED=flag|0x1;   //11
    public static final int PAID_UNSEND=flag+0x2; //12
    public static final int PAID_SENDED_NOSIGN=flag+0x4;   //14
    /**
     * Built from the previous constant: 14 + 4 = 18; later constants chain the same way, giving 20
     * and 21.
     */
    public static final int PAID_SENDED_SIGNED=PAID_SENDED_NOSIGN+0x4; //18
    public static final int AFTER_SALES=PAID_SENDED_SIGNED+0x2;//20
    public static final int CLOSED=AFTER_SALES+1;//21


    /**
     * The constructor always overwrites this default; any int is accepted without checking.
     */
    private int state =UNKNOWN;

    public OrderState(int state){
        this.state=state;
    }

    /**
     * 是否可以申请退货退款
     */
    public boolean isRMRGEnabled(){
        return state==PAID_SENDED_NOSIGN||state==PAID_SENDED_SIGNED;
    }


    /**
     * 是否可以申请换货
     */
    public boolean isExEnabled(){
        return state==PAID_SENDED_SIGNED;
    }


    /**
     * 是否可以申请退款
     */
    public boolean isRmEnabled(){
        return state==PAID_SENDED_NOSIGN||state==PAID_SENDED_SIGNED||state==PAID_UNSEND;
    }


    public int getState(){
        return this.state;
    }


}
