/*
 * Shows a welcome screen, then sends the user on exactly once, either after a 2-second delay or
 * when a location-change event arrives, whichever comes first. The mIsDoNext flag keeps the later
 * trigger from navigating again. It goes to the ad page if any of three province lookups gives
 * Guangdong. Otherwise a changed app version name sends the user to the splash page. Otherwise it
 * opens the main tabs, hands a push message to PushMsgHandler, or opens login, then starts the
 * client info service.
 */
package com.pelnevo.evaluations;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import com.pelnevo.common.jpush.PushMsgEntity;
import com.pelnevo.common.location.LocationBean;
import com.pelnevo.common.location.LocationChangedEvent;
import com.pelnevo.common.location.Province;
import com.pelnevo.common.location.ProvinceUtils;
import com.pelnevo.common.module.base.sp.SysSP;
import com.pelnevo.common.module.base.sp.UserSP;
import com.pelnevo.evaluations.activity.home.LoginActivity;
import com.pelnevo.evaluations.jpush.PushMsgHandler;
import com.pelnevo.evaluations.service.ClientInfoService;

import org.greenrobot.eventbus.Subscribe;

public class WelcomeActivity extends EventActivity {

	/**
	 * Holds the activity itself, so each UserSP built in doNext gets this activity as its context.
	 */
	private Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		setTCPageName("欢迎页");
		mSysSP = new SysSP(this);

		// Must come after mSysSP is assigned, because isFirstOpenApp reads and writes through it.
		mIsFirst = isFirstOpenApp();
		// The delayed doNext is the fallback when no location event arrives; if the event already
		// navigated, the mIsDoNext guard makes this call a no-op.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				doNext();
			}
		}, 2000);
	}

	private boolean mIsFirst = false;
	private SysSP mSysSP;

	/**
	 * Compares the installed version name with the stored one; on a mismatch it stores the new
	 * name and returns true, so later launches of the same version return false.
	 */
	private boolean isFirstOpenApp() {
		boolean first = false;
		String oldAppVer = mSysSP.getAppVer();
		// Fallback used only when the package lookup throws.
		String versionName = "1.0.0";
		PackageManager pm = this.getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(this.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (!versionName.equals(oldAppVer)) {
			first = true;
			mSysSP.setAppVer(versionName);
		}

		return first;
	}

	/**
	 * Ignores events without a location bean; otherwise it keeps the bean so doNext can read its
	 * province, and navigates early.
	 */
	@Subscribe
	public void onEventMainThread(LocationChangedEvent event) {
		if (event != null && event.getLocationBean() != null) {
			mLocationBean = event.getLocationBean();
			doNext();
		}
	}

	private LocationBean mLocationBean;
	private boolean mIsDoNext = false;

	/**
	 * Provinces come from three sources: the event's bean (if any), ProvinceUtils.getLocProvince
	 * and ProvinceUtils.getUserProvince. A match on any one of them chooses the ad page.
	 */
	private void doNext() {
		if (mIsDoNext) {
			return;
		}
		mIsDoNext = true;
		// 首先根据之前定位的位置，得到当前省份，然后如果是广东，那么直接跳转到广告页面
		Province provinceLoc = mLocationBean != null
				? ProvinceUtils.getProvince(mLocationBean.getProvince())
				: null;
		Province locProvince = ProvinceUtils.getLocProvince();
		Province userProvince = ProvinceUtils.getUserProvince();
		if(provinceLoc == Province.GUANG_DONG || locProvince == Province.GUANG_DONG || userProvince == Province.GUANG_DONG){
			Intent intent = new Intent(this, AdPageActivity.class);
			intent.putExtra("isFirst", mIsFirst);
			// Copies the launching intent's extras (such as sendType) onto the ad intent so they
			// pass through.
			intent.putExtras(getIntent());
			startActivity(intent);
			finish();
			return;// 进入广告页的话就不继续按照逻辑往下走了
		}
		else {
			// The splash path, like the ad path, finishes without starting ClientInfoService.
			if (mIsFirst) {
				Intent intent = new Intent(this, SplashActivity.class);
				intent.putExtra("isFirst", mIsFirst);
				startActivity(intent);
				finish();
				return;// 不是第一次安装的话，那么继续执行下面的逻辑
			}
			else {
				String username = new UserSP(context).getName();
				String password = new UserSP(context).getPassWord();
				new UserSP(context).setPhoneSign(2);
				if (UserSP.isLogined()) {
					Intent intent = new Intent();
					// With a sendType extra, MainIsStart decides the route: when it is false or
					// absent (getBoolean defaults to false), the payload is forwarded to
					// MainTabsActivity; when true, the push message is handled here directly.
					if (getIntent().hasExtra("sendType")) {
						if (!getIntent().getExtras().getBoolean("MainIsStart")) {
							intent.putExtra("sendType", getIntent().getExtras().getSerializable("sendType"));
							intent.setClass(this, MainTabsActivity.class);
							startActivity(intent);
						}
						else {
							PushMsgEntity msg = (PushMsgEntity) getIntent().getSerializableExtra("sendType");
							PushMsgHandler.handle(this, msg);
						}
					}
					else {
						intent.setClass(this, MainTabsActivity.class);
						startActivity(intent);
					}
				}
				else {
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				}

			// Reached on both the logged-in and the login path, after the next activity has been
			// started.
			Intent intent = new Intent();
			intent.setClass(this, ClientInfoService.class);// 客户端信息服务
			intent.putExtra("type", 2);
			this.startService(intent);

			// Called after startActivity and before finish so the fade animations apply to this
			// transition.
			this.overridePendingTransition(R.anim.welcome_fade_in, R.anim.welcome_fade_out);
			this.finish();
		}
		}
	}
}
