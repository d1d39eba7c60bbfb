/*
 * Final step of a multi-screen registration. It collects a password, typed twice, and an optional
 * invite code, then merges them with values handed over in the launching Intent and posts
 * everything to the UserRegister server action. Checks run in a fixed order on the button click,
 * and only input that passes all of them reaches the network call. A successful reply is written
 * into UserSP, SysSP and the Application access token before any dialog appears. The dialog's
 * confirm action then posts a RegisterBindLoginEvent, starts ClientInfoService and opens
 * MainTabsActivity before finishing this screen.
 */
package com.pelnevo.evaluations;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.RegisterBindLoginEvent;
import com.pelnevo.evaluations.service.ClientInfoService;
import com.pelnevo.evaluations.sp.SysSP;
import com.pelnevo.evaluations.sp.UserSP;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.utils.KeyBoardUtils;
import com.pelnevo.evaluations.utils.L;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class RegisterActivity3 extends Activity {
    private static final String TAG = "RegisterActivity3";
    private EditText edt_password;
    private EditText edt_password2;
    private EditText edt_invite_code;
    private Button btn_next;
    private TitleBar titleBar;
    /**
     * Filled once in onCreate from Intent extras and only read afterwards. phoneNumber, phoneCode,
     * realName and nickname stay null when their extra is missing, while shenfenID, gradeID and
     * laiyuanID fall back to 1.
     */
    private String phoneNumber;
    private String phoneCode;
    private int shenfenID;
    private int gradeID;
    private int laiyuanID;
    private String realName;
    private String nickname;
    private String userIcon;
    private String userID;
    private String unionid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register3);
        // userIcon, userID and unionid are set to an empty string when the extra is absent, so the
        // request later sends "" rather than null for photo and unionid.
        userIcon = getIntent().getStringExtra("userIcon") == null ? "" : getIntent().getStringExtra("userIcon");
        userID = getIntent().getStringExtra("userID") == null ? "" : getIntent().getStringExtra("userID");
        unionid = getIntent().getStringExtra("unionid") == null ? "" : getIntent().getStringExtra("unionid");
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("申请试用");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        phoneCode = getIntent().getStringExtra("phoneCode");
        shenfenID = getIntent().getIntExtra("shenfenID", 1);
        gradeID = getIntent().getIntExtra("gradeID", 1);
        laiyuanID = getIntent().getIntExtra("laiyuanID", 1);
        realName = getIntent().getStringExtra("realName");
        nickname = getIntent().getStringExtra("nickname");
        edt_password = (EditText) findViewById(R.id.edt_password);
        edt_password2 = (EditText) findViewById(R.id.edt_password2);
        edt_invite_code = (EditText) findViewById(R.id.edt_invite_code);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyBoardUtils.closeKeybord(edt_password,RegisterActivity3.this);
                KeyBoardUtils.closeKeybord(edt_password2,RegisterActivity3.this);
                KeyBoardUtils.closeKeybord(edt_invite_code,RegisterActivity3.this);
                // Both passwords are trimmed before any check, so surrounding spaces are dropped;
                // "  abc12 " becomes "abc12", which has 5 characters and fails the length check
                // below.
                final String password1 = edt_password.getText().toString().trim();
                String password2 = edt_password2.getText().toString().trim();
                String inviteCode = edt_invite_code.getText().toString().trim();
                // Checks run in this order: an empty field shows the empty-password dialog in the
                // else branch, then a first password under 6 characters, then a mismatch. Each
                // failure shows its dialog and returns without sending anything.
                if (!password1.equals("") && !password2.equals("")) {
                    if (password1.length() < 6) {
                        SweetAlertDialog sd = new SweetAlertDialog(RegisterActivity3.this,SweetAlertDialog.ERROR_TYPE);
                        sd.setTitleText("密码不能少于6个字符");
                        sd.setConfirmText("确定");
                        sd.show();
                        return;
                    }
                    // Only password1 is length-checked, but since both must be equal here,
                    // password2 ends up held to the same minimum.
                    if (!password1.equals(password2)) {
                        SweetAlertDialog sd = new SweetAlertDialog(RegisterActivity3.this,SweetAlertDialog.ERROR_TYPE);
                        sd.setTitleText("两次密码不一致");
                        sd.setConfirmText("确定");
                        sd.show();
                        return;
                    }
                    // Request fields: the numeric IDs are sent as decimal strings, so gradeID 3
                    // becomes "3", and userType and clientType are the fixed values "0" and "3".
                    Map<String, String> params = new HashMap<>();
                    params.put("realName", realName);
                    params.put("mobile", phoneNumber);
                    params.put("password", password1);
                    params.put("shenfenID", shenfenID + "");
                    params.put("grade", gradeID + "");
                    params.put("laiyuanID", laiyuanID + "");
                    params.put("userType", "0");
                    // inviteCode is already a trimmed String, so an untouched field sends an empty
                    // string.
                    params.put("inviteCode", inviteCode + "");
                    params.put("nickname", nickname);
                    params.put("unionid", unionid);
                    params.put("photo", userIcon);
                    TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                    // The TelephonyManager device ID is sent as deviceNumber, and the JPush
                    // registration ID for this app is sent as clientId.
                    String imei = telephonyManager.getDeviceId();
                    params.put("clientType", "3");
                    params.put("deviceNumber", imei);
                    params.put("clientId", JPushInterface.getRegistrationID(RegisterActivity3.this));
                    new OkHttp3ClientMgr(RegisterActivity3.this, ServerAction.UserRegister, params, new MyHandler() {
                        @Override
                        public void success(Message msg) {
                            // The server reply arrives as a JSON string stored under the "info"
                            // key of the Message data.
                            String info = msg.getData().getString("info");
                            try {
                                JSONObject object = new JSONObject(info);
                                final int result = object.getInt("result");
                                // A result of 0 shows the server's msg text in an error dialog,
                                // and 1 takes the success path. Any other value shows nothing.
                                if (result == 0) {
                                    SweetAlertDialog sd = new SweetAlertDialog(RegisterActivity3.this,SweetAlertDialog.ERROR_TYPE);
                                    sd.setTitleText("提示");
                                    sd.setContentText(object.getString("msg"));
                                    sd.setConfirmText("确定");
                                    sd.show();
                                }
                                if (result == 1) {
                                    // Saves the phone number as the login name and the trimmed
                                    // password, then the token and profile values from the reply,
                                    // one key at a time. If a later key such as "url" or
                                    // "IsCoupon" is missing, the values written before it stay
                                    // saved, the exception is caught below, and no dialog is
                                    // shown.
                                    UserSP sp = new UserSP(RegisterActivity3.this);
                                    sp.setName(phoneNumber);
                                    sp.setPassWord(password1);
                                    String access_token = object.getString("access_token");
                                    Application.setAccess_token(access_token);
                                    int uid = object.getInt("uid");
                                    sp.setGradeId(object.getInt("gradeId"));
                                    sp.setUid(uid + "");
                                    sp.setPhone(phoneNumber);
                                    sp.setIsvipSign(object.getInt("isvipSign") + "");
                                    new SysSP(RegisterActivity3.this).setAboutUsUrl( object.getString("url"));
                                    // An IsCoupon of 1 selects the custom coupon dialog; any other
                                    // value selects the plain success dialog. Both confirm actions
                                    // run the same navigation sequence.
                                    final int IsCoupon = object.getInt("IsCoupon");
                                    if (IsCoupon == 1) {
                                        AlertDialog dialog = new AlertDialog.Builder(RegisterActivity3.this, R.style.dialog).create();
                                        // show() comes before the custom layout is set, because
                                        // AlertDialog installs its own window content while
                                        // showing, and that would replace a layout set earlier.
                                        dialog.show();
                                        dialog.getWindow().setContentView(R.layout.dialog_register_sucess);
                                        // The back key can dismiss this dialog but an outside
                                        // touch cannot. Dismissing it with back skips the button
                                        // handler, so the screen stays on registration without
                                        // navigating.
                                        dialog.setCancelable(true);
                                        dialog.setCanceledOnTouchOutside(false);

                                        dialog.getWindow().findViewById(R.id.btn_coupon_cfm).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Posts a RegisterBindLoginEvent with an empty
                                                // string, starts ClientInfoService with type 1,
                                                // opens MainTabsActivity, and finishes this activity
                                                // so back does not return to the registration form.
                                                EventBus.getDefault().post(new RegisterBindLoginEvent(""));
                                                Intent clientInfointent = new Intent();
                                                clientInfointent.setClass(RegisterActivity3.this, ClientInfoService.class);
                                                clientInfointent.putExtra("type", 1);
                                                startService(clientInfointent);
                                                Intent intent = new Intent();
                                                intent.setClass(RegisterActivity3.this, MainTabsActivity.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        });
                                    } else {
                                        SweetAlertDialog sd = new SweetAlertDialog(RegisterActivity3.this,SweetAlertDialog.SUCCESS_TYPE);
                                        sd.setTitleText("提示");
                                        sd.setContentText("注册成功");
                                        // Unlike the coupon dialog, this one can also be closed by
                                        // back or an outside touch, and either way skips the
                                        // confirm listener and its navigation.
                                        sd.setCancelable(true);
                                        sd.setCanceledOnTouchOutside(true);
                                        sd.setConfirmText("确定");
                                        sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismissWithAnimation();
                                                EventBus.getDefault().post(new RegisterBindLoginEvent(""));
                                                Intent clientInfointent = new Intent();
                                                clientInfointent.setClass(RegisterActivity3.this, ClientInfoService.class);
                                                clientInfointent.putExtra("type", 1);
                                                startService(clientInfointent);
                                                Intent intent = new Intent();
                                                intent.setClass(RegisterActivity3.this, MainTabsActivity.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        });
                                        sd.show();
                                    }
                                }
                            } catch (Exception e) {
                                // Any parsing error or missing key ends up here and is only
                                // logged, so a malformed reply leaves the user on this screen with
                                // no message.
                                L.e("TAG", e.getMessage());
                            }
                        }

                        @Override
                        public void failed(Message msg) {

                        }
                    }, OkHttp3ClientMgr.TYPE_POST);
                } else {
                    // Reached when either field is empty after trimming, including a field that
                    // holds only spaces.
                    SweetAlertDialog sd = new SweetAlertDialog(RegisterActivity3.this,SweetAlertDialog.ERROR_TYPE);
                    sd.setTitleText("密码不能为空");
                    sd.setConfirmText("确定");
                    sd.show();
                }
            }
        });
    }
}
