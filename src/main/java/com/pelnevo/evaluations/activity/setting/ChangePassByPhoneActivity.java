/*
 * Resets a password by phone by filling in the hooks of PhonePassSetActivity. initView adapts the
 * inherited views: title bar, field hints, button text and the contact-service link.
 * onVerifyCodeClick checks the phone number before requesting a code through GetPasswordForget.
 * getCheckCodeParams supplies the parameters for checking that code. doRequest sends the new
 * password to SetNewPassword with a GET. On success it runs a logout flow: clear the stored
 * password, post an AppExitEvent, and open LoginActivity.
 */
package com.pelnevo.evaluations.activity.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.pelnevo.common.communiation.ResponseEntity;
import com.pelnevo.common.communiation.ServerDao;
import com.pelnevo.common.communiation.ServerImpl;
import com.pelnevo.common.jpush.eventbus.AppExitEvent;
import com.pelnevo.evaluations.ContactServiceActivity;
import com.pelnevo.evaluations.PhonePassSetActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.home.LoginActivity;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.sp.UserSP;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.utils.CheckUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class ChangePassByPhoneActivity extends PhonePassSetActivity {
	private TitleBar titleBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTCPageName("忘记密码");
	}
	
	@Override
	protected void initView() {
		// The title bar is looked up inside ly_titlebar, which the code below makes visible.
		titleBar = (TitleBar) ly_titlebar.findViewById(R.id.title_bar);
		titleBar.setTitle("忘记密码");
		titleBar.setLeftImageResource(R.drawable.icon_back);
		titleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The inherited edt_password holds the new password and edt_password1 its confirmation;
		// only their hints and the button label change here.
		edt_password.setHint("请输入新密码");
		edt_password1.setHint("再次确认新密码");
		btn_next.setText("提交");

		ly_titlebar.setVisibility(View.VISIBLE);
		iv_title.setVisibility(View.GONE);
		
		// The contact row is shown and opens ContactServiceActivity when tapped.
		ly_contact.setVisibility(View.VISIBLE);
		ly_contact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ChangePassByPhoneActivity.this, ContactServiceActivity.class));
			}
		});
	}

	/**
	 * 提交
	 */
	@Override
	protected void doRequest() {
		// The phone number is sent under both "userName" and "mobile"; "type" and "userType" are
		// fixed at "0", and "code" is sent empty.
		HashMap<String, Object> map = new HashMap<String, Object>();
		final String phoneNum = edt_phonenum.getText().toString().trim();
		final String password = edt_password.getText().toString().trim();
		map.put("userName", phoneNum);
		map.put("newPassword", password);
		map.put("mobile", phoneNum);
		map.put("type", "0");
		map.put("userType", "0");
		map.put("code", "");
		
		// Both callbacks stop mProgressDialog before showing their result dialog.
		ServerImpl.requestGet(ServerAction.SetNewPassword, map, new ServerDao.OnRequestLisener<ResponseEntity>(ResponseEntity.class) {

			@Override
			public void onSuccess(ResponseEntity t) {
				mProgressDialog.stopProgressDialog();
				SweetAlertDialog confirmDialog = new SweetAlertDialog(
						ChangePassByPhoneActivity.this,
						SweetAlertDialog.SUCCESS_TYPE);
				confirmDialog.setTitleText("修改密码成功");
				confirmDialog.setContentText("请牢记您的新密码: "
						+ password);
				confirmDialog.setConfirmText("确定");
				confirmDialog
						.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(
									DialogInterface dialog) {
								// On dismissal the saved password is blanked and the exit event is
								// posted; the login screen then opens and this activity finishes.
								UserSP sp=  new UserSP(
										ChangePassByPhoneActivity.this);
								sp.setPassWord("");
								EventBus.getDefault().post(new AppExitEvent(""));
								startActivity(new Intent(
										ChangePassByPhoneActivity.this,
										LoginActivity.class));
								finish();
							}
						});
				confirmDialog.show();
			}

			@Override
			public void onFailed(int responseCode, String msg, Exception e) {
				mProgressDialog.stopProgressDialog();
				SweetAlertDialog errorDialog = new SweetAlertDialog(
						ChangePassByPhoneActivity.this,
						SweetAlertDialog.ERROR_TYPE);
				errorDialog.setTitleText("提示");
				// The failure dialog shows the msg passed to onFailed as its content.
				errorDialog.setContentText(msg);
				errorDialog.setConfirmText("确定");
				errorDialog.show();
			}
		});
	}

	@Override
	protected HashMap<String, Object> getCheckCodeParams() {
		// The code check sends the trimmed phone number, the entered code and codeType "1".
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("mobile", edt_phonenum.getText().toString().trim());
		map.put("code", edt_code.getText().toString().trim());
		map.put("codeType", "1");

		return map;
	}
	
	/**
	 * 获取验证码
	 */
	private void getVerifyCode(){
		// The get-code button is swapped for the countdown view and the timer starts before the
		// request is sent, whatever the request's outcome.
		btn_getCode.setVisibility(View.GONE);
		btn_codeTimer.setVisibility(View.VISIBLE);	
		startCodeTimer();
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("mobile", edt_phonenum.getText().toString().trim());
		hashMap.put("type", "0");
		doGetVerifyCode( ServerAction.GetPasswordForget, hashMap);
	}

	@Override
	protected void onVerifyCodeClick() {

		// An empty phone number is rejected first; a number that fails CheckUtils.isMobileNO is
		// rejected next. Only a number passing both checks triggers getVerifyCode.
		String phoneNum=edt_phonenum.getText().toString().trim();
		if (TextUtils.isEmpty(phoneNum)) {
			showErrorDialog("手机号不能为空");
			return;
		}
		if (!CheckUtils.isMobileNO(phoneNum)) {
			showErrorDialog("手机格式不正确");
			return;
		}
		getVerifyCode();
	}

}
