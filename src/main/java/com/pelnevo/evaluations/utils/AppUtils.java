package com.pelnevo.evaluations.utils;

/**
 * 应用信息工具，getVersionName 继承自 com.pelnevo.common.utils.AppUtils
 */
public class AppUtils extends com.pelnevo.common.utils.AppUtils {
}
