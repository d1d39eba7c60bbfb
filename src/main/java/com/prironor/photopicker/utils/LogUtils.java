/*
 * Forwards debug and error lines, tag unchanged, to L, so they follow L's output rules.
 */
package com.prironor.photopicker.utils;

import com.pelnevo.common.utils.L;

/**
 * 日志工具，交给 com.pelnevo.common.utils.L 输出（同一个调试开关）
 */
public class LogUtils {

    public static void d(String tag, String msg) {
        L.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        L.e(tag, msg);
    }
}
