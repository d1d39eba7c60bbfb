/*
 * Converts money amounts between yuan as double and whole cents as int, for prices and payments.
 */
package com.pelnevo.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

public class MathUtils
{
    public static final int getCentByYuan(double yuan)
    {
        double cents = yuan *100;
        // Amounts under one cent, zero and negatives included, give 1; otherwise cents are
        // floored, so 12.345 gives 1234.
        return (cents < 1) ? 1 : BigDecimal.valueOf(yuan).movePointRight(2).setScale(0, RoundingMode.FLOOR).intValue();
    }

    public static final double getYuanByCent(int cent)
    {
        // The quotient is rounded to two decimals through text, so 123 cents gives 1.23.
        double yuan = cent * 1.0 / 100;
        String result = String.format(Locale.ROOT, "%.2f",yuan);
        return Double.parseDouble(result);
    }
}
