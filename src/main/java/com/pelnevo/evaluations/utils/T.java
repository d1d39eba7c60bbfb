package com.pelnevo.evaluations.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 统一管理类，showShort/showLong 继承自 com.pelnevo.common.utils.T
 */
public class T extends com.pelnevo.common.utils.T {

	/**
	 * 自定义显示时长的 Toast
	 * 
	 * @param duration Toast.LENGTH_SHORT 或 Toast.LENGTH_LONG
	 */
	public static void show(Context context, CharSequence message, int duration) {
		Toast.makeText(context, message, duration).show();
	}
}
