/*
 * Binds an existing account by logging in with the typed username and password together with the
 * unionid from the launching intent. login() validates the fields, posts the StudentLogin request
 * through OkHttp3ClientMgr, and the MyHandler callback branches on the server's result code. On
 * code 1, credentials and server values are saved to UserSP and SysSP and a success dialog is
 * shown; dismissing it posts RegisterBindLoginEvent, opens MainTabsActivity and finishes. Code 2
 * leads to ChangePhoneActivity to bind a phone, and any other code shows the server's msg.
 */
package com.pelnevo.evaluations;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.pelnevo.evaluations.activity.setting.ChangePhoneActivity;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.RegisterBindLoginEvent;
import com.pelnevo.evaluations.sp.SysSP;
import com.pelnevo.evaluations.sp.UserSP;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.utils.KeyBoardUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class BindLoginActivity extends EventActivity {
    private TitleBar titleBar;
    private Button btn_login;

    private EditText edt_username;
    private EditText edt_password;

    private String userIcon;
    private String unionid;
    private String userID;
    private String userName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_login);
        edt_username = (EditText) findViewById(R.id.edt_username);
        edt_password = (EditText) findViewById(R.id.edt_password);
        btn_login = (Button) findViewById(R.id.btn_login);

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("绑定微信");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                BindLoginActivity.this.finish();
            }
        });

        // A missing extra becomes "", so unionid is never null when put into the request map.
        userIcon = getIntent().getStringExtra("userIcon") == null ? "" : getIntent().getStringExtra("userIcon");
        userName = getIntent().getStringExtra("userName") == null ? "" : getIntent().getStringExtra("userName");
        userID = getIntent().getStringExtra("userID") == null ? "" : getIntent().getStringExtra("userID");
        unionid = getIntent().getStringExtra("unionid") == null ? "" : getIntent().getStringExtra("unionid");

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                login();
            }
        });

    }

    private void login() {
        KeyBoardUtils.closeKeybord(edt_username, this);
        KeyBoardUtils.closeKeybord(edt_password, this);

        // This userName is the typed account and shadows the field taken from the intent; it is
        // this value that is sent and saved. Both inputs are trimmed, so whitespace-only input
        // counts as empty.
        final String userName = edt_username.getText().toString().trim();
        final String password = edt_password.getText().toString().trim();
        if (!userName.equals("") && !password.equals("")) {
            // The success callback receives the raw response body under the "info" key and parses
            // it as JSON carrying an integer "result".
            final MyHandler myHandler = new MyHandler() {
                @Override
                public void success(Message msg) {
                    final String info = msg.getData().getString("info");
                    // Malformed JSON or a missing key throws into the empty catch below, which
                    // ends handling silently; values already saved in the code 1 branch stay saved
                    // and no dialog appears.
                    try {
                        final JSONObject result = new JSONObject(info);
                        int code = result.getInt("result");
                        // Code 1 means the login and bind succeeded. The typed name and password,
                        // access token, uid, mobile and isvipSign go to UserSP, and the about-us
                        // url goes to SysSP, all before the dialog appears.
                        if(code==1){
                            final UserSP userSP = new UserSP(BindLoginActivity.this);
                            userSP.setName(userName);
                            userSP.setPassWord(password);
                            Application.setAccess_token(result.getString("access_token"));
                            userSP.setUid(result.getInt("uid") + "");
                            userSP.setPhone(result.getString("mobile"));
                            userSP.setIsvipSign("" + result.getInt("isvipSign"));

                            SysSP sp = new SysSP(BindLoginActivity.this);
                            sp.setAboutUsUrl(result.getString("url"));

                            SweetAlertDialog sDialog = new SweetAlertDialog(BindLoginActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                            sDialog.setTitleText("绑定成功");
                            sDialog.setConfirmText("确定");
                            // Navigation waits for dismissal: posting RegisterBindLoginEvent makes
                            // BindActivity finish, then the main tabs open and this screen
                            // finishes, so both bind screens leave the back stack.
                            sDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    EventBus.getDefault().post(new RegisterBindLoginEvent(""));
                                    Intent intent = new Intent();
                                    intent.setClass(BindLoginActivity.this, MainTabsActivity.class);
                                    BindLoginActivity.this.startActivity(intent);
                                    BindLoginActivity.this.finish();
                                }
                            });
                            sDialog.show();
                        }

                        // Code 2 means the account has no phone; after the warning is dismissed,
                        // ChangePhoneActivity receives the uid, and this screen stays open
                        // underneath.
                        if (code == 2) {
                            final int uid = result.getInt("uid");//判断手机是否绑定,跳转绑定手机页面
                            SweetAlertDialog sDialog = new SweetAlertDialog(BindLoginActivity.this, SweetAlertDialog.WARNING_TYPE);
                            sDialog.setTitleText("提示");
                            sDialog.setContentText("您还未绑定手机，请先绑定手机!");
                            sDialog.setConfirmText("确定");
                            sDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    Intent intent = new Intent(BindLoginActivity.this, ChangePhoneActivity.class);
                                    intent.putExtra("uid", uid);
                                    BindLoginActivity.this.startActivity(intent);
                                }
                            });
                            sDialog.show();
                        }

                        // Any other code shows the server's msg text in an error dialog.
                        if ((code != 1) && code != 2) {
                            SweetAlertDialog sDialog = new SweetAlertDialog(BindLoginActivity.this, SweetAlertDialog.ERROR_TYPE);
                            sDialog.setTitleText("提示");
                            sDialog.setContentText(result.getString("msg"));
                            sDialog.setConfirmText("确定");
                            sDialog.show();
                        }

                    } catch (Exception e) {
                    }
                }

                @Override
                public void failed(Message msg) {

                }
            };
            // The request sends the typed credentials, the unionid to link, clientType "3", the
            // telephony device id and the push registration id.
            Map<String, String> params = new HashMap<String, String>();
            params.put("userName", userName);
            params.put("password", password);
            params.put("unionid", unionid);
            params.put("clientType", "3");
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            params.put("deviceNumber", tm.getDeviceId());
            params.put("clientId", JPushInterface.getRegistrationID(BindLoginActivity.this));
            new OkHttp3ClientMgr(BindLoginActivity.this, ServerAction.StudentLogin, params, myHandler, OkHttp3ClientMgr.TYPE_POST);
        } else {
            // An empty username or password never reaches the server; a dismissible error dialog
            // is shown instead.
            SweetAlertDialog sDialog = new SweetAlertDialog(BindLoginActivity.this, SweetAlertDialog.ERROR_TYPE);
            sDialog.setTitleText("提示");
            sDialog.setContentText("帐号和密码不能为空");
            sDialog.setCancelable(true);
            sDialog.setCanceledOnTouchOutside(true);
            sDialog.setConfirmText("确定");
            sDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                }
            });
            sDialog.show();
        }

    }


}
