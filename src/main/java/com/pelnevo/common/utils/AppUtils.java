/*
 * Two static lookups on a Context: the app's versionName from PackageManager, and the display
 * width in pixels.
 */
package com.pelnevo.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用信息工具
 */
public class AppUtils {

    /**
     * 当前应用的版本名称，读取失败时返回 null
     */
    public static String getVersionName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // Flags 0 asks for no extra PackageInfo sections; versionName is part of the basic
            // record.
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 屏幕宽度（px）
     */
    public static int getScreenWidth(Context context) {
        // widthPixels follows the current orientation, so it changes when the screen rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
