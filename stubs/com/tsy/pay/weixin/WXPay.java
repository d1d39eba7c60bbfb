/*
 * Stand-in for the WeChat payment client (billing), a service that can't be had here. An order
 * is never paid: doPay reports cancel to the callback on the main thread. Only a test may make it
 * report success, through setResultForTest, which nothing in the app calls.
 */
package com.tsy.pay.weixin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class WXPay {

    private static WXPay sInstance;

    private static volatile boolean sPaidForTest = false;

    private final Context mContext;

    private final String mAppId;

    public interface WXPayResultCallBack {
        void onSuccess();

        void onError(int error_code);

        void onCancel();
    }

    private WXPay(Context context, String appId) {
        mContext = context.getApplicationContext();
        mAppId = appId;
    }

    /**
     * Must run before getInstance; each call replaces the instance with one for this app id.
     */
    public static void init(Context context, String appId) {
        sInstance = new WXPay(context, appId);
    }

    public static WXPay getInstance() {
        return sInstance;
    }

    /**
     * Test only: true makes every later doPay report success, false (the default) cancel.
     */
    public static void setResultForTest(boolean paid) {
        sPaidForTest = paid;
    }

    public void doPay(String payParam, final WXPayResultCallBack callback) {
        if (callback == null) {
            return;
        }
        final boolean paid = sPaidForTest;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    callback.onSuccess();
                } else {
                    callback.onCancel();
                }
            }
        });
    }
}
