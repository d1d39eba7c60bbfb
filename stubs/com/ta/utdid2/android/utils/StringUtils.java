// Stand-in for com.ta.utdid2.android.utils.StringUtils (Alibaba UTDID library): text checks.
package com.ta.utdid2.android.utils;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
