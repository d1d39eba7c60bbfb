/*
 * Stand-in for the ShareSDK entry point (share and third-party sign-in), a service that can't be
 * had here. It keeps the developer info set per platform and hands out one Platform per name;
 * none of them is ever signed in.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {

    private static Context sContext;

    private static final HashMap<String, HashMap<String, Object>> sDevInfo = new HashMap<String, HashMap<String, Object>>();

    private static final HashMap<String, Platform> sPlatforms = new HashMap<String, Platform>();

    public static void initSDK(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * Keeps a copy of the platform's keys and settings (AppId, AppKey, SortId, ...).
     */
    public static void setPlatformDevInfo(String name, HashMap<String, Object> devInfo) {
        synchronized (sDevInfo) {
            sDevInfo.put(name, new HashMap<String, Object>(devInfo));
        }
    }

    /**
     * The same Platform object for the same name, made on first use.
     */
    public static Platform getPlatform(String name) {
        synchronized (sPlatforms) {
            Platform platform = sPlatforms.get(name);
            if (platform == null) {
                platform = new Platform(name);
                sPlatforms.put(name, platform);
            }
            return platform;
        }
    }
}
