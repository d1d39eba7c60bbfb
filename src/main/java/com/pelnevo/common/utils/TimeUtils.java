/*
 * pastFormat gives a relative "ago" label for a timestamp, and unitFromat expresses a duration in
 * seconds as hours, minutes or seconds.
 */
package com.pelnevo.common.utils;

import java.util.Calendar;

public class TimeUtils {
    
    public static String pastFormat(long timeStamp) {
    	
    	Calendar cal = Calendar.getInstance();
    	cal.setTimeInMillis(timeStamp);
    	
    	int year = cal.get(Calendar.YEAR);
    	int dayOfYear = cal.get(Calendar.DAY_OF_YEAR);
    	int hour = cal.get(Calendar.HOUR_OF_DAY);
    	int minute = cal.get(Calendar.MINUTE);
    	
    	Calendar calendar = Calendar.getInstance();
    	int yearNow = calendar.get(Calendar.YEAR);
    	int dayOfYearNow = calendar.get(Calendar.DAY_OF_YEAR);
    	int hourNow = calendar.get(Calendar.HOUR_OF_DAY);
    	int minuteNow = calendar.get(Calendar.MINUTE);
    	String time ="刚刚";
    	
		// Checks year, day of year, hour and minute in that order and reports the difference in
		// the first field that is larger now than in the timestamp; if none is, 刚刚 stays.
		if (yearNow>year) {
			time = (yearNow - year) + "年前";
		} else if(dayOfYearNow > dayOfYear){
			time = (dayOfYearNow - dayOfYear) + "天前";
		}else if(hourNow > hour){
			time = (hourNow - hour) + "小时前";
		}else if (minuteNow > minute){
			time = (minuteNow - minute)+"分钟前";
		}
    	
    	return time;
    }
    
    public static String unitFromat(long secordTotal) {

        // Integer division picks the unit; e.g. 5400 seconds picks hours and passes 5400/3600 =
        // 1.5 to formatPoint with 1, while 45 seconds falls through to 45秒.
        if (secordTotal / (60 * 60) > 0) {
            return DoubleUtils.formatPoint((double) secordTotal / (60 * 60), 1) + "小时";
        } else if (secordTotal / (60) > 0) {
            return DoubleUtils.formatPoint((double) secordTotal / 60, 1) + "分钟";
        }
        return secordTotal + "秒";
    }
    
    

}
