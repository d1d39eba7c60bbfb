package com.pelnevo.evaluations.utils;

/**
 * 软键盘工具，closeKeybord 继承自 com.pelnevo.common.utils.KeyBoardUtils
 */
public class KeyBoardUtils extends com.pelnevo.common.utils.KeyBoardUtils {
}
