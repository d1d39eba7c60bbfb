/*
 * Stand-in for the audio service SDK's player notification builder (audio player), a service that
 * can't be had here. It builds the notification the player is given at init, which opens the
 * given activity; it keeps the pending intents for the next, previous and close buttons.
 */
package com.ximalaya.ting.android.opensdk.player.appnotification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class XmNotificationCreater {

    private static XmNotificationCreater sInstance;

    private final Context mContext;

    private PendingIntent mNextPendingIntent;

    private PendingIntent mPrePendingIntent;

    private PendingIntent mClosePendingIntent;

    private XmNotificationCreater(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized XmNotificationCreater getInstanse(Context context) {
        if (sInstance == null) {
            sInstance = new XmNotificationCreater(context);
        }
        return sInstance;
    }

    public Notification createNotification(Context context, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return new Notification.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .build();
    }

    public void setNextPendingIntent(PendingIntent pendingIntent) {
        mNextPendingIntent = pendingIntent;
    }

    public void setPrePendingIntent(PendingIntent pendingIntent) {
        mPrePendingIntent = pendingIntent;
    }

    public void setClosePendingIntent(PendingIntent pendingIntent) {
        mClosePendingIntent = pendingIntent;
    }
}
