/*
 * Extends the shared density helpers with a px-to-dp conversion based on the display density.
 */
package com.pelnevo.evaluations.utils;

import android.content.Context;

/**
 * 尺寸换算工具，dp2px 继承自 com.pelnevo.common.utils.DensityUtils
 */
public class DensityUtils extends com.pelnevo.common.utils.DensityUtils {

	/**
	 * px 转 dp（四舍五入）
	 */
	public static int px2dp(Context context, float pxVal) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds the result; 101px at density 3 gives 33.67 + 0.5 =
		// 34.17, so 34.
		return (int) (pxVal / scale + 0.5f);
	}
}
