package account.so.clock.android.calendar;

import static org.junit.Assert.assertEquals;

import com.nlf.calendar.Solar;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;

/**
 * The rules the calendar cells rest on: solar terms, the 29- and 30-day lunar month and a leap
 * month, read through FestivalNames and LunarCalendar as CalendarActivity reads them.
 */
public class FestivalNamesTest {

	static Calendar day(int y, int m, int d) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(y, m - 1, d);
		return c;
	}

	@Test
	public void solarTermsOfKnownYearsFallOnTheirAstronomicalDays() {
		// every day of 1998 (first constants row), 2016 (second row, with the 小暑 correction),
		// 2024 (a leap year) and 2026 (January from 2025's table, whose 立春 falls on 3 February)
		// against the terms of cn.6tail:lunar; a solar festival's day shows the festival instead
		for (int year : new int[] { 1998, 2016, 2024, 2026 }) {
			int terms = 0;
			for (Calendar c = day(year, 1, 1); c.get(Calendar.YEAR) == year; c.add(Calendar.DATE, 1)) {
				String shown = FestivalNames.getSolarTermName(c);
				if (Arrays.asList(FestivalSource.solarFestivalNames).contains(shown)) {
					continue;
				}
				String term = Solar.fromYmd(year, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH))
						.getLunar().getJieQi();
				assertEquals(year + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH), term, shown);
				terms += shown.length() > 0 ? 1 : 0;
			}
			assertEquals(24, terms);
		}
		assertEquals("小暑", FestivalNames.getSolarTermName(day(2016, 7, 7)));
		// 2000 is year 100 of the first row
		assertEquals("立夏", FestivalNames.getSolarTermName(day(2000, 5, 5)));
		assertEquals("夏至", FestivalNames.getSolarTermName(day(2000, 6, 21)));
		assertEquals("冬至", FestivalNames.getSolarTermName(day(2000, 12, 21)));
		assertEquals("大寒", FestivalNames.getSolarTermName(day(2000, 1, 21)));
		assertEquals("立春", FestivalNames.getSolarTermName(day(2084, 2, 4)));
		assertEquals("国庆节", FestivalNames.getSolarTermName(day(1998, 10, 1)));
		// outside 1902-2099 the fixed table serves
		assertEquals("立春", FestivalNames.getSolarTermName(day(2100, 2, 4)));
		assertEquals("大寒", FestivalNames.getSolarTermName(day(1901, 1, 20)));
	}

	@Test
	public void twelfthMonthOf29And30DaysPlacesXiaoNianAndChuXi() {
		// 腊月 of lunar 2025 has 29 days: 小年 on the 23rd, 除夕 on the 29th, then 春节
		assertEquals(29, LunarCalendar.getMonthDays(2025, 12));
		assertEquals("小年", FestivalNames.getLunarFestival(day(2026, 2, 10)));
		assertEquals("", FestivalNames.getLunarFestival(day(2026, 2, 11)));
		assertEquals("除夕", FestivalNames.getLunarFestival(day(2026, 2, 16)));
		assertEquals("春节", FestivalNames.getLunarFestival(day(2026, 2, 17)));
		// 腊月 of lunar 2023 has 30 days: 小年 on the 24th, 除夕 on the 30th; the 29th is plain
		assertEquals(30, LunarCalendar.getMonthDays(2023, 12));
		assertEquals("", FestivalNames.getLunarFestival(day(2024, 2, 2)));
		assertEquals("小年", FestivalNames.getLunarFestival(day(2024, 2, 3)));
		assertEquals("", FestivalNames.getLunarFestival(day(2024, 2, 8)));
		assertEquals("除夕", FestivalNames.getLunarFestival(day(2024, 2, 9)));
		// table festivals and month names
		assertEquals("腊八", FestivalNames.getLunarFestival(day(2026, 1, 26)));
		assertEquals("元宵", FestivalNames.getLunarFestival(day(2026, 3, 3)));
		assertEquals("二月", FestivalNames.getLunarFestival(day(2026, 3, 19)));
	}

	@Test
	public void leapMonthGivesTheMonthItRepeats() {
		// lunar 2023 has a leap second month, 闰二月, from 2023-03-22 to 2023-04-19
		LunarCalendar lunar = new LunarCalendar();
		lunar.setCalendar(day(2023, 3, 22));
		assertEquals(2023, lunar.getYear());
		assertEquals(2, lunar.getMonth());
		assertEquals(1, lunar.getDay());
		assertEquals("初一", lunar.getLunarDayText());
		assertEquals("二月", FestivalNames.getLunarFestival(day(2023, 3, 22)));
		lunar.setCalendar(day(2023, 4, 19));
		assertEquals("廿九", lunar.getLunarDayText());
		assertEquals("三月", FestivalNames.getLunarFestival(day(2023, 4, 20)));
		// the 15th of the leap month is no festival
		assertEquals("", FestivalNames.getLunarFestival(day(2023, 4, 5)));
	}
}
