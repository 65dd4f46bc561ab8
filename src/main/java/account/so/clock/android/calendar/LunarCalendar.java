/*
 * Holds one lunar date worked out by the lunar library. Call setCalendar before any getter,
 * because each getter reads the lunar field, which stays null until then and makes the getter
 * throw NullPointerException.
 */
package account.so.clock.android.calendar;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.LunarMonth;
import com.nlf.calendar.Solar;

import java.util.Calendar;

/**
 * 农历日期：公历到农历的换算交给 cn.6tail:lunar 包
 */
public final class LunarCalendar {
	private Lunar lunar = null;

	public void setCalendar(Calendar cal) {
		// Calendar.MONTH is zero-based, hence the + 1: January arrives as 0 and is passed as 1.
		lunar = Solar.fromYmd(cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH))
				.getLunar();
	}

	public int getYear() {
		return lunar.getYear();
	}

	// 1-12，闰月也返回所闰的月份
	public int getMonth() {
		// abs removes the minus sign the library puts on a leap month, so -4 becomes 4.
		return Math.abs(lunar.getMonth());
	}

	public int getDay() {
		return lunar.getDay();
	}

	// 初一 … 三十
	public String getLunarDayText() {
		return lunar.getDayInChinese();
	}

	// 农历某年某月（非闰月）的天数，29 或 30
	public static int getMonthDays(int lunarYear, int lunarMonth) {
		return LunarMonth.fromYm(lunarYear, lunarMonth).getDayCount();
	}
}
