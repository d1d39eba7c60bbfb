/*
 * Builds the system-settings screen and leaves logout to subclasses through doLoginOut. onCreate
 * binds the rows and fills in the cache size and current version. It wires the notification switch
 * to SysSP and JPush, and puts a confirm dialog in front of logout. onClick dispatches row taps by
 * view id to cache clearing, the update check or the app-store page. Cache clearing runs in
 * ClearTask, which shows a progress dialog, clears on a worker thread, then refreshes the size and
 * reports success.
 */
package com.pelnevo.common.module.me.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.kyleduo.switchbutton.SwitchButton;
import com.pelnevo.common.R;
import com.pelnevo.common.communiation.ProgressDialogTools;
import com.pelnevo.common.module.base.activity.EventActivity;
import com.pelnevo.common.module.base.sp.SysSP;
import com.pelnevo.common.module.base.widget.TitleBar;
import com.pelnevo.common.module.me.widget.SettingRowItem;
import com.pelnevo.common.ui.ConfirmDialog;
import com.pelnevo.common.utils.AppUpdateUtils;
import com.pelnevo.common.utils.AppUtils;
import com.pelnevo.common.utils.CacheCleanManager;
import com.pelnevo.common.utils.TCAgentUtils;

public abstract class BaseSysSettingActivity extends EventActivity {
	private TitleBar titleBar;
	/**
	 * Protected so subclasses can wire the account-binding row; mPasswordResetItem below is bound
	 * for the same reason and gets no behaviour here.
	 */
	protected SettingRowItem mAccountBindItem;
	private SettingRowItem mNotificationItem, mUpdateItem, mClearCacheItem, mWifiSettingItem;
	private SwitchButton mNotifSwitchBtn, mWifiSwitchBtn;
	private SysSP _sysSP;

	private TextView btn_loginout;

