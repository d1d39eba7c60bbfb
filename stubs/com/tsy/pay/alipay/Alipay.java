/*
 * Stand-in for the Alipay payment client (billing), a service that can't be had here. An order
 * is never paid: doPay reports cancel to the callback on the main thread. Only a test may make it
 * report success, through setResultForTest, which nothing in the app calls.
 */
package com.tsy.pay.alipay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Alipay {

    private static volatile boolean sPaidForTest = false;

    private final Context mContext;

    private final String mPayParam;

    private final AlipayResultCallBack mCallback;

    public interface AlipayResultCallBack {
        void onSuccess();

        void onDealing();

        void onError(int error_code);

        void onCancel();
    }

    public Alipay(Context context, String payParam, AlipayResultCallBack callback) {
        mContext = context;
        mPayParam = payParam;
        mCallback = callback;
    }

    /**
     * Test only: true makes every later doPay report success, false (the default) cancel.
     */
    public static void setResultForTest(boolean paid) {
        sPaidForTest = paid;
    }

    public void doPay() {
        if (mCallback == null) {
            return;
        }
        final boolean paid = sPaidForTest;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    mCallback.onSuccess();
                } else {
                    mCallback.onCancel();
                }
            }
        });
    }
}
