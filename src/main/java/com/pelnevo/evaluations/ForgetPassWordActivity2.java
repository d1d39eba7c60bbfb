/*
 * Runs the final step of password recovery: the user enters a new password twice and submits it
 * with the phone and verification code passed in from ForgetPassWordActivity1. Input is checked
 * locally first, then sent as a SetNewPassword request. On success a dialog shows the new
 * password; once it is dismissed, the stored password is cleared and the app returns to
 * LoginActivity. Server errors are shown from the reply's "msg" field.
 */
package com.pelnevo.evaluations;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.pelnevo.evaluations.activity.home.LoginActivity;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.sp.UserSP;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.utils.KeyBoardUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForgetPassWordActivity2 extends Activity {
	private Button btn_next;
	private EditText edt_password, edt_password2;
	private String code, phone;
	private TitleBar titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password2);
		this.btn_next = (Button) findViewById(R.id.btn_next);
		this.edt_password = (EditText) findViewById(R.id.edt_password);
		this.edt_password2 = (EditText) findViewById(R.id.edt_password2);
		// Both extras come from ForgetPassWordActivity1. If the screen is started without them,
		// these fields stay null.
		code = getIntent().getStringExtra("phoneCode");
		phone = getIntent().getStringExtra("phone");
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setTitle("忘记密码");
		titleBar.setLeftImageResource(R.drawable.icon_back);
		titleBar.setLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyBoardUtils.closeKeybord(edt_password, ForgetPassWordActivity2.this);
				KeyBoardUtils.closeKeybord(edt_password2, ForgetPassWordActivity2.this);
				final String password = edt_password.getText().toString().trim();
				String password2 = edt_password2.getText().toString().trim();
				// Checks run in this order and stop at the first failure: either field empty, then
				// the first entry shorter than 6 characters, then a mismatch. For example, "abc12"
				// typed twice fails the length check (5 < 6) before the comparison.
				if (password.equals("") || password2.equals("")) {
					SweetAlertDialog dialog = new SweetAlertDialog(ForgetPassWordActivity2.this, SweetAlertDialog.ERROR_TYPE);
					dialog.setTitleText("密码不能为空");
					dialog.setConfirmText("确定");
					dialog.show();
					return;
				}
				if (password.length() < 6) {
					SweetAlertDialog dialog = new SweetAlertDialog(ForgetPassWordActivity2.this, SweetAlertDialog.ERROR_TYPE);
					dialog.setTitleText("密码不能少于6位");
					dialog.setConfirmText("确定");
					dialog.show();
					return;
				}
				if (!password.equals(password2)) {
					SweetAlertDialog dialog = new SweetAlertDialog(ForgetPassWordActivity2.this, SweetAlertDialog.ERROR_TYPE);
					dialog.setTitleText("两次输入的密码不一致");
					dialog.setConfirmText("确定");
					dialog.show();
					return;
				}
				Map<String, String> parament = new HashMap<String, String>();
				parament.put("mobile", phone);
				parament.put("newPassword", password);
				// The old password is sent empty, and "type" "0" matches the value the first
				// screen sent when requesting the code.
				parament.put("oldPassword", "");
				parament.put("type", "0");
				parament.put("code", code);
				new OkHttp3ClientMgr(ForgetPassWordActivity2.this, ServerAction.SetNewPassword, parament, new MyHandler() {
					@Override
					public void success(Message info) {
						String result = info.getData().getString("info");
						try {
							// Parsing errors, or a missing "result" or "msg", fall into the empty
							// catch and leave the screen unchanged.
							JSONObject json = new JSONObject(result);
							if (json.getInt("result") == 1) {
								SweetAlertDialog dialog = new SweetAlertDialog(ForgetPassWordActivity2.this, SweetAlertDialog.SUCCESS_TYPE);
								dialog.setTitleText("修改密码成功");
								// password is final so this inner callback can show it in the
								// success message.
								dialog.setContentText("请牢记您的新密码:" + password);
								dialog.setConfirmText("确定");
								dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

									@Override
									public void onDismiss(DialogInterface arg0) {
										// Blanks the password kept by UserSP, since the stored
										// value no longer matches the account.
										UserSP sp = new UserSP(ForgetPassWordActivity2.this);
										sp.setPassWord("");
										Intent intent = new Intent();
										intent.setClass(ForgetPassWordActivity2.this, LoginActivity.class);
										// With FLAG_ACTIVITY_CLEAR_TOP, if a LoginActivity is
										// already in the task, the activities above it are closed,
										// including both recovery screens, and that instance is
										// brought forward.
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
									}
								});
								dialog.show();
							} else {
								SweetAlertDialog dialog = new SweetAlertDialog(ForgetPassWordActivity2.this, SweetAlertDialog.ERROR_TYPE);
								dialog.setTitleText("提示");
								dialog.setContentText(json.getString("msg"));
								dialog.setConfirmText("确定");
								dialog.show();
							}
						} catch (Exception e) {
						}
					}

					// A failed request has no handling, so the user sees no message.
					@Override
					public void failed(Message info) {
					}
				}, OkHttp3ClientMgr.TYPE_GET);

			}
		});
	}

}
