/*
 * Lets the user change their password. The button handler hides the keyboard, validates three
 * fields, and posts the old and new passwords through OkHttp3ClientMgr. The JSON reply's result
 * field decides the outcome: 1 shows the new password, and once that dialog is dismissed the
 * stored password is cleared, an app-exit event is broadcast, the login screen is opened and this
 * screen finishes. Any other result shows the server's msg text. Page analytics start in onCreate
 * and end in onPause under the same label.
 */
package com.pelnevo.evaluations.activity.setting;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.pelnevo.evaluations.LoginActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.AppExitEvent;
import com.pelnevo.evaluations.sp.UserSP;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.utils.KeyBoardUtils;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ChangePassWordActivity extends Activity {
    private TitleBar titleBar;
    private Button btn_next;
    private EditText edt_password1;
    private EditText edt_password2;
    private EditText edt_password3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        // This label must match the one passed in onPause, or the start and end analytics calls
        // will not pair.
        TCAgent.onPageStart(this, "修改密码");
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("修改密码");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangePassWordActivity.this.finish();
            }
        });
        edt_password1 = (EditText) findViewById(R.id.edt_password1);
        edt_password2 = (EditText) findViewById(R.id.edt_password2);
        edt_password3 = (EditText) findViewById(R.id.edt_password3);
        btn_next = (Button) findViewById((R.id.btn_next));
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Each of the three fields is passed, because the keyboard may belong to whichever
                // one has focus.
                KeyBoardUtils.closeKeybord(edt_password1, ChangePassWordActivity.this);
                KeyBoardUtils.closeKeybord(edt_password2, ChangePassWordActivity.this);
                KeyBoardUtils.closeKeybord(edt_password3, ChangePassWordActivity.this);
                // All three values are trimmed, so spaces around a password are dropped both in
                // the checks and in what is sent.
                String oldPass = edt_password1.getText().toString().trim();
                final String newPass = edt_password2.getText().toString().trim();
                String newPass2 = edt_password3.getText().toString().trim();
                // The checks run in order and stop at the first failure: an empty field, then a
                // new password shorter than 6 characters, then a mismatch. For example, "abc12"
                // fails the length check before the confirmation is compared.
                if (oldPass.equals("") || newPass.equals("") || newPass2.equals("")) {
                    SweetAlertDialog sd = new SweetAlertDialog(ChangePassWordActivity.this, SweetAlertDialog.ERROR_TYPE);
                    sd.setTitleText("密码不能为空");
                    sd.setConfirmText("确定");
                    sd.show();
                    return;
                }
                if (newPass.length() < 6) {
                    SweetAlertDialog sd = new SweetAlertDialog(ChangePassWordActivity.this, SweetAlertDialog.ERROR_TYPE);
                    sd.setTitleText("新密码不能少于6位");
                    sd.setConfirmText("确定");
                    sd.show();
                    return;
                }
                if (!newPass.equals(newPass2)) {
                    SweetAlertDialog sd = new SweetAlertDialog(ChangePassWordActivity.this, SweetAlertDialog.ERROR_TYPE);
                    sd.setTitleText("两次输入的新密码不一致");
                    sd.setConfirmText("确定");
                    sd.show();
                    return;
                }
                // Only the trimmed new and old passwords are sent. The confirmation field is
                // checked only on the device.
                Map<String, String> params = new HashMap<String, String>();
                params.put("newPassword", newPass);
                params.put("oldPassword", oldPass);
                new OkHttp3ClientMgr(ChangePassWordActivity.this, ServerAction.ChangePassword, params, new MyHandler() {
                    @Override
                    public void success(Message msg) {
                        String info = msg.getData().getString("info");
                        // Any JSON error, such as a missing result or msg key, is caught here and
                        // no dialog appears.
                        try {
                            JSONObject object = new JSONObject(info);
                            int result = object.getInt("result");
                            if (result == 1) {
                                SweetAlertDialog sd = new SweetAlertDialog(ChangePassWordActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                                sd.setTitleText("修改密码成功");
                                sd.setContentText("请牢记您的新密码: " + newPass);
                                sd.setConfirmText("确定");
                                // The logout steps run on dismissal rather than on the confirm
                                // button, so they happen however the dialog is closed.
                                sd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        // The saved password is blanked before the login screen
                                        // opens, so the stored value no longer holds the old
                                        // password.
                                        new UserSP(ChangePassWordActivity.this).setPassWord("");
                                        // AppExitEvent goes out on the default EventBus to any
                                        // registered subscribers. This activity then starts the
                                        // login screen itself and finishes.
                                        EventBus.getDefault().post(new AppExitEvent(""));
                                        startActivity(new Intent(ChangePassWordActivity.this, LoginActivity.class));
                                        finish();
                                    }
                                });
                                sd.show();
                            } else {
                                SweetAlertDialog sd = new SweetAlertDialog(ChangePassWordActivity.this, SweetAlertDialog.ERROR_TYPE);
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
                }, OkHttp3ClientMgr.TYPE_POST);
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page analytics started in onCreate, under the same label.
        TCAgent.onPageEnd(this, "修改密码");

    }
}
