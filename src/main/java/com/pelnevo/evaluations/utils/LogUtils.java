/*
 * Static helpers that format messages and send them to android.util.Log with no on/off switch.
 */
package com.pelnevo.evaluations.utils;

import android.util.Log;

/**
 * 日志
 *
 */

public class LogUtils {

	/**
	 * Returns the last path segment in brackets, e.g. "api/user/login" gives "[login]"; a path of
	 * only slashes splits to an empty array and gives "[unknown]".
	 */
	public static String getActionName(String path) {

		String[] pathData = path.split("/");
		if (pathData != null && pathData.length > 0) {
			return "[" + pathData[pathData.length - 1] + "]";
		}

		return "[unknown]";
	}

	public static void printI(String tag, String format, Object... args) {
		String log = String.format(format, args);
		Log.i(tag, log);
	}

	public static void printI(String tag, String log) {
		Log.i(tag, log);
	}

	public static void printE(String tag, String log) {
		Log.e(tag, log);
	}

	public static void printE(Object tag, String log) {
		Log.e(tag == null ? "tag" : tag.getClass().getSimpleName(), log);
	}
}
