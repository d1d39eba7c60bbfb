/*
 * Lets the user identified by the "uid" intent extra bind a mobile number in two steps: one button
 * asks the server to send a verification code, and a second submits the number and code for
 * confirmation. Both buttons run the same local checks (not empty, then CheckUtils.isMobileNO)
 * before sending a GET request through OkHttp3ClientMgr. Both read a JSON reply in which "result"
 * equal to 1 means success. The shared TimeCount timer locks the code button with a countdown
 * after a successful send, and the button is restored when the countdown ends or when the server
 * rejects a send. A confirmed binding shows a success dialog that leads back to LoginActivity.
 */
package com.pelnevo.evaluations;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.utils.CheckUtils;
import com.pelnevo.evaluations.utils.KeyBoardUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 *登录绑定手机号
 */
public class LoginBindPhoneActivity extends Activity {
    TextView tv_contact;
    /**
     * One timer instance serves every send: 60000 ms in 1000 ms steps, so the code button stays
     * locked for about a minute after the server accepts a send.
     */
    private TimeCount time = new TimeCount(60000, 1000);
    private Button btn_get_code;
    private Button btn_next;
    private EditText edt_code;
    private EditText edt_phone;
    /**
     * Read once in onCreate and sent as a decimal string in both requests.
     */
    private int uid;
    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password1);
        // Falls back to 0 when the launching intent carries no "uid" extra.
        uid = getIntent().getIntExtra("uid",0);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_get_code = (Button) findViewById(R.id.btn_get_code);
        edt_phone = (EditText) findViewById(R.id.edt_phone);
        edt_code = (EditText) findViewById(R.id.edt_code);
        tv_contact = (TextView) findViewById(R.id.tv_contact);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("绑定手机");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        // The contact link starts hidden, so its click listener below only fires if something
        // later makes the view visible again.
        tv_contact.setVisibility(View.GONE);
        tv_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginBindPhoneActivity.this, ContactServiceActivity.class));
            }
        });
        btn_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtils.closeKeybord(edt_phone,LoginBindPhoneActivity.this);
                // Unlike the confirm handler, the number is not trimmed here, so text with
                // surrounding spaces is not treated as empty and goes to isMobileNO as typed.
                String phone = edt_phone.getText().toString();
                if (phone.equals("")) {
                    SweetAlertDialog sd=new SweetAlertDialog(LoginBindPhoneActivity.this,SweetAlertDialog.ERROR_TYPE);
                    sd.setTitleText("手机号码不能为空");
                    sd.setConfirmText("确定");
                    sd.show();
                } else {
                    if (!CheckUtils.isMobileNO(phone)) {
                        SweetAlertDialog sd=new SweetAlertDialog(LoginBindPhoneActivity.this,SweetAlertDialog.ERROR_TYPE);
                        sd.setTitleText("手机号码格式不正确");
                        sd.setConfirmText("确定");
                        sd.show();
                    } else {
                        // The send request carries the user id, the number, and fixed "type" and
                        // "stuType" values of "0".
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("uid", uid+"");
                        params.put("mobile", phone);
                        params.put("type", "0");
                        params.put("stuType", "0");
                        // On success the handler receives the response body as a string under
                        // "info" in the message data. A parse error or a missing "result" is
                        // caught silently and leaves the button as it was. The failed callback
                        // does nothing, so a network failure gives no feedback.
                        new OkHttp3ClientMgr(LoginBindPhoneActivity.this, ServerAction.SendVerification, params, new MyHandler() {

                            @Override
                            public void success(Message msg) {
                                String info = msg.getData().getString("info");
                                try {
                                    JSONObject object = new JSONObject(info);
                                    int result = object.getInt("result");
                                    // Only a result of 1 starts the countdown. Any other value
                                    // cancels a running countdown, resets the button to its
                                    // original label, background and clickable state, and shows
                                    // the server's "msg" text.
                                    if (result == 1) {
                                        time.start();
                                    } else {
                                        time.cancel();
                                        btn_get_code.setText("获取验证码");
                                        btn_get_code.setBackgroundResource(R.drawable.draw_btn_login);
                                        btn_get_code.setClickable(true);
                                        SweetAlertDialog sd=new SweetAlertDialog(LoginBindPhoneActivity.this,SweetAlertDialog.ERROR_TYPE);
                                        sd.setTitleText("提示");
                                        sd.setContentText(object.getString("msg"));
                                        sd.setConfirmText("确定");
                                        sd.show();
                                    }
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void failed(Message msg) {

                            }
                        }, OkHttp3ClientMgr.TYPE_GET);


                    }
                }
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtils.closeKeybord(edt_phone,LoginBindPhoneActivity.this);
                KeyBoardUtils.closeKeybord(edt_code,LoginBindPhoneActivity.this);
                String phone = edt_phone.getText().toString().trim();
                String code = edt_code.getText().toString().trim();
                // Both trimmed values must be non-empty; a single dialog covers either one being
                // blank.
                if (phone.equals("")||code.equals("")) {
                    SweetAlertDialog sd=new SweetAlertDialog(LoginBindPhoneActivity.this,SweetAlertDialog.ERROR_TYPE);
                    sd.setTitleText("手机号和验证码不能为空");
                    sd.setConfirmText("确定");
                    sd.show();
                } else {
                    if (!CheckUtils.isMobileNO(phone)) {
                        SweetAlertDialog sd=new SweetAlertDialog(LoginBindPhoneActivity.this,SweetAlertDialog.ERROR_TYPE);
                        sd.setTitleText("手机号码格式不正确");
                        sd.setConfirmText("确定");
                        sd.show();
                    } else {
                        // Same fields as the send request plus the entered code, so the server can
                        // match the code against this uid and number.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("uid", uid+"");
                        params.put("mobile", phone);
                        params.put("code", code);
                        params.put("type", "0");
                        params.put("stuType", "0");
                        new OkHttp3ClientMgr(LoginBindPhoneActivity.this, ServerAction.ConfirmVerification, params, new MyHandler() {

                            @Override
                            public void success(Message msg) {
                                String info = msg.getData().getString("info");
                                try {
                                    JSONObject object = new JSONObject(info);
                                    int result = object.getInt("result");
                                    if (result == 1) {
                                        SweetAlertDialog sd=new SweetAlertDialog(LoginBindPhoneActivity.this,SweetAlertDialog.SUCCESS_TYPE);
                                        sd.setTitleText("提示");
                                        sd.setContentText("绑定成功,请重新登录!");
                                        sd.setConfirmText("确定");
                                        // Closing the dialog in any way finishes this screen. Only
                                        // the confirm button below also opens LoginActivity before
                                        // finishing.
                                        sd. setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                  finish();
                                            }
                                        });
                                        sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                startActivity(new Intent(LoginBindPhoneActivity.this, LoginActivity.class));
                                                finish();
                                            }
                                        });
                                        sd.show();
                                    } else {
                                        // A non-1 result shows the server's "msg". The entered
                                        // values stay in place so the user can correct them and
                                        // retry.
                                        SweetAlertDialog sd=new SweetAlertDialog(LoginBindPhoneActivity.this,SweetAlertDialog.ERROR_TYPE);
                                        sd.setTitleText("提示");
                                        sd.setContentText(object.getString("msg"));
                                        sd.setConfirmText("确定");
                                        sd.show();
                                    }
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void failed(Message msg) {

                            }
                        }, OkHttp3ClientMgr.TYPE_GET);


                    }
                }
            }
        });

    }

    /**
     * Drives btn_get_code from the countdown. Each tick disables the button, switches to the
     * disabled background and shows the remaining seconds. onFinish re-enables it with the "重新获取"
     * (get again) label.
     */
    public class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            btn_get_code.setText("重新获取");
            btn_get_code.setBackgroundResource(R.drawable.draw_btn_login);
            btn_get_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_get_code.setClickable(false);
            btn_get_code.setBackgroundResource(R.drawable.btn_login_d);
            // Integer division drops the fraction, e.g. 59998 ms remaining shows "59秒".
            btn_get_code.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
