/*
 * Converts a list of strings to one comma-joined string and back.
 */
package com.pelnevo.common.utils;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 字符串与列表互转：列表项之间用英文逗号分隔
 */
public class StringUtils {

    /**
     * 把列表拼成一个字符串，如 ["1", "2", "3"] 得到 "1,2,3"；列表为空或 null 时得到 ""
     */
    public static String arrayToString(ArrayList<String> list) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        return TextUtils.join(",", list);
    }

    /**
     * 把逗号分隔的字符串拆成列表，空项被去掉，如 "1,2,,3" 得到 ["1", "2", "3"]
     */
    public static ArrayList<String> stringToArray(String str) {
        ArrayList<String> list = new ArrayList<String>();
        if (TextUtils.isEmpty(str)) {
            return list;
        }
        // Each piece is trimmed and blank pieces are dropped, so " a , ,b" gives ["a", "b"]; an
        // item that itself holds a comma comes back as two items.
        for (String item : str.split(",")) {
            if (!TextUtils.isEmpty(item.trim())) {
                list.add(item.trim());
            }
        }
        return list;
    }
}
