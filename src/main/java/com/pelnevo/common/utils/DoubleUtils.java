/*
 * Helpers for displaying money. fixAccuracy rounds a double to eight decimals through its decimal
 * string, and each format method runs it before printing a fixed count of decimals.
 */
package com.pelnevo.common.utils;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * 浮点数处理工具（金额显示等）
 */
public class DoubleUtils {

    /**
     * 去掉运算带来的二进制误差，如 0.1 + 0.2 得到的 0.30000000000000004 修正为 0.3；
     * 只修正误差，不按分位取舍（1.239 仍是 1.239）
     */
    public static double fixAccuracy(double value) {
        return new BigDecimal(Double.toString(value)).setScale(8, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 保留 n 位小数（四舍五入），如 formatPoint(12.3456, 1) 得到 "12.3"
     */
    public static String formatPoint(double value, int n) {
        // Locale.US keeps '.' as the decimal separator whatever the device locale is.
        return String.format(Locale.US, "%." + n + "f", fixAccuracy(value));
    }

    /**
     * 保留两位小数，如 5 得到 "5.00"
     */
    public static String format2Point(double value) {
        return formatPoint(value, 2);
    }

    /**
     * 保留两位小数，如 12.5 得到 "12.50"
     */
    public static String get2(double value) {
        return format2Point(value);
    }
}
