/*
 * Collects shared constants: string keys for passing order data between screens, integer codes for
 * two login types, order or refund kind codes (0 for a normal order, 1 for a points order), and a
 * store book-type code.
 */
package com.pelnevo.evaluations.config;

public class Const {
    public static final String IMAGE_URL ="&td_channelid=Android_Beta ";

    public static final String EXTRA_ORDER_ID = "orderId";//用来获取订单
    public static final String EXTRA_ORDER_INFO = "order_info";//用来获取订单
    public static final String EXTRA_ORDER_TYPE = "type";//订单类型
    public static final String EXTRA_APPLY_TYPE = "afterSales_apply_type";//申请售后服务的类型
    public static final String EXTRA_ORDER_RETURN_STATE = "order_return_state";//申请售后服务后查询用的状态值

    public static final int LOGIN_TYPE_WEIXIN = 1;//微信登陆注册
    public static final int LOGIN_TYPE_QQ = 2;//QQ登陆注册

    /*订单/退款种类*/
    public static final int ORDER_TYPE_BOOK =0;//普通订单/退款
    public static final int ORDER_TYPE_POINTS = 1;//积分订单/退款

    public static final int BOOKTYPE_STORE = 0;

}
