/*
 * Stand-in for the analytics SDK (page, event and order tracking), a service that can't be had
 * here. It records nothing and never fails.
 */
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onPlaceOrder(String accountId, Order order) {
    }

    public static void onOrderPaySucc(String accountId, String payType, Order order) {
    }
}
