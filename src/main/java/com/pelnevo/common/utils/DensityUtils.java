/*
 * Converts dp to pixels, and reads the status bar height from the platform's own dimension
 * resource.
 */
package com.pelnevo.common.utils;

import android.content.Context;

/**
 * 尺寸换算工具
 */
public class DensityUtils {

    /**
     * dp 转 px（四舍五入）
     */
    public static int dp2px(Context context, float dpVal) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values: 3dp at
        // density 1.5 is 4.5 + 0.5 = 5px.
        return (int) (dpVal * scale + 0.5f);
    }

    /**
     * 状态栏高度（px），系统没有提供该尺寸时返回 0
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
