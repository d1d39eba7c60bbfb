/*
 * Shows the account-binding screen, whose phone row displays the number stored in UserSP. initUI
 * re-reads UserSP on every call and is run again whenever a PhoneChangedEvent arrives. Whoever
 * posts that event must therefore write the new phone to UserSP first.
 */
package com.pelnevo.common.module.me.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.pelnevo.common.R;
import com.pelnevo.common.module.base.activity.EventActivity;
import com.pelnevo.common.module.base.sp.UserSP;
import com.pelnevo.common.module.base.widget.TitleBar;
import com.pelnevo.common.module.me.eventBus.PhoneChangedEvent;
import com.pelnevo.common.module.me.widget.SettingRowItem;

import org.greenrobot.eventbus.Subscribe;

public class BaseBoundAccountActivity extends EventActivity implements View.OnClickListener {
	private TitleBar titleBar;
	private SettingRowItem mPhoneItem, mWeixinItem, mQQItem;
	private UserSP mUserSp;
	/**
	 * Refreshed on every initUI call; subclasses can read it.
	 */
	protected String mBoundedPhone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_activity_base_bound_account);
		setTCPageName("账号绑定");
		
		titleBar = (TitleBar)findViewById(R.id.title_bar);
		titleBar.setTitle("账号绑定");
		titleBar.setLeftImageResource(R.drawable.icon_back);
		titleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mUserSp = new UserSP(this);
		initUI();
	}

	private void initUI() {
		mPhoneItem = (SettingRowItem)findViewById(R.id.row_phone);
		//显示手机号
		mBoundedPhone = mUserSp.getPhone();
		// A null or empty phone shows the unbound text and clears the icon.
		if(TextUtils.isEmpty(mBoundedPhone)){
			mPhoneItem.setSummaryText("未绑定手机号");
			mPhoneItem.setSummaryIconId(null);
		} else {
			String formatText = mBoundedPhone;
			// Only 11-character values are masked, e.g. "12345678901" becomes "123****8901"; other
			// lengths are shown as stored.
			if(formatText.length() == 11){
				formatText = mBoundedPhone.substring(0, 3) + "****" + mBoundedPhone.substring(7, 11);
			}
			mPhoneItem.setSummaryText(formatText);
			mPhoneItem.setSummaryIconId(R.drawable.ic_encrypt);
		}
	}
	
	@Override
	public void onClick(View v) {
		
	}

	/**
	 * With greenrobot's default thread mode this runs on the posting thread whatever its name, and
	 * it updates views, so the event should be posted from the main thread.
	 */
	@Subscribe
	public void onEventMainThread(PhoneChangedEvent event) {
		if (event != null) {
			initUI();
		}
	}
}
