/*
 * Helpers around android.util.Log that extract a bracketed action name from a path, split long
 * error messages into chunks, and pick tags from a string or from an object's class.
 */
package com.pelnevo.common.utils;

import android.util.Log;

public class LogUtils {

    /**
     * 获取用户行为，过滤xx/[what]
     */
    public static String getActionName(String path) {
        // split drops trailing empty strings, so "a/b/pay" and "a/b/pay/" both give "[pay]", ""
        // gives "[]", and "/" gives an empty array and therefore "[unknown]".
        String[] array = path.split("/");
        if (array != null && array.length > 0) {
            path = "[" + array[array.length - 1] + "]";
        } else {
            path = "[unknown]";
        }
        return path;
    }

    public static void logE(String tag, String msg) {
        if (msg.length() <= 4000 || msg.length() == 4000) {
            Log.e(tag, msg);
        } else {
            // Logs 4000-character pieces, then the remainder with a dashed prefix; e.g. 9000
            // characters log as 4000, 4000, then 1000.
            while (msg.length() > 4000) {
                String info = msg.substring(0, 4000);
                msg = msg.replace(info, "");
                Log.e(tag, info);
            }
            Log.e(tag, "--------" + msg);
        }
    }

    public static void printI(String tag, String content, Object... object) {
        Log.i(tag, String.format(content, object));
    }

    public static void printI(String tag, String content) {
        Log.i(tag, content);
    }

    public static void printI(Object clazz, String content) {
        if (null != clazz) {
            // The tag is the simple name of the object's runtime class, or "tag" when the object
            // is null.
            Log.i(clazz.getClass().getSimpleName(), content);
        } else {
            Log.i("tag", content);
        }
    }

    public static void printE(Object clazz, String content) {
        if (null != clazz) {
            Log.e(clazz.getClass().getSimpleName(), content);
        } else {
            Log.e("tag", content);
        }
    }

    public static void printE(String tag, String content) {
        Log.e(tag, content);
    }
}
