/*
 * Phone-number registration screen built on the shared phone, code and password form. Pressing
 * get-code validates the number, opens the progress dialog and asks the server whether that number
 * already exists as a user name. Only a free number leads on to getVerifyCode, which starts the
 * 60-second countdown and requests a registration SMS. Pressing next runs the base checks and a
 * code check with codeType 9, then opens RegisterActivity02_1 carrying the phone number and
 * password.
 */
package com.pelnevo.evaluations;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelnevo.common.communiation.ServerDao;
import com.pelnevo.common.communiation.ServerImpl;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.RegisterBindLoginEvent;
import com.pelnevo.evaluations.utils.CheckUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电话号码注册
 */
public class RegisterActivity01 extends PhonePassSetActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTCPageName("注册信息填写");
    }

    @Override
    protected void initView() {
        edt_password.setHint("请输入密码");
        edt_password1.setHint("再次确认密码");
        btn_next.setText("下一步");
        ly_titlebar.setVisibility(View.GONE);
        iv_title.setVisibility(View.VISIBLE);

        // Loads the top banner as an animated GIF, shows the static default image until it is
        // ready and caches both source and result on disk.
        Glide.with(this)
                .load(R.drawable.login_bg_top)
                .asGif()
                .placeholder(R.drawable.login_bg_top_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(iv_title);
    }


    @Override
    protected HashMap<String, Object> getCheckCodeParams() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("mobile", edt_phonenum.getText().toString().trim());
        result.put("code", edt_code.getText().toString().trim());
        // Sends the trimmed phone number and code, with codeType fixed at 9.
        result.put("codeType", "9");
        return result;
    }
    @Override
    protected void doRequest() {
        mProgressDialog.stopProgressDialog();
        String phoneStr = edt_phonenum.getText().toString().trim();
        String pwdStr = edt_password.getText().toString().trim();

        Intent intent = new Intent();
        intent.setClass(this, RegisterActivity02_1.class);
        intent.putExtra("userName", phoneStr);
        intent.putExtra("password", pwdStr);
        intent.putExtra("mobile", phoneStr);
        startActivity(intent);
    }

    /**
     * 校验账户名是否存在
     */
    public void checkUsername(String userName) {//服务器检测
        Map<String, Object> map = new HashMap<>();
        map.put("userName", userName);
        ServerImpl.requestGet(ServerAction.IsUserNameExist, map, new
                ServerDao.OnRequestLisener<JSONObject>(JSONObject.class) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        mProgressDialog.stopProgressDialog();

                        try {
                            // Reads the boolean isUserNameExist field; a missing or non-boolean
                            // value throws JSONException.
                            boolean isUserNameExist = response.getBoolean("isUserNameExist");

                            // A free number moves on to sending the code, while a taken one stops
                            // here with a dialog and no code request.
                            if (!isUserNameExist) {
                                getVerifyCode();
                            } else {//已存在
                                SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE);
                                pDialog.setTitleText("提示");
                                pDialog.setContentText("用户名已存在");
                                pDialog.setConfirmText("确定");
                                pDialog.show();
                            }
                        } catch (JSONException e) {
                            // Falls back to this listener's own failure path, so the user sees the
                            // generic request-failed dialog; the message passed here is not shown
                            // because onFailed ignores its arguments.
                            onFailed(0, "数据解析失败", null);
                        }

                    }

                    @Override
                    public void onFailed(int code, String msg, Exception e) {
                        mProgressDialog.stopProgressDialog();
                        SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE);
                        pDialog.setTitleText("提示");
                        pDialog.setContentText("接口请求失败");
                        pDialog.setConfirmText("确定");
                        pDialog.show();
                    }
                });
    }

    /**
     * Swaps the get-code button for the countdown label before the request goes out; if the
     * request fails, doGetVerifyCode stops the timer and swaps them back.
     */
    protected void getVerifyCode() {
        btn_getCode.setVisibility(View.GONE);
        btn_codeTimer.setVisibility(View.VISIBLE);
        startCodeTimer();
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", edt_phonenum.getText().toString().trim());
        params.put("userType", "0");
        doGetVerifyCode(ServerAction.UserRegisterMobileCodeSend, params);
    }

    @Override
    protected void onVerifyCodeClick() {
        String phoneStr = edt_phonenum.getText().toString().trim();
        if (TextUtils.isEmpty(phoneStr)) {
            showErrorDialog("手机号不能为空");
            return;
        }
        if (!CheckUtils.isMobileNO(phoneStr)) {
            showErrorDialog("手机格式不正确");
            return;
        }


        mProgressDialog.startProgressDialog();
        checkUsername(phoneStr);
    }

    /**
     * Finishes this screen when a RegisterBindLoginEvent arrives, the same as the base handler.
     */
    @Override
    @Subscribe
    public void onEventMainThread(final RegisterBindLoginEvent registerBindLoginEvent) {
        finish();
    }

}
