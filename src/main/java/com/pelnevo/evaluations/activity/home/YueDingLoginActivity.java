/*
 * Login screen for a Yueding account. It prefills the username and password saved by the last
 * successful login and checks that both fields are filled in. It then posts them with a progress
 * indicator. On success it stores the access token, user details and tokens in preferences, may
 * resume push, records the login in a local SQLite table, and opens the main tabs. On failure it
 * shows the server's error text in a dialog.
 */
package com.pelnevo.evaluations.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.pelnevo.common.communiation.ServerDao;
import com.pelnevo.common.communiation.ServerImpl;
import com.pelnevo.common.jpush.PushRegIdRequest;
import com.pelnevo.common.module.base.sp.UserSP;
import com.pelnevo.evaluations.Application;
import com.pelnevo.evaluations.EventActivity;
import com.pelnevo.evaluations.MainTabsActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.home.bean.YuedingUserBean;
import com.pelnevo.evaluations.beans.LoginInfoBean;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.db.SQLiteHeplerUtils;
import com.pelnevo.evaluations.sp.SysSP;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class YueDingLoginActivity extends EventActivity implements View.OnClickListener{

    private ImageView mBtnBack;
    private EditText mEdtUsername;
    private EditText mEdtPassword;
    private TextView mBtnLogin;

    /**
     * Written fully qualified because the UserSP import names the common-module class held in
     * mCommonUseSp, not this app's class.
     */
    private com.pelnevo.evaluations.sp.UserSP mUserSp;
    private SysSP mSysSp;

    // 通用用户处理类
    private com.pelnevo.common.module.base.sp.UserSP mCommonUseSp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_yueding_login);
        setTCPageName("悦叮-登陆页");
        mUserSp = new com.pelnevo.evaluations.sp.UserSP(this);
        mSysSp = new SysSP(this);
        mCommonUseSp = new UserSP(this);

        initView();
    }

    private void initView() {

        mBtnBack = findViewById(R.id.btn_back);
        mEdtUsername = findViewById(R.id.edt_username);
        mEdtPassword = findViewById(R.id.edt_password);
        mBtnLogin = findViewById(R.id.btn_login);

        mBtnBack.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);

        // These values come only from setYuedingName/setYuedingPassword in onSuccess, so a failed
        // attempt leaves the previous prefill unchanged.
        mEdtPassword.setText(mCommonUseSp.getYuedingPassword());
        mEdtUsername.setText(mCommonUseSp.getYuedingName());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_back:
                finish();
                break;

            case R.id.btn_login:
                doLogin();
                break;
        }
    }

    private void doLogin() {

        // Both values are trimmed, so a field of only spaces counts as empty and goes to the error
        // branch.
        final String userName = mEdtUsername.getText().toString().trim();
        final String password = mEdtPassword.getText().toString().trim();

        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            Map<String, String> map = new HashMap<>();
            map.put("username", userName);
            map.put("password", password);

            // The listener is given YuedingUserBean.class so the response is parsed into that bean
            // before onSuccess runs.
            ServerImpl.requestPostWithProgress(this, ServerAction.YuedingLogin, map, new ServerDao.OnRequestLisener<YuedingUserBean>(YuedingUserBean.class) {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onFailed(int errorCode, String errorInfo, Exception ex) {
                    super.onFailed(errorCode, errorInfo, ex);

                    // Shows errorInfo exactly as the request layer passes it; no local message is
                    // substituted.
                    SweetAlertDialog dialog = new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE);
                    dialog.setTitleText("提示");
                    dialog.setContentText(errorInfo);
                    dialog.setConfirmText("确定");
                    dialog.show();
                }

                @Override
                public void onSuccess(YuedingUserBean user) {

                    final YueDingLoginActivity activity = YueDingLoginActivity.this;

                    mCommonUseSp.setYuedingName(userName);
                    mCommonUseSp.setYuedingPassword(password);

                    // 赋值设置access_token和发送regid
                    Application.setAccess_token(user.getAccess_token());
                    PushRegIdRequest.send(mContext);
                    // Concatenating with an empty string turns the uid into text, for example 42
                    // becomes "42", because setUid takes a String.
                    mUserSp.setUid(user.getUid() + "");
                    mUserSp.setPhone(user.getMobile());
                    mUserSp.setIsvipSign(user.getIsvipSign() + "");
                    mUserSp.setGradeId(user.getGradeId());

                    mSysSp.setAboutUsUrl(user.getUrl());

                        // Push is only resumed when the stored receive-messages setting is on;
                        // when it is off, this method leaves the push state untouched.
                        if (mSysSp.getIsReceivesMessage()){
                            //开启极光推送
                            JPushInterface.resumePush(mContext);
                        }



                    // Opens the helper for the "yuedu.db" database at schema version 1.
                    SQLiteHeplerUtils helper = SQLiteHeplerUtils.getInstance(activity, "yuedu.db", null, 1);

                    // If this query returns null, no row is written. A non-null result with a
                    // non-empty username is updated; otherwise a new row is inserted.
                    LoginInfoBean loginInfo=helper.queryLoginInfoByUserName(new String[]{userName});
                    // Login time in milliseconds since the epoch, stored with the row.
                    long newTime = new Date().getTime();
                    if (loginInfo!=null) {
                        if (loginInfo.username != null && !"".equals(loginInfo.username)) {
                            // The update array puts userName last, while the insert array puts it
                            // first. Keep each array in the order its helper method expects.
                            helper.updateLoginInfo(new Object[]{password, user.getPhoto(), newTime, userName});
                        } else {
                            helper.insertLoginInfo(new Object[]{userName, password, user.getPhoto(), newTime});
                        }
                    }


                    // user.getToken() is dereferenced twice, so the response must include a token
                    // object or this throws.
                    mCommonUseSp.setNewToken(user.getToken().getAccessToken());
                    mCommonUseSp.setRefreshToken(user.getToken().getRefreshToken());

                    // 进入主页
                    Intent intent=new Intent();
                    intent.setClass(activity, MainTabsActivity.class);
                    startActivity(intent);
                    // Finishing after starting MainTabsActivity removes the login screen from the
                    // back stack.
                    finish();
                }
            });

        }
        else {
            SweetAlertDialog sad = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            sad.setTitleText("提示");
            sad.setContentText("用户名和密码不能为空");
            // Back press or a tap outside closes the dialog, just as the confirm button does.
            sad.setCancelable(true);
            sad.setCanceledOnTouchOutside(true);
            sad.setConfirmText("确定");
            sad.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                }
            });
            sad.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
