package com.pelnevo.evaluations;

import com.pelnevo.common.app.BaseApplication;
import com.pelnevo.common.location.IPLocator;
import com.pelnevo.evaluations.ximalaya.XmlyManager;

/**
 * The pupils' app: holds the access token of the logged-in user for the request headers.
 */
public class Application extends BaseApplication {

	private static String access_token = "";

	public static String getAccess_token() {
		return access_token;
	}

	public static void setAccess_token(String token) {
		// Null is stored as "", so the token handed to request headers is never null.
		access_token = token == null ? "" : token;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 音频（喜马拉雅）服务
		XmlyManager.init(this);
		// 定位所在省份，结果在欢迎页等待的 2 秒内到达
		IPLocator.locate();
	}

	@Override
	public String getAccessToken() {
		// This is the same static token that setAccess_token sets.
		return access_token;
	}

	@Override
	public boolean isStudent() {
		// Fixed to true because this build is the pupils' app.
		return true;
	}

	@Override
	public boolean isRelease() {
		return false;
	}
}
