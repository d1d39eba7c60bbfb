package com.pelnevo.evaluations.utils;

import java.math.BigDecimal;
import java.util.Locale;

public class MathUtils {

    /**
     * 获得人民币金额，单位分（向下取整，不足1分按1分计）
     * @param rmb 人民币元（两位小数）
     * @return 金额，单位分
     */
    public static final int getCentByYuan(double rmb) {
        // Binary doubles can land just under a whole cent, e.g. 0.29 * 100 gives
        // 28.999999999999996, so the product is taken in decimal before flooring.
        double cent = BigDecimal.valueOf(rmb).multiply(BigDecimal.valueOf(100)).doubleValue();
        if (cent < 1.0)
            return 1;
        return (int)Math.floor(cent);
    }

    /**
     * 获得人民币金额，单位元，2位小数（四舍五入）
     * @param rmb 人民币分
     * @return 金额，单位元，2位小数
     */
    public static final double getYuanByCent(int rmb) {
        double yuan = rmb * 1.0 / 100;
        // Locale.US keeps '.' as the decimal point so parseDouble accepts the string; 150 cents
        // gives "1.50" and returns 1.5.
        String str = String.format(Locale.US, "%.2f", yuan);
        return Double.parseDouble(str);
    }
}
