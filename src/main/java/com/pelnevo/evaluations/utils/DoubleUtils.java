package com.pelnevo.evaluations.utils;

/**
 * 金额格式化工具，get2（保留两位小数）继承自 com.pelnevo.common.utils.DoubleUtils
 */
public class DoubleUtils extends com.pelnevo.common.utils.DoubleUtils {
}
