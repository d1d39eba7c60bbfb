/*
 * Handles the notification close button: the PendingIntent built in XmlyManager.initNotification
 * sends Action_Close here, which calls XmlyManager.release to stop the player and its process.
 */
package com.pelnevo.evaluations.ximalaya;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelnevo.evaluations.utils.LogUtils;

//通知栏关闭广播接收器
public class XmlyPlayerReceiver extends BroadcastReceiver {

    public XmlyPlayerReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.printE(this, "onReceive " + intent);
        if (intent.getAction().equals("com.pelnevo.evaluations.Action_Close")) {
            XmlyManager.release(context);
        }
    }
}
