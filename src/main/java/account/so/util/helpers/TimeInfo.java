/*
 * Takes one System.currentTimeMillis snapshot in the default time zone and splits it into calendar
 * fields, plus derived minute-of-day and a Monday-first weekday.
 */
package account.so.util.helpers;

import java.util.Calendar;

public final class TimeInfo { // 时间信息
	// 当前时间和当天已过的时间
	public int year;
	/**
	 * This is zero-based, as Calendar returns it, so January is 0.
	 */
	public int month;
	public int day;
	public int hour;
	public int minute;
	public int second;
	public int dayOfYear = 0;
	
	public int minuteOfDay;
	public int weekday;
	public long timeMillis;
	
	// 函数
    public static TimeInfo now() {
    	TimeInfo info = new TimeInfo();
    	
    	long timeMillis = System.currentTimeMillis(); 
    	// A single millisecond value feeds every field, so all of them describe the same instant.
    	Calendar ct = Calendar.getInstance();
    	ct.setTimeInMillis(timeMillis);
    	
    	info.year = ct.get(Calendar.YEAR);
    	info.month = ct.get(Calendar.MONTH);
    	info.day = ct.get(Calendar.DAY_OF_MONTH);
    	info.hour = ct.get(Calendar.HOUR_OF_DAY);
    	info.minute = ct.get(Calendar.MINUTE);
    	info.second = ct.get(Calendar.SECOND);
    	info.weekday = ct.get(Calendar.DAY_OF_WEEK);
    	info.dayOfYear = ct.get(Calendar.DAY_OF_YEAR);
    	
    	// DAY_OF_WEEK runs from Sunday=1 to Saturday=7. Subtracting one and then mapping 0 to 7
    	// gives Monday=1 through Sunday=7.
    	info.weekday--; 
    	info.timeMillis = timeMillis;
    	// For example, 13:45 gives 13 * 60 + 45 = 825.
    	info.minuteOfDay = info.hour * 60 + info.minute;	
    	
        if (info.weekday == 0) {
        	info.weekday = 7;
        }

        return info;
    }
    
}
