package com.pelnevo.evaluations.utils;

/**
 * 输入校验工具，isMobileNO、isChinese、isCharacterOrNum 等继承自 com.pelnevo.common.utils.CheckUtils
 */
public class CheckUtils extends com.pelnevo.common.utils.CheckUtils {
}
