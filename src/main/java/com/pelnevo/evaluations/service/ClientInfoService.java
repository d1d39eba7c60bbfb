/*
 * On each start, collects device details into a parameter map and posts them to the PostClientInfo
 * action. When the request's handler receives a message, it stops the start id that triggered that
 * request. The service cannot be bound.
 */
package com.pelnevo.evaluations.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;

import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;

import java.util.HashMap;

/**
 * 客户端信息服务：把手机型号、系统版本和唯一标示上传到 PostClientInfo，完成后自行停止。
 * The "type" extra tells where it was started from (2 = app start).
 */
public class ClientInfoService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		HashMap<String, String> params = new HashMap<String, String>();
		// A null intent and a missing extra both send type 0.
		params.put("type", String.valueOf(intent == null ? 0 : intent.getIntExtra("type", 0)));
		params.put("clientType", "3");
		params.put("phoneModel", Build.MANUFACTURER + " " + Build.MODEL);
		params.put("osVersion", Build.VERSION.RELEASE);
		// String.valueOf turns a null ANDROID_ID into the text "null" rather than putting null in
		// the map.
		params.put("deviceNumber", String.valueOf(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)));
		// A Handler built without a Looper uses the calling thread's looper, and onStartCommand
		// runs on the main thread, so handleMessage runs there too.
		new OkHttp3ClientMgrNonModel(ServerAction.PostClientInfo, params, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// stopSelf(startId) only stops the service if no newer start has arrived, so
				// overlapping starts each finish their own request before the service ends.
				stopSelf(startId);
			}
		}, OkHttp3ClientMgrNonModel.TYPE_POST);
		// If the process is killed, the system does not restart the service to redo this request.
		return START_NOT_STICKY;
	}
}
