package com.pelnevo.evaluations.activity.order.adapter;

/**
 * 订单详情中的礼品列表，实现见 com.pelnevo.common.module.order.adapter.GiftDetailOrderListItemAdapter。
 */
public class GiftDetailOrderListItemAdapter extends com.pelnevo.common.module.order.adapter.GiftDetailOrderListItemAdapter {
}
