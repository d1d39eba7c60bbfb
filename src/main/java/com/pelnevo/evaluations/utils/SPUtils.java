package com.pelnevo.evaluations.utils;

/**
 * SharedPreferences 读写工具，与 com.pelnevo.common.utils.SPUtils 共用同一个文件，
 * 这里保存的登录信息在 common 模块里同样能读到
 */
public class SPUtils extends com.pelnevo.common.utils.SPUtils {
}
