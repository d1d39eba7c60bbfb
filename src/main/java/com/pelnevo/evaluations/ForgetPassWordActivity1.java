/*
 * Runs the first step of password recovery: the user enters a phone number, requests a
 * verification code, then submits the number and code for checking. The get-code button validates
 * the number and asks the server to send a code, starting the 60-second TimeCount only when the
 * reply's "result" is 1. The next button validates both fields and checks the code with the
 * server. On success it opens ForgetPassWordActivity2, carrying the phone and code as the "phone"
 * and "phoneCode" extras. A contact link opens ContactServiceActivity.
 */
package com.pelnevo.evaluations;

import android.app.Activity;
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

public class ForgetPassWordActivity1 extends Activity {
	private Button btn_next, btn_get_code;
	private EditText edt_phone, edt_code;
	private TextView tv_contact;
	private TitleBar titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password1);
		this.btn_next = (Button) findViewById(R.id.btn_next);
		this.btn_get_code = (Button) findViewById(R.id.btn_get_code);
		this.edt_phone = (EditText) findViewById(R.id.edt_phone);
		this.edt_code = (EditText) findViewById(R.id.edt_code);
		this.tv_contact = (TextView) findViewById(R.id.tv_contact);
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setTitle("忘记密码");
		titleBar.setLeftImageResource(R.drawable.icon_back);
		titleBar.setLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The link is forced visible in code, whatever the layout's own setting.
		tv_contact.setVisibility(View.VISIBLE);
		this.tv_contact.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(ForgetPassWordActivity1.this, ContactServiceActivity.class));
			}

		});
		this.btn_get_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyBoardUtils.closeKeybord(edt_phone, ForgetPassWordActivity1.this);
				String phone = edt_phone.getText().toString();
				// The raw, untrimmed text is checked here. An empty field shows the empty-number
				// error, and anything else must then pass CheckUtils.isMobileNO.
				if (phone.equals("")) {
					SweetAlertDialog dialog = new SweetAlertDialog(ForgetPassWordActivity1.this, SweetAlertDialog.ERROR_TYPE);
					dialog.setTitleText("手机号码不能为空");
					dialog.setConfirmText("确定");
					dialog.show();
					return;
				}
				if (!CheckUtils.isMobileNO(phone)) {
					SweetAlertDialog dialog = new SweetAlertDialog(ForgetPassWordActivity1.this, SweetAlertDialog.ERROR_TYPE);
					dialog.setTitleText("手机号码格式不正确");
					dialog.setConfirmText("确定");
					dialog.show();
					return;
				}
				Map<String, String> parament = new HashMap<String, String>();
				parament.put("mobile", phone);
				// The send-code request carries "type" "0", while the later code check sends
				// "codeType" "1" instead.
				parament.put("type", "0");
				new OkHttp3ClientMgr(ForgetPassWordActivity1.this, ServerAction.GetPasswordForget, parament, new MyHandler() {
					@Override
					public void success(Message info) {
						String result = info.getData().getString("info");
						// A reply that is not JSON, or that lacks "result" or "msg", throws into
						// the empty catch, so nothing is shown to the user.
						try {
							JSONObject json = new JSONObject(result);
							// Only result 1 starts the countdown. Any other value stops a running
							// timer, restores the button's label, background and clickability, and
							// shows the server's "msg" text.
							if (json.getInt("result") == 1) {
								time.start();
							} else {
								time.cancel();
								btn_get_code.setText("获取验证码");
								btn_get_code.setBackgroundResource(R.drawable.draw_btn_login);
								btn_get_code.setClickable(true);
								SweetAlertDialog dialog = new SweetAlertDialog(ForgetPassWordActivity1.this, SweetAlertDialog.ERROR_TYPE);
								dialog.setTitleText("提示");
								dialog.setContentText(json.getString("msg"));
								dialog.setConfirmText("确定");
								dialog.show();
							}
						} catch (Exception e) {
						}
					}

					// The failure callback is empty: nothing is shown, and the button and timer
					// stay as they were.
					@Override
					public void failed(Message info) {
					}
				}, OkHttp3ClientMgr.TYPE_GET);

			}
		});
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyBoardUtils.closeKeybord(edt_phone, ForgetPassWordActivity1.this);
				KeyBoardUtils.closeKeybord(edt_code, ForgetPassWordActivity1.this);
				// Both values are trimmed before checking, so input made only of spaces counts as
				// empty.
				final String phone = edt_phone.getText().toString().trim();
				final String code = edt_code.getText().toString().trim();
				if (phone.equals("") || code.equals("")) {
					SweetAlertDialog dialog = new SweetAlertDialog(ForgetPassWordActivity1.this, SweetAlertDialog.ERROR_TYPE);
					dialog.setTitleText("手机号和验证码不能为空");
					dialog.setConfirmText("确定");
					dialog.show();
					return;
				}
				if (!CheckUtils.isMobileNO(phone)) {
					SweetAlertDialog dialog = new SweetAlertDialog(ForgetPassWordActivity1.this, SweetAlertDialog.ERROR_TYPE);
					dialog.setTitleText("手机号码格式不正确");
					dialog.setConfirmText("确定");
					dialog.show();
					return;
				}
				Map<String, String> parament = new HashMap<String, String>();
				parament.put("mobile", phone);
				parament.put("code", code);
				parament.put("codeType", "1");
				new OkHttp3ClientMgr(ForgetPassWordActivity1.this, ServerAction.CheckCode, parament, new MyHandler() {
					@Override
					public void success(Message info) {
						String result = info.getData().getString("info");
						try {
							JSONObject json = new JSONObject(result);
							// phone and code are final so this callback can capture them. They are
							// the exact strings forwarded to the next screen, which sends the code
							// again when setting the new password.
							if (json.getInt("result") == 1) {
								Intent intent = new Intent();
								intent.setClass(ForgetPassWordActivity1.this, ForgetPassWordActivity2.class);
								intent.putExtra("phone", phone);
								intent.putExtra("phoneCode", code);
								startActivity(intent);
							} else {
								SweetAlertDialog dialog = new SweetAlertDialog(ForgetPassWordActivity1.this, SweetAlertDialog.ERROR_TYPE);
								dialog.setTitleText("提示");
								dialog.setContentText(json.getString("msg"));
								dialog.setConfirmText("确定");
								dialog.show();
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void failed(Message info) {
					}
				}, OkHttp3ClientMgr.TYPE_GET);

			}
		});
	}

	// 验证码倒计时
	private TimeCount time = new TimeCount(60000, 1000);

	/**
	 * Counts down from 60000 ms in 1000 ms steps, as created for the time field. That field's
	 * initializer runs when the activity object is constructed, so the timer exists before any
	 * click listener can use it.
	 */
	public class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// When the countdown ends, the button is re-enabled, restored to its normal background
			// and labelled for a resend.
			btn_get_code.setText("重新获取");
			btn_get_code.setBackgroundResource(R.drawable.draw_btn_login);
			btn_get_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// The button is locked on each tick rather than at the click, so it becomes
			// unclickable once the first tick fires. The label shows whole seconds left: 45300 ms
			// gives 45300 / 1000 = 45, shown as "45秒".
			btn_get_code.setClickable(false);
			btn_get_code.setBackgroundResource(R.drawable.btn_login_d);
			btn_get_code.setText(millisUntilFinished / 1000 + "秒");
		}
	}

}
