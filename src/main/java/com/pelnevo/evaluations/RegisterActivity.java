/*
 * First step of a trial-application sign-up, where the user proves ownership of a mobile number.
 * The get-code button validates the number and asks the server to send a code. The shared
 * TimeCount then locks that button for a sixty-second countdown. The next button has the server
 * check the number and code, then opens RegisterActivity2. It forwards the phone, the code and
 * four profile strings taken from the launching Intent. The screen stays open until a
 * RegisterBindLoginEvent arrives.
 */
package com.pelnevo.evaluations;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.RegisterBindLoginEvent;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.utils.CheckUtils;
import com.pelnevo.evaluations.utils.KeyBoardUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class RegisterActivity extends EventActivity {

    private Button btn_next, btn_get_code;
    private EditText edt_phone, edt_code;
    private TitleBar titleBar;
    /**
     * Profile values from the launching Intent; after onCreate each is non-null, and they are
     * passed on unchanged to RegisterActivity2.
     */
    private String userIcon, userName, userID, unionid;

    /**
     * A single sixty-second countdown with one-second ticks, shared by every code request; its
     * callbacks drive the label, background and clickability of btn_get_code.
     */
    private TimeCount time = new TimeCount(60000, 1000);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);



        btn_next = (Button) findViewById(R.id.btn_next);
        btn_get_code = (Button) findViewById(R.id.btn_get_code);
        edt_phone = (EditText) findViewById(R.id.edt_phone);
        edt_code = (EditText) findViewById(R.id.edt_code);

        // A missing extra becomes an empty string, so the values forwarded later and compared in
        // RegisterActivity2 are never null.
        userIcon = getIntent().getStringExtra("userIcon") == null ? "" : getIntent().getStringExtra("userIcon");
        userName = getIntent().getStringExtra("userName") == null ? "" : getIntent().getStringExtra("userName");
        userID = getIntent().getStringExtra("userID") == null ? "" : getIntent().getStringExtra("userID");
        unionid = getIntent().getStringExtra("unionid") == null ? "" : getIntent().getStringExtra("unionid");

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("申请试用");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btn_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard so the error dialog or the countdown label is not
                // covered.
                KeyBoardUtils.closeKeybord(edt_phone, RegisterActivity.this);
                // The number is used as typed, without trim, and that same string is both
                // validated and sent.
                final String phone = edt_phone.getText().toString();
                if (phone.equals("")) {
                    final SweetAlertDialog sd = new SweetAlertDialog(RegisterActivity.this, SweetAlertDialog.ERROR_TYPE);
                    sd.setTitleText("手机号码不能为空");
                    sd.setConfirmText("确定");
                    sd.show();
                } else if (!CheckUtils.isMobileNO(phone)) {
                    final SweetAlertDialog sd = new SweetAlertDialog(RegisterActivity.this, SweetAlertDialog.ERROR_TYPE);
                    sd.setTitleText("手机号码格式不正确");
                    sd.setConfirmText("确定");
                    sd.show();
                } else {
                    // The server request carries the number and a fixed userType of "0", and is
                    // issued with TYPE_GET.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("mobile", phone);
                    params.put("userType", "0");
                    new OkHttp3ClientMgr(RegisterActivity.this, ServerAction.UserRegisterMobileCodeSend, params, new MyHandler() {
                        @Override
                        public void success(Message msg) {
                            // The response body arrives as a JSON string under the "info" key of
                            // the message data; a result of 1 means the code was sent.
                            String info = msg.getData().getString("info");
                            try {
                                JSONObject object = new JSONObject(info);
                                int result = object.getInt("result");
                                if(result == 1) {
                                    // The countdown starts only once the server confirms, so the
                                    // button stays clickable until that reply.
                                    time.start();
                                } else {
                                    // On any other result, any running countdown is stopped and
                                    // the button is restored, so the user can retry at once. The
                                    // server's msg text is then shown.
                                    time.cancel();
                                    btn_get_code.setText("获取验证码");
                                    btn_get_code.setBackgroundResource(R.drawable.draw_btn_get_code);
                                    btn_get_code.setClickable(true);
                                    SweetAlertDialog sd = new SweetAlertDialog(RegisterActivity.this,
                                            SweetAlertDialog.ERROR_TYPE);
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
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyBoardUtils.closeKeybord(edt_phone, RegisterActivity.this);
                KeyBoardUtils.closeKeybord(edt_code, RegisterActivity.this);
                // Unlike the get-code handler, both inputs are trimmed here before the checks, so
                // whitespace-only input counts as empty.
                final String phone = edt_phone.getText().toString().trim();
                final String code = edt_code.getText().toString().trim();
                if (phone.equals("") || code.equals("")) {
                    final SweetAlertDialog sd = new SweetAlertDialog(RegisterActivity.this, SweetAlertDialog.ERROR_TYPE);
                    sd.setTitleText("手机号和验证码不能为空");
                    sd.setConfirmText("确定");
                    sd.show();
                } else if (!CheckUtils.isMobileNO(phone)) {
                    final SweetAlertDialog sd = new SweetAlertDialog(RegisterActivity.this, SweetAlertDialog.ERROR_TYPE);
                    sd.setTitleText("手机号码格式不正确");
                    sd.setConfirmText("确定");
                    sd.show();
                } else {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("mobile", phone);
                    params.put("code", code);
                    // The code is checked against the number with a fixed codeType of "9".
                    params.put("codeType", "9");
                    new OkHttp3ClientMgr(RegisterActivity.this, ServerAction.CheckCode, params, new MyHandler() {
                        @Override
                        public void success(Message msg) {
                            String info = msg.getData().getString("info");
                            try {
                                JSONObject object = new JSONObject(info);
                                int result = object.getInt("result");
                                // After a successful check this activity is not finished, so Back
                                // returns here. It closes only through the event handler below.
                                if(result == 1) {
                                    Intent intent = new Intent();
                                    // RegisterActivity2 reads these six extras by the same keys
                                    // and passes them on to RegisterActivity3.
                                    intent.setClass(RegisterActivity.this, RegisterActivity2.class);
                                    intent.putExtra("phoneNumber", phone);
                                    intent.putExtra("phoneCode", code);
                                    intent.putExtra("userIcon", userIcon);
                                    intent.putExtra("userName", userName);
                                    intent.putExtra("userID", userID);
                                    intent.putExtra("unionid", unionid);
                                    startActivity(intent);
                                } else {
                                    SweetAlertDialog sd = new SweetAlertDialog(RegisterActivity.this,
                                            SweetAlertDialog.ERROR_TYPE);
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
        });
    }

    /**
     * An inner class, so its callbacks can reach btn_get_code of the enclosing activity directly.
     */
    public class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {//计时完毕时触发
            btn_get_code.setText("重新获取");
            btn_get_code.setBackgroundResource(R.drawable.draw_btn_get_code);
            btn_get_code.setClickable(true);
        }
        @Override
        public void onTick(long millisUntilFinished){//计时过程显示
            btn_get_code.setClickable(false);
            btn_get_code.setBackgroundResource(R.drawable.get_code_btn_d);
            btn_get_code.setText(millisUntilFinished /1000 + "秒");
        }
    }

    /**
     * Closes this screen when a RegisterBindLoginEvent is delivered, which also clears it from the
     * back stack left by the step above.
     */
    @Subscribe
    public void onEventMainThread(RegisterBindLoginEvent event) {
        finish();
    }
}
