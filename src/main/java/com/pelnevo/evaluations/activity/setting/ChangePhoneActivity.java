/*
 * Runs the screen that binds a phone number to the account, or replaces the bound one. onCreate
 * reads the stored phone from UserSP and sets up one of two modes. It then wires two buttons to
 * server requests. The code button validates the new number and asks the server to send a
 * verification code, and the shared TimeCount locks that button for a minute once the server
 * accepts. The confirm button sends the number and the typed code, then stores the new phone,
 * posts refresh events and closes the screen once the success dialog is dismissed.
 */
package com.pelnevo.evaluations.activity.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.pelnevo.common.module.me.eventBus.PhoneChangedEvent;
import com.pelnevo.common.utils.TCAgentUtils;
import com.pelnevo.evaluations.EventActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.SchoolInfoEvent;
import com.pelnevo.evaluations.sp.UserSP;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.utils.CheckUtils;
import com.pelnevo.evaluations.utils.KeyBoardUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ChangePhoneActivity extends EventActivity {
    private TextView txt_phone , tv_toast;
    private EditText edt_new_phone , edt_code;
    private Button btn_get_code , btn_next;
    /**
     * A single countdown is shared by the whole screen: 60000 ms in total with a tick each 1000
     * ms, so the code button stays locked for one minute. It is created once per activity, so each
     * accepted code request calls start() on the same timer and restarts the full minute.
     */
    private TimeCount time= new TimeCount(60000, 1000);
    private TitleBar titleBar;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        setTCPageName("修改手机号");
        titleBar = (TitleBar)findViewById(R.id.title_bar);
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txt_phone = (TextView)findViewById(R.id.txt_phone);
        edt_new_phone = (EditText)findViewById(R.id.edt_new_phone);
        btn_get_code = (Button)findViewById(R.id.btn_get_code);
        edt_code = (EditText)findViewById(R.id.edt_code);
        btn_next = (Button)findViewById(R.id.btn_next);
        tv_toast = (TextView)findViewById(R.id.tv_toast);

        UserSP userSP = new UserSP(this);
        // Declared final because both click listeners below capture it to reject a new number
        // equal to the current one.
        final String oldPhone = userSP.getPhone();
        // A missing, empty or malformed stored phone counts as "no phone bound". The screen then
        // switches to bind wording and hides the change notice. Otherwise it uses change wording
        // and shows the notice.
        if (oldPhone==null||"".equals(oldPhone)||!CheckUtils.isMobileNO(oldPhone)){
            txt_phone.setText("未绑定手机");
            titleBar.setTitle("绑定手机号");
            edt_new_phone.setHint("请输入手机号");
            btn_next.setText("确定");
            tv_toast.setVisibility(View.GONE);
        }else{
            // Keeps the first three characters and everything from index 7 on, masking the four in
            // between. For example, 12345678901 is shown as 123****8901. The number has already
            // passed isMobileNO here.
            txt_phone.setText(oldPhone.substring(0,3) + "****" + oldPhone.subSequence(7,oldPhone.length()));
            titleBar.setTitle("更换手机号");
            edt_new_phone.setHint("请输入新手机号");
            btn_next.setText("确定修改");
            tv_toast.setVisibility(View.VISIBLE);
        }

        btn_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields lose the keyboard so the warning dialogs are not covered.
                KeyBoardUtils.closeKeybord(edt_new_phone, ChangePhoneActivity.this);
                KeyBoardUtils.closeKeybord(edt_code, ChangePhoneActivity.this);

                String phone = edt_new_phone.getText().toString().trim();

                // Checks run in order (empty, format, same as old) and stop at the first failure,
                // showing one warning dialog and sending no request. In bind mode oldPhone is
                // empty or invalid, so a number that passed the format check can never match it.
                if (phone.equals("")) {
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(ChangePhoneActivity.this, SweetAlertDialog.WARNING_TYPE);
                    sweetAlertDialog.setTitleText("提示");
                    sweetAlertDialog.setContentText("请输入重新绑定的手机号");
                    sweetAlertDialog.setConfirmText("确定");
                    sweetAlertDialog.show();


                    return;
                }
                if (!CheckUtils.isMobileNO(phone)){
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(ChangePhoneActivity.this, SweetAlertDialog.WARNING_TYPE);
                    sweetAlertDialog.setTitleText("提示");
                    sweetAlertDialog.setContentText("手机号格式不正确");
                    sweetAlertDialog.setConfirmText("确定");
                    sweetAlertDialog.show();
                    return;
                }

                if (phone.equals(oldPhone)){
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(ChangePhoneActivity.this, SweetAlertDialog.WARNING_TYPE);
                    sweetAlertDialog.setTitleText("提示");
                    sweetAlertDialog.setContentText("更换的手机不能与之前的重复");
                    sweetAlertDialog.setConfirmText("确定");
                    sweetAlertDialog.show();
                    return;
                }

                // The analytics event is recorded only after every local check passes, so rejected
                // input is not counted.
                TCAgentUtils.onEvent(mContext,"修改绑定手机-获取验证码");
                Map<String, String> params= new HashMap<String, String>();
                // Only the code request sends the uid (the one handed on by login when no phone is
                // bound yet); the confirm request below carries mobile, code and stuType only.
                params.put("uid", getIntent().hasExtra("uid") ? "" + getIntent().getIntExtra("uid", 0) : "" + new UserSP(ChangePhoneActivity.this).getUid());
                params.put("mobile", phone);
                params.put("type", "1");
                params.put("stuType", "0");

                // The server reply arrives in the message bundle under "info" as a JSON string.
                // Its "result" field decides success, and "msg" carries the text shown when the
                // request is refused.
                new OkHttp3ClientMgr(ChangePhoneActivity.this, ServerAction.SendVerification, params, new MyHandler() {
                    @Override
                    public void success(Message msg) {
                        Bundle data =msg.getData();
                        String result =data.getString("info");
                        try {
                            JSONObject jsonObject =new JSONObject(result);
                            if(jsonObject.getInt("result")==1) {
                                // The countdown starts only after the server confirms the code was
                                // sent, so a refused request leaves the button usable straight
                                // away.
                                time.start();
                            } else {
                                // On refusal, any running countdown is stopped and the button is
                                // put back to its idle label, background and clickable state, the
                                // same state onFinish leaves it in, before the server's message is
                                // shown.
                                time.cancel();
                                btn_get_code.setText("获取验证码");
                                btn_get_code.setBackgroundResource(R.drawable.draw_btn_login);
                                btn_get_code.setClickable(true);

                                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(ChangePhoneActivity.this, SweetAlertDialog.ERROR_TYPE);
                                sweetAlertDialog.setTitleText("提示");
                                sweetAlertDialog.setContentText(jsonObject.getString("msg"));
                                sweetAlertDialog.setConfirmText("确定");
                                sweetAlertDialog.show();
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void failed(Message msg) {

                    }
                }, OkHttp3ClientMgr.TYPE_GET);
            }
        });

        // Re-reads both fields at click time, so the number checked here may differ from the one
        // the code was requested for. The code is only checked for being non-empty, and its match
        // is left to the server.
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtils.closeKeybord(edt_new_phone, ChangePhoneActivity.this);
                KeyBoardUtils.closeKeybord(edt_code, ChangePhoneActivity.this);

                // Final because the success dialog and its dismiss listener use it after this
                // method has returned.
                final String newphone = edt_new_phone.getText().toString().trim();
                String code = edt_code.getText().toString().trim();
                if (newphone.equals("")) {
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(ChangePhoneActivity.this, SweetAlertDialog.WARNING_TYPE);
                    sweetAlertDialog.setTitleText("提示");
                    sweetAlertDialog.setContentText("请输入重新绑定的手机号");
                    sweetAlertDialog.setConfirmText("确定");
                    sweetAlertDialog.show();
                    return;
                }
                if (code.equals("")) {
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(ChangePhoneActivity.this, SweetAlertDialog.WARNING_TYPE);
                    sweetAlertDialog.setTitleText("提示");
                    sweetAlertDialog.setContentText("请输入验证码");
                    sweetAlertDialog.setConfirmText("确定");
                    sweetAlertDialog.show();
                    return;
                }
                if (!CheckUtils.isMobileNO(newphone)){
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(ChangePhoneActivity.this, SweetAlertDialog.WARNING_TYPE);
                    sweetAlertDialog.setTitleText("提示");
                    sweetAlertDialog.setContentText("手机号格式不正确");
                    sweetAlertDialog.setConfirmText("确定");
                    sweetAlertDialog.show();
                    return;
                }
                if (newphone.equals(oldPhone)){
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(ChangePhoneActivity.this, SweetAlertDialog.WARNING_TYPE);
                    sweetAlertDialog.setTitleText("提示");
                    sweetAlertDialog.setContentText("更换的手机不能与之前的重复");
                    sweetAlertDialog.setConfirmText("确定");
                    sweetAlertDialog.show();
                    return;
                }

                TCAgentUtils.onEvent(mContext,"修改绑定手机-确认修改");
                // Unlike the code request, this one sends no uid, only the new number, the code
                // and the fixed stuType.
                Map<String, String> params= new HashMap<String, String>();
                params.put("mobile", newphone);
                params.put("code", code);
                params.put("stuType", "0");

                new OkHttp3ClientMgr(ChangePhoneActivity.this, ServerAction.ChangeMobile, params, new MyHandler() {
                    @Override
                    public void success(Message msg) {
                        Bundle data =msg.getData();
                        String result =data.getString("info");
                        try {
                            JSONObject jsonObject =new JSONObject(result);
                            // On success, nothing is saved yet. Storing the number and closing the
                            // screen wait for the dialog to be dismissed, so the user sees the
                            // confirmation first.
                            if(jsonObject.getInt("result")==1) {
                                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(ChangePhoneActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                                sweetAlertDialog.setTitleText("提示");
                                sweetAlertDialog.setContentText("成功绑定新手机: " + newphone);
                                sweetAlertDialog.setConfirmText("确定");
                                sweetAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        // The new phone is written to UserSP before either event
                                        // is posted, so any subscriber that rereads the stored
                                        // phone gets the new number. finish() comes last, after
                                        // the events are sent.
                                        new UserSP(ChangePhoneActivity.this).setPhone(newphone);
                                        EventBus.getDefault().post(new SchoolInfoEvent());
                                        EventBus.getDefault().post(new PhoneChangedEvent());
                                        ChangePhoneActivity.this.finish();
                                    }
                                });
                                sweetAlertDialog.show();
                            } else {
                                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(ChangePhoneActivity.this, SweetAlertDialog.ERROR_TYPE);
                                sweetAlertDialog.setTitleText("提示");
                                sweetAlertDialog.setContentText(jsonObject.getString("msg"));
                                sweetAlertDialog.setConfirmText("确定");
                                sweetAlertDialog.show();
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void failed(Message msg) {

                    }
                }, OkHttp3ClientMgr.TYPE_GET);
            }
        });
    }

    /**
     * An inner class, so its callbacks can reach btn_get_code directly. Ticks keep the button
     * locked and showing the remaining seconds, and finishing unlocks it with a "get again" label.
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
            btn_get_code.setText(millisUntilFinished / 1000 + "秒");        }
    }
}
