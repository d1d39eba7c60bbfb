/*
 * Static regular-expression checks for user input: an 11-digit mobile number starting with 1, a
 * six-digit postal code, and character-class rules for names and text fields. isChinese and
 * isCharacterOrNum return true when the input fails their rule, not when it passes.
 */
package com.pelnevo.common.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckUtils {
    /**
     * Needs exactly 11 digits: a 1, then one digit from 3 to 9, then nine more digits; null or
     * empty input returns false.
     */
    public static boolean isMobileNO(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        Pattern p = Pattern.compile("[1][3456789]\\d{9}");
        Matcher m = p.matcher(str);
        return m.matches();
    }

    // 判断是否是邮政编码
    public static boolean isZipNO(String zipString) {
        // Six digits with no leading zero: 100000 passes and 012345 fails.
        String str = "^[1-9][0-9]{5}$";
        Pattern pattern = Pattern.compile(str);
        Matcher matcher = pattern.matcher(zipString);
        return matcher.matches();
    }

    // 字符不全是中文或含有空格时返回true
    public static boolean isChinese(String chinese) {
        Pattern p1 = Pattern.compile("^[\\u4e00-\\u9fa5]+$");
        Pattern p2 = Pattern.compile("^[^\\s]*$");// 不能出现空格
        boolean m1 = Pattern.matches(p1.pattern(), chinese);
        boolean m2= Pattern.matches(p2.pattern(), chinese);
        if(!m1||!m2){
            return true;

        }else {
            return false;

        }
    }

    // 字符不全是中英文或数字，或含有空格时返回true
    public static boolean isCharacterOrNum(String str) {

        Pattern p = Pattern.compile("^[a-zA-Z0-9\\u4e00-\\u9fa5]+$");
        Pattern p2 = Pattern.compile("^[^\\s]*$");// 不能出现空格

        // Empty input fails the + pattern, so it also returns true.
        boolean m= Pattern.matches(p.pattern(), str);
        boolean m2= Pattern.matches(p2.pattern(), str);
        if(m&&m2){
            return false;

        }else {
            return true;

        }
    }

    // 判断是否字母或者数字
    public static boolean isCharacterOrNum1(String str) {

        Pattern p = Pattern.compile("^[a-zA-Z0-9]+$");
        Pattern p2 = Pattern.compile("^[^\\s]*$");// 不能出现空格

        // Only the letter-or-digit pattern decides the result, and empty input returns false.
        boolean m= Pattern.matches(p.pattern(), str);
        boolean m2= Pattern.matches(p2.pattern(), str);
        return m;
    }

    /**
     * 验证昵称：是否为单个非中文、非字母的字符
      */
    public static boolean checkUserName(String userName){
        // Matches exactly one character, so any name longer than one character returns false.
        String regex="^[^a-zA-Z\\u4e00-\\u9fa5]";
        Pattern p =Pattern.compile(regex);
        return Pattern.matches(p.pattern(), userName);
    }
}
