/*
 * Forwards page, event and order tracking calls to TCAgent and afterwards logs each one at error
 * level under the tag TCAgent through LogUtils.logE.
 */
package com.pelnevo.common.utils;

import android.content.Context;

import com.tendcloud.tenddata.Order;
import com.tendcloud.tenddata.TCAgent;

public class TCAgentUtils {
	public final static String TAG = "TCAgent";

	public static void onPageStart(Context context, String pageName) {
		// The log line follows the SDK call, so it is not written if that call throws.
		TCAgent.onPageStart(context, pageName);
		LogUtils.logE(TAG, "onPageStart--" + pageName);
	}

	public static void onPageEnd(Context context, String pageName) {
		TCAgent.onPageEnd(context, pageName);
		LogUtils.logE(TAG, "onPageEnd--" + pageName);
	}

	public static void onEvent(Context context, String label) {
		TCAgent.onEvent(context, label);
		LogUtils.logE(TAG, "onEvent--" + label);
	}

	/**
	 * 下单时调用，跟踪订单内容
	 * 
	 * @param orderId
	 *            订单id
	 * @param order
	 *            订单内容
	 */
	public static void onPlaceOrder(String orderId, Order order) {
		// Only the order id is logged, not the order contents.
		TCAgent.onPlaceOrder(orderId, order);
		LogUtils.logE(TAG, "onPlaceOrder--" + orderId);
	}

	/**
	 * 支付成功时调用
	 *
	 * @param orderId
	 *            订单id
	 * @param paymentCom
	 *            支付供应商
	 * @param order
	 *            支付订单
	 */
	public static void onOrderPaySucc(String orderId, String paymentCom,
			Order order) {
		// paymentCom is passed to TCAgent but not logged.
		TCAgent.onOrderPaySucc(orderId, paymentCom, order);
		LogUtils.logE(TAG, "onOrderPaySucc--" + orderId);
	}
}
