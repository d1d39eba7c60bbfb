/*
 * Wraps the SMSSDK verification-code flow: sendCode asks the SDK to text a code to a phone,
 * submitCode sends the user's code back and reports the outcome through OnVerifyCodeListener, and
 * sendCodeUI opens the SDK's own registration page instead. Each method registers an EventHandler
 * before it triggers the SDK call, so the handler is in place when the SDK reports back. Only the
 * submitCode handler unregisters itself after its first callback.
 */
package com.pelnevo.evaluations.Login;

import android.content.Context;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.gui.RegisterPage;

import com.pelnevo.evaluations.utils.LogUtils;

import java.util.HashMap;

public class SMSHandler {

    /**
     * Callback for submitCode: onStart runs synchronously before submission, then onSuccess or
     * onError runs once from the SDK's result callback.
     */
    public static interface OnVerifyCodeListener {
        public void onStart();
        public void onSuccess();
        public void onError();
    }

    public static void sendCode(String phone) {
        // 注册一个事件回调（不处理发送结果）
        SMSSDK.registerEventHandler(new EventHandler() {
            public void afterEvent(int event, int result, Object data) {
            }
        });
        // 触发操作
        SMSSDK.getVerificationCode("86", phone);
    }

    public static void submitCode(String phone, String code, final OnVerifyCodeListener listener){
        // 注册一个事件回调，用于处理提交验证码操作的结果
        SMSSDK.registerEventHandler(new EventHandler() {
            public void afterEvent(int event, int result, Object data) {
                // Any result other than RESULT_COMPLETE counts as a failed verification, whatever
                // the event type.
                if (result == SMSSDK.RESULT_COMPLETE) {
                    LogUtils.printI("smsHandler", "验证码验证成功");
                    if (listener != null)
                        listener.onSuccess();
                } else{
                    LogUtils.printI("smsHandler", "验证码验证失败");
                    if (listener != null)
                        listener.onError();
                }
                // 用完回调要解注册
                SMSSDK.unregisterEventHandler(this);
            }
        });
        // onStart runs after the handler is registered but before the code is submitted, so a
        // progress state is shown before any result can arrive.
        if (listener != null)
            listener.onStart();
        // 触发操作
        LogUtils.printI("smsHandler", "submitVerificationCode==");
        SMSSDK.submitVerificationCode("86", phone, code);
    }

    public void sendCodeUI(Context mcontext){
        final RegisterPage page = new RegisterPage();
        // 将发送验证码成功登陆成功等动作做为事件，在注册页的提交事件和获取验证码事件完成后进行回调

        page.setTempCode(null);
        page.setRegisterCallback(new EventHandler() {
            public void afterEvent(int event, int result, Object data) {
                // 解析注册结果
                if (result == SMSSDK.RESULT_COMPLETE) {
                    @SuppressWarnings("unchecked")
                    HashMap<String,Object> phoneMap = (HashMap<String, Object>) data;
                    // On completion the page hands back the entered country and phone in a HashMap
                    // under these two keys.
                    String country = (String) phoneMap.get("country");
                    String phone = (String) phoneMap.get("phone");
                }
            }
        });
        page.show(mcontext);
    }

}
