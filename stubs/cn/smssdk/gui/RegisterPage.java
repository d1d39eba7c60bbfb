/*
 * Stand-in for the SMS verification SDK's phone registration page (SMS service), a service that
 * can't be had here. There is no SMS service, so show(Context) opens no page and reports an error
 * result to the registered callback on the main thread, with a Throwable as the data.
 */
package cn.smssdk.gui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.smssdk.EventHandler;

public class RegisterPage {

    private static final int RESULT_ERROR = 0;

    private static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private EventHandler mCallback;

    private String mTempCode;

    public void setRegisterCallback(EventHandler callback) {
        mCallback = callback;
    }

    public void setTempCode(String tempCode) {
        mTempCode = tempCode;
    }

    public void show(Context context) {
        final EventHandler callback = mCallback;
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable("短信验证服务不可用"));
            }
        });
    }
}
