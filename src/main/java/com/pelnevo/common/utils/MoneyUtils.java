/*
 * Converts between yuan as doubles and whole cents as ints; yuanfloorCent chains both to drop
 * anything below a cent.
 */
package com.pelnevo.common.utils;

import java.math.BigDecimal;
import java.util.Locale;

public class MoneyUtils {
	/**
	 * 转换成分
	 */
	public static final int yuan2cent(double money) {
		double fixedMoney = DoubleUtils.fixAccuracy(money);
		Double afterPrice = new BigDecimal(fixedMoney + "").multiply(new BigDecimal("100")).doubleValue();
		return (int) Math.floor(afterPrice);
	}

	/**
	 * 转换成元
	 */
	public static final double cent2yuan(int money) {
		double dValue = money / (1.0 * 100);
		// Locale.US keeps '.' as the separator, so parseDouble works on any device locale.
		dValue = Double.parseDouble(String.format(Locale.US, "%.2f", dValue));
		return dValue;
	}

	/**
	 * 转换成元 去除分的部分
	 */
	public static final double yuanfloorCent(double money) {
		return cent2yuan(yuan2cent(money));
	}
}
