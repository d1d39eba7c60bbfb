/*
 * Stand-in for the audio service SDK's notification colour setting (player notification), a
 * service that can't be had here.
 */
package com.ximalaya.ting.android.opensdk.player.appnotification;

public class NotificationColorUtils {

    /** Set by the app when it runs on API 24 or later. */
    public static boolean isTargerSDKVersion24More = false;
}
