/*
 * Formats the current time with a caller's pattern, and converts server time strings into a chosen
 * pattern. getTimeFS trims the input and passes it to parseServerTime, which first tries the
 * /Date(...)/ or plain millisecond form and then each SERVER_FORMATS pattern in order.
 */
package com.pelnevo.common.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具
 */
public class DateUtils {

    /**
     * 服务器返回时间可能的格式，依次尝试
     */
    private static final String[] SERVER_FORMATS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss.SSS",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd HH:mm",
            "yyyy/MM/dd HH:mm:ss",
            "yyyy/MM/dd HH:mm",
            "yyyy-MM-dd",
            "yyyy/MM/dd"
    };

    /**
     * 按给定格式得到当前时间，如 getCurrentTime("yyyy-MM-dd HH:mm:ss")
     */
    public static String getCurrentTime(String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date());
    }

    /**
     * 按给定格式得到今天的日期，如 getToday("yyyy-MM-dd") 得到 "2018-05-20"
     */
    public static String getToday(String format) {
        return getCurrentTime(format);
    }

    /**
     * 把服务器返回的时间转换成给定格式，如 "2018-05-20 08:30:00" 按 "yyyy年MM月dd日" 得到 "2018年05月20日"；
     * 也接受 "/Date(毫秒)/" 和纯毫秒数。为空时返回 ""，无法识别时原样返回
     */
    public static String getTimeFS(String time, String format) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        Date date = parseServerTime(time.trim());
        if (date == null) {
            return time;
        }
        return new SimpleDateFormat(format, Locale.CHINA).format(date);
    }

    private static Date parseServerTime(String time) {
        String millis = time;
        if (millis.startsWith("/Date(") && millis.endsWith(")/")) {
            // E.g. "/Date(1526776200000+0800)/" becomes "1526776200000+0800" and then
            // "1526776200000"; zone must be above 0, so a sign at index 0 stays in place.
            millis = millis.substring(6, millis.length() - 2);
            // 去掉时区后缀，如 "1526776200000+0800"
            int zone = Math.max(millis.lastIndexOf('+'), millis.lastIndexOf('-'));
            if (zone > 0) {
                millis = millis.substring(0, zone);
            }
        }
        // At least ten digits are required, so a shorter number such as "20180520" falls through
        // to the patterns.
        if (millis.matches("\\d{10,}")) {
            return new Date(Long.parseLong(millis));
        }
        // DateFormat.parse(String) may stop before the end of the text, so longer patterns come
        // first; otherwise "yyyy-MM-dd" would accept a string with a time and drop the time.
        // Non-lenient parsing rejects values such as month 13.
        for (String pattern : SERVER_FORMATS) {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
            sdf.setLenient(false);
            try {
                return sdf.parse(time);
            } catch (ParseException e) {
                // 尝试下一种格式
            }
        }
        return null;
    }
}
