/*
 * Reports whether the active network is connected, falling back to BaseApplication.getContext()
 * when no context is passed.
 */
package com.pelnevo.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelnevo.common.app.BaseApplication;

/**
 * 网络状态工具
 */
public class NetUtils {

    /**
     * 判断网络是否连接；context 为 null 时（ServerManager 就这样调用）使用 Application 的 context
     */
    public static boolean isConnected(Context context) {
        if (context == null) {
            context = BaseApplication.getContext();
        }
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        }
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, which counts as not
        // connected.
        return info != null && info.isConnected();
    }
}