	private String rid;
	protected SettingRowItem mPasswordResetItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_activity_base_sys_setting);
		
		btn_loginout=(TextView) findViewById(R.id.btn_loginout);

		_sysSP = new SysSP(this);

		setTCPageName("系统设置");
		
		titleBar = (TitleBar)findViewById(R.id.title_bar);
		titleBar.setTitle("系统设置");
		titleBar.setLeftImageResource(R.drawable.icon_back);
		titleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		_sysSP = new SysSP(this);
		
		mPasswordResetItem = (SettingRowItem)findViewById(R.id.row_pasword_reset);
		mAccountBindItem = (SettingRowItem)findViewById(R.id.row_bind_account);
		mWifiSettingItem = (SettingRowItem)findViewById(R.id.row_wifi);
		mNotificationItem = (SettingRowItem)findViewById(R.id.row_notification);
		mUpdateItem = (SettingRowItem)findViewById(R.id.row_update);
		mClearCacheItem = (SettingRowItem)findViewById(R.id.row_clear_cache);
		
		// If reading the cache size throws, the row keeps its layout's default summary.
		try {
			mClearCacheItem.setSummaryText(CacheCleanManager.getTotalCacheSize(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String versionName = AppUtils.getVersionName(this);
		// Without a version name the update row keeps its default summary.
		if(versionName != null){
			mUpdateItem.setSummaryText("当前版本" + versionName);
		}
		
		//设置 wifi 开关按钮
        mWifiSettingItem.setSummaryCustomListener(new SettingRowItem.OnLayoutListener() {
			@Override
			public void onSummaryLayoutInit(View customLayout) {
				// The switch exists only inside the row's custom layout, so the field stays null
				// until the row calls back.
				mWifiSwitchBtn = (SwitchButton)customLayout.findViewById(R.id.btn_switch);
				mWifiSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						
					}
				});
			}
		});
        
		//初始化消息管道switch
		mNotificationItem.setSummaryCustomListener(new SettingRowItem.OnLayoutListener() {
			@Override
			public void onSummaryLayoutInit(View customLayout) {
				mNotifSwitchBtn = (SwitchButton)customLayout.findViewById(R.id.btn_switch);
				// Animation is turned off so the stored state appears instantly when the screen
				// opens.
				mNotifSwitchBtn.setAnimationDuration(0);
				mNotifSwitchBtn.setAnimation(null);
				// The stored value is applied before the listener is attached, so opening the
				// screen does not fire the listener or call JPush.
				mNotifSwitchBtn.setChecked(_sysSP.getIsReceivesMessage());
				mNotifSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// The preference is written first, then the analytics event, then JPush is
						// resumed or stopped to match.
						_sysSP.setIsReceivesMessage(isChecked);
						//极光
						if (isChecked) {
							TCAgentUtils.onEvent(BaseSysSettingActivity.this, "接受新消息通知-开启");
							JPushInterface.resumePush(BaseSysSettingActivity.this);
						} else {
							TCAgentUtils.onEvent(BaseSysSettingActivity.this, "接受新消息通知-关闭");
							JPushInterface.stopPush(BaseSysSettingActivity.this);
						}
					}
				});
			}
		});
		
		btn_loginout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logging out always goes through this confirm dialog; cancelling only dismisses
				// it.
				SweetAlertDialog dialog = new SweetAlertDialog(BaseSysSettingActivity.this, SweetAlertDialog.WARNING_TYPE);
		    	dialog.setTitleText("确定退出登录？");
		    			
		    	dialog.setCancelText("取消");
			    dialog.setConfirmText("确定");
			    dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.dismissWithAnimation();
					}
				});
				dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.dismissWithAnimation();

						// The dialog is dismissed before the subclass logout logic runs.
						doLoginOut();
					}
				});
				dialog.show();
			}
		});
		
		rid = JPushInterface.getRegistrationID(this);
	}
	
	/**
	 * Not an OnClickListener override; it dispatches on the view's id, and ids other than the
	 * three below do nothing.
	 */
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.row_clear_cache) {
			clearCache();
		}
		else if (id == R.id.row_update) {
			AppUpdateUtils.check(BaseSysSettingActivity.this, true, true, false, false, 998, true);
		}
		else if (id == R.id.row_good_comment) {
			try {
				TCAgentUtils.onEvent(mContext, "给app好评");
				// The market: URI opens the store listing for this package. If no app can handle
				// it, startActivity throws, and the catch shows the no-store toast.
				Uri uri = Uri.parse("market://details?id=" + getPackageName());  
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
				startActivity(intent); 
			} catch (Exception e) {
				e.printStackTrace();
				showToast("没有找到应用商城");
			}
		}
	}
	
	private void clearCache(){
		// Clearing only starts after the user confirms; cancel just dismisses the dialog.
		final ConfirmDialog confirmDialog = new ConfirmDialog(this, "确定清除缓存吗?", "确定", "取消");
		confirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
			@Override
			public void doConfirm() {
				confirmDialog.dismiss();
				// An AsyncTask can execute only once, so each confirmation creates a new
				// ClearTask.
				new ClearTask().execute();
			}
			
			@Override
			public void doCancel() {
				confirmDialog.dismiss();
			}
		});
		confirmDialog.show();
	}

	protected abstract void doLoginOut();
	
	/**
	 * onPreExecute and onPostExecute run on the UI thread, around doInBackground on a worker
	 * thread, so the progress dialog spans the whole clear.
	 */
	private class ClearTask extends AsyncTask<Void, Void, Void>{
		private ProgressDialogTools dialogTools = new ProgressDialogTools(BaseSysSettingActivity.this);
		
		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// Exceptions are logged and swallowed, so onPostExecute still runs, recomputes the
				// size and shows the success dialog either way.
				CacheCleanManager.clearAllCache(BaseSysSettingActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			dialogTools.startProgressDialog();
		}

		@Override
		protected void onPostExecute(Void result) {
			dialogTools.stopProgressDialog();
			try {
				// The size is recomputed after clearing so the row shows what is left.
				mClearCacheItem.setSummaryText(CacheCleanManager.getTotalCacheSize(BaseSysSettingActivity.this));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			SweetAlertDialog dialog = new SweetAlertDialog(mContext, SweetAlertDialog.SUCCESS_TYPE);
			dialog.setTitleText("");
			dialog.setContentText("清除成功");
			dialog.show();
		}
	}
	
}
