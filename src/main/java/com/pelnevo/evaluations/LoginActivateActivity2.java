/*
 * Binds a phone number to an account whose login returned result 2, using the uid and password
 * passed in by LoginActivateActivity. The user first requests an SMS code for the entered number,
 * then submits the number, code and uid to activate the account. An accepted code request starts
 * TimeCount, a 60-second countdown that disables the code button and shows the seconds left, then
 * re-enables it. On activation the account data is saved and a coupon dialog or a success dialog
 * is shown. Confirming that dialog posts RegisterBindLoginEvent so the earlier login screen
 * closes, starts ClientInfoService and opens MainTabsActivity.
 */
package com.pelnevo.evaluations;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.RegisterBindLoginEvent;
import com.pelnevo.evaluations.service.ClientInfoService;
import com.pelnevo.evaluations.sp.SysSP;
import com.pelnevo.evaluations.sp.UserSP;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.utils.CheckUtils;
import com.pelnevo.evaluations.utils.KeyBoardUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class LoginActivateActivity2 extends EventActivity {

    private EditText edt_phone,edt_code;
    private Button btn_get_code,btn_next;
    /**
     * Created once with the activity: 60000 ms in total, ticking every 1000 ms. The same instance
     * is restarted for each accepted code request and cancelled on a rejected one.
     */
    private TimeCount time = new TimeCount(60000, 1000);
    /**
     * Stays 0 if the "uid" extra is absent; it is sent as a string with both the code request and
     * the activation request.
     */
    private int uid;
    /**
     * The password typed on the login screen; it is stored in UserSP only after activation
     * succeeds.
     */
    private String password;
    private TitleBar titleBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        uid = getIntent().getIntExtra("uid",0);
        password = getIntent().getStringExtra("password");

        btn_next = (Button) findViewById(R.id.btn_next);
        btn_get_code = (Button) findViewById(R.id.btn_get_code);
        edt_phone = (EditText) findViewById(R.id.edt_phone);
        edt_code = (EditText) findViewById(R.id.edt_code);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("绑定手机号");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        // The back arrow only finishes this screen, returning to LoginActivateActivity, which
        // stayed open underneath.
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        btn_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                KeyBoardUtils.closeKeybord(edt_phone,LoginActivateActivity2.this);

               // Unlike btn_next, this value is not trimmed, so any surrounding spaces reach the
               // empty check and isMobileNO as typed.
               final String phone = edt_phone.getText().toString();
               if (phone.equals("")) {
                   SweetAlertDialog pDialog = new SweetAlertDialog(LoginActivateActivity2.this, SweetAlertDialog.ERROR_TYPE);
                   pDialog.setTitleText("手机号码不能为空");
                   pDialog.setConfirmText("确定");
                   pDialog.show();
               }
                else if (!CheckUtils.isMobileNO(phone)) {
                   SweetAlertDialog pDialog = new SweetAlertDialog(LoginActivateActivity2.this, SweetAlertDialog.ERROR_TYPE);
                   pDialog.setTitleText("手机号码格式不正确");
                   pDialog.setConfirmText("确定");
                   pDialog.show();
               }
                else {

                   // The code request carries only mobile and uid and is sent as a GET to the
                   // SendActiveCode action.
                   Map<String, String> pairs = new HashMap<>();
                   pairs.put("mobile",phone);
                   pairs.put("uid",uid+"");
                   new OkHttp3ClientMgr(LoginActivateActivity2.this, ServerAction.SendActiveCode, pairs, new MyHandler() {
                       @Override
                       public void success(Message msg) {
                           String info = msg.getData().getString("info");
                           try {
                               JSONObject object = new JSONObject(info);
                               int result = object.getInt("result");

                               // The countdown starts only after the server accepts the request,
                               // so the button stays clickable while the request is in flight. The
                               // first tick is what disables it.
                               if (result == 1) {
                                   time.start();
                               }
                               else {
                                   // For any other result, a running countdown is stopped and the
                                   // button's label, background and clickability are restored
                                   // before the server's msg is shown. This also covers a second
                                   // request that is rejected while an earlier countdown is still
                                   // running.
                                   time.cancel();
                                   btn_get_code.setText("获取验证码");
                                   btn_get_code.setBackgroundResource(R.drawable.draw_btn_get_code);
                                   btn_get_code.setClickable(true);
                                   SweetAlertDialog pDialog = new SweetAlertDialog(LoginActivateActivity2.this, SweetAlertDialog.ERROR_TYPE);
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
                   },OkHttp3ClientMgr.TYPE_GET);

                }
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtils.closeKeybord(edt_phone,LoginActivateActivity2.this);
                KeyBoardUtils.closeKeybord(edt_code,LoginActivateActivity2.this);
                // Both fields are trimmed and must be non-empty. The number is checked again here
                // because it may have been edited after the code was sent.
                final String phone = edt_phone.getText().toString().trim();
                String code = edt_code.getText().toString().trim();
                if (phone.equals("") || code.equals("")) {
                    SweetAlertDialog pDialog = new SweetAlertDialog(LoginActivateActivity2.this, SweetAlertDialog.ERROR_TYPE);
                    pDialog.setTitleText("手机号和验证码不能为空");
                    pDialog.setConfirmText("确定");
                    pDialog.show();
                }
                else if (!CheckUtils.isMobileNO(phone)) {
                    SweetAlertDialog pDialog = new SweetAlertDialog(LoginActivateActivity2.this, SweetAlertDialog.ERROR_TYPE);
                    pDialog.setTitleText("手机号码格式不正确");
                    pDialog.setConfirmText("确定");
                    pDialog.show();
                }
                else {

                    // Activation sends mobile, code and uid as a GET to the ActiveAccount action.
                    Map<String, String> pairs = new HashMap<>();
                    pairs.put("mobile", phone);
                    pairs.put("code", code);
                    pairs.put("uid",uid+"");

                    new OkHttp3ClientMgr(LoginActivateActivity2.this, ServerAction.ActiveAccount, pairs, new MyHandler() {
                        @Override
                        public void success(Message msg) {
                            String info = msg.getData().getString("info");
                            try {
                                JSONObject object = new JSONObject(info);
                                int result = object.getInt("result");

                                // The uid read from the reply shadows the field and is what gets
                                // stored. The phone is saved as both the name and the phone,
                                // paired with the password from the intent.
                                if (result == 1) {
                                    UserSP userSP = new UserSP(LoginActivateActivity2.this);
                                    userSP.setName(phone);
                                    userSP.setPassWord(password);
                                    String access_token = object.getString("access_token");
                                    Application.setAccess_token(access_token);
                                    int uid = object.getInt("uid");
                                    userSP.setUid(""+uid);
                                    userSP.setPhone(phone);
                                    userSP.setIsvipSign(object.getInt("isvipSign")+"");
                                    SysSP sysSP = new SysSP(LoginActivateActivity2.this);
                                    sysSP.setAboutUsUrl(object.getString("url"));

                                    // IsCoupon is read after the account data is already stored;
                                    // if the key is missing, getInt throws and no dialog appears,
                                    // but the saved data stays.
                                    int IsCoupon = object.getInt("IsCoupon");
                                    if (IsCoupon == 1) {

                                        // Back can close the coupon dialog, but an outside touch
                                        // cannot. Closing it skips the navigation, which runs only
                                        // from btn_coupon_cfm.
                                        AlertDialog dialog = new AlertDialog.Builder(LoginActivateActivity2.this, R.style.dialog).create();
                                        dialog.show();
                                        dialog.getWindow().setContentView(R.layout.dialog_register_sucess);
                                        dialog.setCancelable(true);
                                        dialog.setCanceledOnTouchOutside(false);
                                        ImageView img = (ImageView) dialog.getWindow().findViewById(R.id.img);
                                        img.setImageResource(R.drawable.img_login_coupon2);
                                        dialog.getWindow().findViewById(R.id.btn_coupon_cfm).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The event is posted first so LoginActivateActivity
                                                // finishes itself. Then ClientInfoService is started
                                                // with type 1 and MainTabsActivity opens before this
                                                // activity finishes, so neither login screen remains
                                                // behind it.
                                                EventBus.getDefault().post(new RegisterBindLoginEvent(""));

                                                Intent clientInfointent = new Intent();
                                                clientInfointent.setClass(LoginActivateActivity2.this, ClientInfoService.class);
                                                clientInfointent.putExtra("type", 1);
                                                startService(clientInfointent);
                                                Intent intent = new Intent();
                                                intent.setClass(LoginActivateActivity2.this, MainTabsActivity.class);
                                                startActivity(intent);
                                                finish();

                                            }
                                        });
                                    }
                                    else {
                                        // Without a coupon, a success dialog runs the same event,
                                        // service and navigation steps from its confirm button.
                                        // Back or an outside touch dismisses it without
                                        // navigating.
                                        SweetAlertDialog pDialog = new SweetAlertDialog(LoginActivateActivity2.this, SweetAlertDialog.SUCCESS_TYPE);
                                        pDialog.setTitleText("提示");
                                        pDialog.setContentText("激活成功");
                                        pDialog.setCancelable(true);
                                        pDialog.setCanceledOnTouchOutside(true);
                                        pDialog.setConfirmText("确定");
                                        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismissWithAnimation();
                                                EventBus.getDefault().post(new RegisterBindLoginEvent(""));
                                                Intent clientInfointent = new Intent();
                                                clientInfointent.setClass(LoginActivateActivity2.this, ClientInfoService.class);
                                                clientInfointent.putExtra("type", 1);
                                                startService(clientInfointent);
                                                Intent intent = new Intent();
                                                intent.setClass(LoginActivateActivity2.this, MainTabsActivity.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        });
                                        pDialog.show();
                                    }


                                }
                                else {

                                    // Any non-1 activation result shows the server's msg and keeps
                                    // the entered number and code so the user can retry.
                                    SweetAlertDialog pDialog = new SweetAlertDialog(LoginActivateActivity2.this, SweetAlertDialog.ERROR_TYPE);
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
                    },OkHttp3ClientMgr.TYPE_GET);
                }

            }
        });

    }


    /**
     * An inner, non-static class so it can reach btn_get_code. It is constructed with the activity
     * on the main thread, so its callbacks run there and may update the button.
     */
    public class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Relabels the button for a retry and restores its normal background and clickability.
            btn_get_code.setText("重新获取");
            btn_get_code.setBackgroundResource(R.drawable.draw_btn_get_code);
            btn_get_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示


            // Each tick disables the button again and shows the whole seconds left by integer
            // division; for example, 45300 ms left shows "45秒".
            btn_get_code.setClickable(false);
            btn_get_code.setBackgroundResource(R.drawable.get_code_btn_d);
            btn_get_code.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
