/*
 * Debug-gated wrappers around android.util.Log: single-argument calls use the fixed tag "way",
 * two-argument calls take the caller's tag, and every call does nothing while isDebug is false.
 */
package com.pelnevo.common.utils;

import android.util.Log;

public class L {
    private static final String TAG = "way";

    /**
     * Public and mutable, so setting it false at any time silences all later calls through this
     * class.
     */
    public static boolean isDebug = true;

    /**
     * Throws so the class cannot be instantiated, even through reflection.
     */
    private L() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void i(String msg) {
        if (isDebug) {
            Log.i(TAG, msg);
        }
    }

    public static void d(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (isDebug) {
            Log.e(TAG, msg);
        }
    }

    public static void v(String msg) {
        if (isDebug) {
            Log.v(TAG, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (isDebug) {
            Log.v(tag, msg);
        }
    }
}
