package com.pelnevo.evaluations;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.pelnevo.common.utils.TCAgentUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Base activity that registers itself on the default EventBus for its whole lifetime and reports
 * page start and end through TCAgentUtils when a page name is set.
 */
public class EventActivity extends MRBaseActivity {

	private String mTCPageName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so events reach the activity for its
		// whole life.
		EventBus.getDefault().register(this);
	}

	@Subscribe
	public void onEventMainThread(Object event) {

	}

	/**
	 * Page tracking stays off until a non-empty name is set.
	 */
	public void setTCPageName(String pageName) {
		this.mTCPageName = pageName;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Start and end are reported with the same name, so change the name only while the page is
		// paused.
		if (!TextUtils.isEmpty(mTCPageName)) {
			TCAgentUtils.onPageStart(mContext, mTCPageName);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!TextUtils.isEmpty(mTCPageName)) {
			TCAgentUtils.onPageEnd(mContext, mTCPageName);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void showToast(String text) {
		// Empty text shows nothing.
		if (!TextUtils.isEmpty(text))
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showErrorDialog(String msg) {
		// No dialog is shown on a finishing activity, whose window is going away.
		if (isFinishing()) {
			return;
		}
		SweetAlertDialog mErrorDlg = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
		mErrorDlg.setTitleText("\u63d0\u793a");
		if (!TextUtils.isEmpty(msg))
			mErrorDlg.setContentText(msg);
		mErrorDlg.setConfirmText("\u786e\u5b9a");
		mErrorDlg.show();
	}
}
