/*
 * Turns a play count into a short label: at least 100000000 or at least 10000 is scaled down with
 * a unit suffix; smaller counts print whole.
 */
package com.pelnevo.evaluations.ximalaya.Utils;

import com.pelnevo.common.utils.DoubleUtils;

public class NumberUtils {

	public static String formatCount(long playCount){
		String countStr = "";
		if(playCount/100000000>0){
			countStr = DoubleUtils.formatPoint((double)playCount/100000000,1)+"亿";
		}else if(playCount/10000>0){
			countStr = DoubleUtils.formatPoint((double)playCount/10000,1)+"万";
		}else{
			countStr = playCount+"次";
		}
		return countStr;
	}

}
