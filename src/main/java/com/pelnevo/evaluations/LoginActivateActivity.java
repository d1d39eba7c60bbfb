/*
 * Login screen that sends a username and password to the server and routes by the reply's result
 * code. Code 1 stores the account in UserSP and SysSP and opens MainTabsActivity. Code 2 passes
 * the uid and password to LoginActivateActivity2 to bind a phone, and any other code shows the
 * server's msg. Other links open LoginActivity, two note screens or a contact dialog. This screen
 * stays open while LoginActivateActivity2 runs, and it closes when a RegisterBindLoginEvent
 * arrives, which LoginActivateActivity2 posts after a successful activation.
 */
package com.pelnevo.evaluations;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.RegisterBindLoginEvent;
import com.pelnevo.evaluations.sp.SysSP;
import com.pelnevo.evaluations.sp.UserSP;
import com.pelnevo.evaluations.utils.KeyBoardUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class LoginActivateActivity extends EventActivity {


    private EditText edt_username, edt_password;
    private TextView txt_register,txt_lianxi,txt_shuoming,txt_register2;
    private Button btn_login;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        edt_username = (EditText) findViewById(R.id.edt_username);
        edt_password = (EditText) findViewById(R.id.edt_password);
        txt_register = (TextView) findViewById(R.id.txt_register);
        txt_register2 = (TextView) findViewById(R.id.txt_register2);
        txt_lianxi = (TextView) findViewById(R.id.txt_lianxi);
        txt_shuoming = (TextView) findViewById(R.id.txt_shuoming);
        btn_login = (Button) findViewById(R.id.btn_login);

        // Opens LoginActivity and finishes, so Back does not return here; the two note links below
        // leave this screen on the stack.
        txt_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LoginActivateActivity.this,LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });

        txt_register2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LoginActivateActivity.this,LoginActivateNoteActivity2.class);
                startActivity(intent);
            }
        });

        txt_lianxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The custom layout is set on the dialog's window only after show, and btn_ok is
                // looked up from that window afterwards, because the button exists only once the
                // layout has been placed.
                AlertDialog dialog = new AlertDialog.Builder(LoginActivateActivity.this, R.style.dialog).create();
                dialog.show();
                dialog.getWindow().setContentView(R.layout.dialog_lianxi_us);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                View btn_ok = dialog.getWindow().findViewById(R.id.btn_ok);
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

            }
        });

        txt_shuoming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LoginActivateActivity.this, LoginActivateNoteActivity.class);
                startActivity(intent);
            }
        });


        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard for both fields before anything else, so it does not cover
                // the error dialog or the next screen.
                KeyBoardUtils.closeKeybord(edt_username,LoginActivateActivity.this);
                KeyBoardUtils.closeKeybord(edt_password,LoginActivateActivity.this);
                // Both values are trimmed, so input made only of spaces counts as empty and takes
                // the error branch below.
                final String userName = edt_username.getText().toString().trim();
                final String password = edt_password.getText().toString().trim();

                if (!userName.equals("") && !password.equals("")) {
                    // Parses the reply text stored under "info" in the message data as JSON;
                    // getInt and getString throw on a missing key, which ends handling in the
                    // catch with nothing shown and no navigation.
                    MyHandler myHandler = new MyHandler() {
                        @Override
                        public void success(Message msg) {
                            String info = msg.getData().getString("info");
                            try {
                                JSONObject object = new JSONObject(info);
                                int result = object.getInt("result");

                                // Result 1 stores the credentials and profile fields and keeps the
                                // access token in Application before MainTabsActivity replaces
                                // this screen; for example a uid of 42 is stored as the string
                                // "42".
                                if (result == 1) {
                                    UserSP userSP = new UserSP(LoginActivateActivity.this);
                                    userSP.setName(userName);
                                    userSP.setPassWord(password);
                                    String access_token = object.getString("access_token");
                                    Application.setAccess_token(access_token);
                                    int uid = object.getInt("uid");
                                    userSP.setUid(""+uid);
                                    userSP.setGradeId(object.getInt("gradeId"));
                                    userSP.setPhone(object.getString("mobile"));
                                    userSP.setIsvipSign(object.getInt("isvipSign")+"");

                                    SysSP sysSP = new SysSP(LoginActivateActivity.this);
                                    sysSP.setAboutUsUrl(object.getString("url"));
                                    Intent intent = new Intent();
                                    intent.setClass(LoginActivateActivity.this, MainTabsActivity.class);
                                    startActivity(intent);
                                    finish();
                                }

                                // Result 2 means the account still needs a phone bound. The uid
                                // travels as an int extra and the typed password as a string. This
                                // screen is not finished, so the RegisterBindLoginEvent can close
                                // it later.
                                if (result == 2) {
                                    int uid = object.getInt("uid");
                                    Intent intent = new Intent();
                                    intent.setClass(LoginActivateActivity.this,LoginActivateActivity2.class);
                                    intent.putExtra("uid",uid);
                                    intent.putExtra("password",password);
                                    startActivity(intent);
                                }

                                // Any code other than 1 or 2 shows the server's msg text and
                                // leaves the fields as typed for another try.
                                if (result != 1 && result != 2) {
                                    SweetAlertDialog pDialog = new SweetAlertDialog(LoginActivateActivity.this, SweetAlertDialog.ERROR_TYPE);
                                    pDialog.setTitleText("提示");
                                    pDialog.setContentText(object.getString("msg"));
                                    pDialog.setConfirmText("确定");
                                    pDialog.show();
                                }


                            } catch (Exception e) {

                            }
                        }

                        @Override
                        public void failed(Message msg) {

                        }
                    };


                    // deviceNumber is the id returned by TelephonyManager.getDeviceId. clientType
                    // is fixed at 3, unionid is sent empty, and clientId is the push registration
                    // id from JPushInterface.
                    TelephonyManager tm = (TelephonyManager)
                            getSystemService(Context.TELEPHONY_SERVICE);
                    String IMEI = tm.getDeviceId();

                    Map<String, String> pairs = new HashMap<>();
                    pairs.put("userName", userName);
                    pairs.put("password", password);
                    pairs.put("unionid","");
                    pairs.put("clientType","3");
                    pairs.put("deviceNumber",IMEI);
                    pairs.put("clientId", JPushInterface.getRegistrationID(LoginActivateActivity.this));
                    // The parameters go as a GET to the GetUserIdByUserName action, with the reply
                    // delivered to myHandler's success or failed.
                    new OkHttp3ClientMgr(LoginActivateActivity.this, ServerAction.GetUserIdByUserName, pairs, myHandler,OkHttp3ClientMgr.TYPE_GET);
                }
                else {
                    // Reached when either trimmed field is empty; the dialog can be closed by its
                    // button, Back or an outside touch.
                    SweetAlertDialog pDialog = new SweetAlertDialog(LoginActivateActivity.this, SweetAlertDialog.ERROR_TYPE);
                    pDialog.setTitleText("提示");
                    pDialog.setContentText("用户名和密码不能为空");
                    pDialog.setCancelable(true);
                    pDialog.setCanceledOnTouchOutside(true);
                    pDialog.setConfirmText("确定");
                    pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                        }
                    });
                    pDialog.show();

                }
            }
        });

    }


    /**
     * Runs when LoginActivateActivity2 posts this event after activation, closing this login
     * screen so it is not left under MainTabsActivity.
     */
    @Subscribe
    public void onEventMainThread(RegisterBindLoginEvent event) {
        finish();
    }
}
