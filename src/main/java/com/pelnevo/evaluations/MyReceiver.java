/*
 * Handles JPush broadcasts by their action. A registration id is posted on EventBus as a
 * PushEvent. A received message or notification whose extra payload is not empty sets a
 * has-message flag in UserSP and posts a MessageComeEvent. An opened notification shows its alert
 * text in a dialog, or, when its extras hold "sendType", starts EntranceActivity with that
 * payload.
 */
package com.pelnevo.evaluations;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.pelnevo.evaluations.eventbus.MessageComeEvent;
import com.pelnevo.evaluations.eventbus.PushEvent;
import com.pelnevo.evaluations.sp.UserSP;
import com.pelnevo.evaluations.utils.Utility;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 自定义 JPush 广播接收器
 */
public class MyReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// Each branch compares the intent action with one JPush constant; an action that matches
		// none has no effect.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			EventBus.getDefault().post(new PushEvent(regId));
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			// Only a payload other than null, "" or "{}" counts as a new message; for example
			// {"sendType":1} sets the flag, while {} is ignored.
			if (bundle.getString(JPushInterface.EXTRA_EXTRA)!=null && !bundle.getString(JPushInterface.EXTRA_EXTRA).equals("") && !bundle.getString(JPushInterface.EXTRA_EXTRA).equals("{}")){
				UserSP spUtil = new UserSP(context);
				spUtil.setHasMessage("1");
				EventBus.getDefault().post(new MessageComeEvent(""));
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			// Same check and effect as the custom-message branch, so notifications and messages
			// both raise the flag.
			if (bundle.getString(JPushInterface.EXTRA_EXTRA)!=null && !bundle.getString(JPushInterface.EXTRA_EXTRA).equals("")&& !bundle.getString(JPushInterface.EXTRA_EXTRA).equals("{}")){
				UserSP spUtil = new UserSP(context);
				spUtil.setHasMessage("1");
				EventBus.getDefault().post(new MessageComeEvent(""));
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			try {
				// A missing or unparseable extra throws here and ends in the catch below, so
				// nothing is shown or started.
				JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
				// Without a sendType key the notification is treated as plain text, and only its
				// alert is shown.
				if (null == json || 0 == json.length() || !json.has("sendType")){
					String alter = bundle.getString(JPushInterface.EXTRA_ALERT);
					if (!Utility.isEmpty(alter)){
						SweetAlertDialog sd = new SweetAlertDialog(context.getApplicationContext(), SweetAlertDialog.WARNING_TYPE);
						sd.setTitleText("提示");
						sd.setContentText(alter);
						sd.setConfirmText("关闭");
						// The system alert window type lets the dialog appear even though it is
						// built on the application context rather than an activity.
						sd.getWindow().setType((WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
						sd.setCanceledOnTouchOutside(true);
						sd.show();
					}
				}else{
					Intent i = new Intent(context, EntranceActivity.class);
					// getString and getInt throw if transmission or sendType is missing or of the
					// wrong kind, which also lands in the catch.
					i.putExtra("args", json.getString("transmission"));
					i.putExtra("sendType", json.getInt("sendType"));
					i.putExtra("MainIsStart", MainTabsActivity.isStarted);
					// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
					// receiver context, not from an activity.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				}
			} catch (Throwable t) {
			}
		}
	}
}
