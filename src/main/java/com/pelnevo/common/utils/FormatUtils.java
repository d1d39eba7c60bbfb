/*
 * Masks recognised mobile numbers and formats millisecond timestamps with a caller-given pattern.
 */
package com.pelnevo.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 格式化工具类
 */
public class FormatUtils {

    public static String getEncryptPhone(String phoneNum) {
        if (CheckUtils.isMobileNO(phoneNum)) {
            // Keeps the first three characters and everything from index 7 on, e.g. 13800000000
            // becomes 138****0000.
            return phoneNum.substring(0, 3)+"****"+phoneNum.subSequence(7, phoneNum.length());
        }
        return phoneNum;
    }

    public static String formatDate(long time, String formatStr) {
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(formatStr);
        Date mDate = new Date();
        mDate.setTime(time);
        return mSimpleDateFormat.format(mDate);
    }

}
