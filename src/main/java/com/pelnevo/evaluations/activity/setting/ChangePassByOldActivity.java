/*
 * Lets a user change their password by typing the old password and the new one twice. The confirm
 * button drives everything. It checks the three fields locally, then POSTs the old and new
 * passwords to ServerAction.ChangePassword through OkHttp3ClientMgr. A JSON reply with result 1
 * shows a success dialog; any other result shows the server's msg. Dismissing the success dialog
 * clears the stored password, broadcasts an AppExitEvent, opens LoginActivity and finishes this
 * screen.
 */
package com.pelnevo.evaluations.activity.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.pelnevo.common.jpush.eventbus.AppExitEvent;
import com.pelnevo.common.module.base.widget.TitleBar;
import com.pelnevo.common.ui.SelectImageView;
import com.pelnevo.common.ui.UnderLineEditText;
import com.pelnevo.common.utils.TCAgentUtils;
import com.pelnevo.evaluations.EventActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.home.LoginActivity;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.sp.UserSP;
import com.pelnevo.evaluations.utils.KeyBoardUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ChangePassByOldActivity extends EventActivity {
	private TitleBar titleBar;

	/**
	 * The three fields hold the old password, the new password and its confirmation, in that
	 * order; each siv_passwordN icon is paired with the field of the same number.
	 */
	private UnderLineEditText edt_password1;
	private UnderLineEditText edt_password2;
	private UnderLineEditText edt_password3;
	private SelectImageView siv_password1;
	private SelectImageView siv_password2;
	private SelectImageView siv_password3;

	private TextView btn_next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		setTCPageName("修改密码");
		TCAgentUtils.onEvent(this,"修改密码");
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setTitle("修改密码");
		titleBar.setLeftImageResource(R.drawable.icon_back);
		titleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		edt_password1 = (UnderLineEditText) findViewById(R.id.edt_password1);
		edt_password2 = (UnderLineEditText) findViewById(R.id.edt_password2);
		edt_password3 = (UnderLineEditText) findViewById(R.id.edt_password3);
		siv_password1 = (SelectImageView) findViewById(R.id.siv_password1);
		siv_password2 = (SelectImageView) findViewById(R.id.siv_password2);
		siv_password3 = (SelectImageView) findViewById(R.id.siv_password3);
		// Each listener copies its field's selection state onto the paired icon, so the icon
		// highlights together with its field.
		edt_password1
				.setOnSelectChanged(new UnderLineEditText.OnSelectChangedListener() {

					@Override
					public void onSelectd(boolean selectStatus) {
						siv_password1.setSelected(selectStatus);
					}
				});
		edt_password2
				.setOnSelectChanged(new UnderLineEditText.OnSelectChangedListener() {

					@Override
					public void onSelectd(boolean selectStatus) {
						siv_password2.setSelected(selectStatus);
					}
				});
		edt_password3
				.setOnSelectChanged(new UnderLineEditText.OnSelectChangedListener() {

					@Override
					public void onSelectd(boolean selectStatus) {
						siv_password3.setSelected(selectStatus);
					}
				});

		btn_next = (TextView) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The soft keyboard is closed for all three fields before any validation dialog or
				// request can start.
				KeyBoardUtils.closeKeybord(edt_password1,
						ChangePassByOldActivity.this);
				KeyBoardUtils.closeKeybord(edt_password2,
						ChangePassByOldActivity.this);
				KeyBoardUtils.closeKeybord(edt_password3,
						ChangePassByOldActivity.this);
				// Values are trimmed, so surrounding spaces are not part of the password, and a
				// field of only spaces counts as empty.
				String oldPass = edt_password1.getText().toString().trim();
				final String newPass = edt_password2.getText().toString()
						.trim();
				final String newPass2 = edt_password3.getText().toString()
						.trim();
				if (oldPass.equals("") || newPass.equals("")
						|| newPass2.equals("")) {
					SweetAlertDialog errorDialog = new SweetAlertDialog(
							ChangePassByOldActivity.this,
							SweetAlertDialog.ERROR_TYPE);
					errorDialog.setTitleText("密码不能为空");
					errorDialog.setConfirmText("确定");
					errorDialog.show();
					return;
				}
				// Only the new password is length-checked, after trimming: "12345" (5 chars) is
				// rejected, while "123456" passes.
				if (newPass.length() < 6) {
					SweetAlertDialog errorDialog = new SweetAlertDialog(
							ChangePassByOldActivity.this,
							SweetAlertDialog.ERROR_TYPE);
					errorDialog.setTitleText("新密码不能少于6位");
					errorDialog.setConfirmText("确定");
					errorDialog.show();
					return;
				}
				// The comparison runs on trimmed values, so "abc123 " and "abc123" count as
				// matching.
				if (!newPass.equals(newPass2)) {
					SweetAlertDialog errorDialog = new SweetAlertDialog(
							ChangePassByOldActivity.this,
							SweetAlertDialog.ERROR_TYPE);
					errorDialog.setTitleText("两次输入的新密码不一致");
					errorDialog.setConfirmText("确定");
					errorDialog.show();
					return;
				}
				Map<String, String> map = new HashMap<String, String>();
				map.put("newPassword", newPass);
				map.put("oldPassword", oldPass);
				TCAgentUtils.onEvent(mContext,"修改密码-确定");
				// The request is sent as TYPE_POST, and the outcome arrives through the MyHandler
				// callbacks below.
				new OkHttp3ClientMgr(ChangePassByOldActivity.this,
						ServerAction.ChangePassword, map, new MyHandler() {

							@Override
							public void success(Message msg) {
								// The reply's JSON text is read from the message bundle under
								// "info". A "result" of 1 means the change succeeded.
								String info = msg.getData().getString("info");
								try {
									JSONObject object = new JSONObject(info);
									if (object.getInt("result") == 1) {
										final SweetAlertDialog confirmDialog = new SweetAlertDialog(
												ChangePassByOldActivity.this,
												SweetAlertDialog.SUCCESS_TYPE);
										confirmDialog.setTitleText("修改密码成功");
										confirmDialog.setContentText("请牢记您的新密码: "
												+ newPass);
										confirmDialog.setConfirmText("确定");
										confirmDialog
												.setOnDismissListener(new DialogInterface.OnDismissListener() {

													@Override
													public void onDismiss(
															DialogInterface dialog) {
														// The logout sequence runs only when the success
														// dialog is dismissed. The saved password is
														// blanked, the AppExitEvent is posted, and then the
														// login screen is started before this activity
														// finishes, so the user must sign in again with the
														// new password.
														UserSP sp=  new UserSP(
																ChangePassByOldActivity.this);
														sp.setPassWord("");
														EventBus.getDefault().post(new AppExitEvent(""));
														startActivity(new Intent(
																ChangePassByOldActivity.this,
																LoginActivity.class));
														finish();
													}
												});
										confirmDialog.show();
									} else {
										// Any result other than 1 shows the server-supplied "msg"
										// text as the dialog content.
										SweetAlertDialog errorDialog = new SweetAlertDialog(
												ChangePassByOldActivity.this,
												SweetAlertDialog.ERROR_TYPE);
										errorDialog.setTitleText("提示");
										errorDialog.setContentText(object
												.getString("msg"));
										errorDialog.setConfirmText("确定");
										errorDialog.show();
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

}
