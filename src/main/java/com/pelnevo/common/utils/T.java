/*
 * Thin wrappers that build and show a Toast for a context and a text, one with the short duration
 * and one with the long.
 */
package com.pelnevo.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 统一管理类
 */
public class T {

    /**
     * 短时间显示 Toast
     */
    public static void showShort(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 长时间显示 Toast
     */
    public static void showLong(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
