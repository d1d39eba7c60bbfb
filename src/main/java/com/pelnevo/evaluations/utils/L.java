/*
 * Wraps android.util.Log so that every call is dropped while the static isDebug flag is false; the
 * one-argument methods log under the fixed TAG and the two-argument ones under the caller's tag.
 */
package com.pelnevo.evaluations.utils;

import android.util.Log;

/**
 * 
 * 封装android自带的Log类
 *
 */
public class L {
	/**
	 * Throwing here stops even reflective instantiation of this static-only class.
	 */
	private L() {
		/* 不可实例化 */
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	public static boolean isDebug = true;// 是否需要打印bug，发布项目时所有的log都设置false
	private static final String TAG = "way";

	// 下面四个是默认tag的函数
	public static void i(String msg) {
		if (isDebug)
			Log.i(TAG, msg);
	}

	public static void d(String msg) {
		if (isDebug)
			Log.d(TAG, msg);
	}

	public static void e(String msg) {
		if (isDebug)
			Log.e(TAG, msg);
	}

	public static void v(String msg) {
		if (isDebug)
			Log.v(TAG, msg);
	}

	// 下面四个是自定义tag的函数
	public static void i(String tag, String msg) {
		if (isDebug)
			Log.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		if (isDebug)
			Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (isDebug)
			Log.e(tag, msg);
	}

	public static void v(String tag, String msg) {
		if (isDebug)
			Log.v(tag, msg);
	}
}
