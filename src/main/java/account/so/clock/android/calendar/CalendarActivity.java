/*
 * Shows one month as a 42-cell grid. Each cell inside the month carries its Gregorian day and
 * either its lunar day or a solar term or festival name, with highlights for festivals and today
 * and an icon when bills exist for that date. The displayed year, the 1-based month and the shared
 * calendar are package fields, written by the prev/next buttons here and by DateSetListener after
 * a date pick. Every redraw calls clearDays before fillCalendar, because fillCalendar only adds
 * highlights and icons and never resets them. Tapping a cell inside the month opens
 * AccountAddActivity with that date, and coming back from it redraws the grid.
 */
package account.so.clock.android.calendar;

import account.so.clock.android.R;
import account.so.clock.android.account.AccountAddActivity;
import account.so.clock.android.activitys.BaseActivity;
import account.so.clock.android.data.db.AccountDbHelper;
import account.so.clock.android.database.BillDao;
import account.so.util.helpers.NumberUtil;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

@SuppressWarnings("deprecation")
public class CalendarActivity extends BaseActivity implements FestivalSource,
		View.OnClickListener {
	private static final String TAG = CalendarActivity.class.getName();

	/**
	 * Six rows of seven cells. Each row lists its "_7" view first, so index i sits in row i / 7
	 * and column i % 7, and column 0 holds the days Calendar reports as SUNDAY (1).
	 */
	private static final int[] DAY_VIEW_IDS = { R.id.tv_month_1_7,
			R.id.tv_month_1_1, R.id.tv_month_1_2, R.id.tv_month_1_3,
			R.id.tv_month_1_4, R.id.tv_month_1_5, R.id.tv_month_1_6,
			R.id.tv_month_2_7, R.id.tv_month_2_1, R.id.tv_month_2_2,
			R.id.tv_month_2_3, R.id.tv_month_2_4, R.id.tv_month_2_5,
			R.id.tv_month_2_6, R.id.tv_month_3_7, R.id.tv_month_3_1,
			R.id.tv_month_3_2, R.id.tv_month_3_3, R.id.tv_month_3_4,
			R.id.tv_month_3_5, R.id.tv_month_3_6, R.id.tv_month_4_7,
			R.id.tv_month_4_1, R.id.tv_month_4_2, R.id.tv_month_4_3,
			R.id.tv_month_4_4, R.id.tv_month_4_5, R.id.tv_month_4_6,
			R.id.tv_month_5_7, R.id.tv_month_5_1, R.id.tv_month_5_2,
			R.id.tv_month_5_3, R.id.tv_month_5_4, R.id.tv_month_5_5,
			R.id.tv_month_5_6, R.id.tv_month_6_7, R.id.tv_month_6_1,
			R.id.tv_month_6_2, R.id.tv_month_6_3, R.id.tv_month_6_4,
			R.id.tv_month_6_5, R.id.tv_month_6_6, };

	// 日历显示年份
	private TextView yearText;
	private Button upButton;
	private Button nextButton;
	/**
	 * The year and month being shown; month is 1-based (1..12), unlike Calendar.MONTH.
	 */
	int year;
	// 日历显示月份
	int month;
	// 每月第一天是星期几
	private int firstWeekday;
	// 每月有多少天
	private int daysInMonth;
	// 日期的日历对象
	Calendar calendar;

	FestivalNames festivalHelper = new FestivalNames();
	private LunarCalendar lunarCalendar = new LunarCalendar();

	/**
	 * Stays null if opening fails in onCreate.
	 */
	private SQLiteDatabase database = null;

	/**
	 * 显示日历内容
	 * 
	 * @param c
	 */
	final void fillCalendar(Calendar c) {

		// 实现日历内容和日期同步
		lunarCalendar.setCalendar(c);

		// Year and month are read from c before c is moved to day 1. When the method returns, c
		// points at the month's last day, since each filled cell sets it again.
		year = c.get(Calendar.YEAR);
		// 月份加1，国内习惯从1月算起
		month = c.get(Calendar.MONTH) + 1;

		// 设置当前日历日期
		c.set(year, month - 1, 1);
		// 获取当前月第一天的星期
		firstWeekday = c.get(Calendar.DAY_OF_WEEK);
		// 日历习惯从星期日开始
		firstWeekday = (firstWeekday == 0 ? 7 : firstWeekday);
		// 获取当前月有多少天
		if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8
				|| month == 10 || month == 12) {
			// 每月31天
			daysInMonth = 31;
		} else if (month == 4 || month == 6 || month == 9 || month == 11) {
			// 每月30天
			daysInMonth = 30;
		} else {
			// 判断是否为闰年2月就有29天
			if (year % 4 == 0) {
				// Gregorian leap rule: 2024 gives 29 days, 1900 (divisible by 100 but not 400)
				// gives 28, and 2000 gives 29.
				if (year % 100 == 0) {
					if (year % 400 == 0) {
						daysInMonth = 29;
					} else {
						daysInMonth = 28;
					}
				} else {
					daysInMonth = 29;
				}
			} else {
				daysInMonth = 28;
			}
		}

		yearText.setText(year + "" + "年" + NumberUtil.formatTwoDigits(month)
				+ "月");

		// 实现日历内容均匀显示日历内容位置同步
		Calendar tComCal = Calendar.getInstance();
		// The current date, used only to mark today's cell.
		tComCal.setTimeInMillis(System.currentTimeMillis());

		int day = 1;

		for (int i = 0; i < CalendarActivity.DAY_VIEW_IDS.length; i++) {
			TextView day_view = (TextView) findViewById(CalendarActivity.DAY_VIEW_IDS[i]);
			day_view.setTextSize(13);
			day_view.setTextColor(getResources().getColor(
					R.color.lable_text_color));

			// Cells before index firstWeekday - 1 and after the last day stay blank. For example,
			// a 31-day month starting on Saturday (DAY_OF_WEEK 7) has 6 leading blanks and ends at
			// index 36, inside the 42 cells.
			if (!(i < firstWeekday - 1 || day > daysInMonth)) {
				// 设置当前日历日期
				c.set(year, month - 1, day);
				// onClick parses this "yyyy-MM-dd" tag to pick the date; blank cells keep the ""
				// tag set by clearDays.
				day_view.setTag(year + "" + "-"
						+ NumberUtil.formatTwoDigits(month) + "-"
						+ NumberUtil.formatTwoDigits(day));
				lunarCalendar.setCalendar(c);
				
				String solarTermName = festivalHelper.getSolarTermName(c);
				String lunarFestival = festivalHelper.getLunarFestival(c);
				
				// Both lookups return "" when nothing applies, so an empty string means absent.
				boolean hasSolarTerm = !solarTermName.equals("");
				boolean hasLunarFestival = !lunarFestival.equals("");
				
				String tvDay = day + "";
				String tvLunnar = "";
				// When both exist, the top line shows the term name unless it equals the festival
				// name, in which case the day number stays so the same text is not shown twice;
				// the bottom line shows the festival.
				if (hasSolarTerm && hasLunarFestival) {//节气和农历节日同时存在
					if(solarTermName.equals(lunarFestival)){
						tvDay = day  + "";
					}else{
						tvDay = solarTermName;
					}
					tvLunnar = lunarFestival;
					
					day_view.setTextColor(Color.CYAN);
					day_view.setBackgroundResource(R.drawable.calender_green_selector);
					
				} else if (!hasSolarTerm && hasLunarFestival) {//节气不存在,农历节日存在
					tvDay = day + "";
					tvLunnar = lunarFestival;
					
					day_view.setTextColor(Color.CYAN);
					day_view.setBackgroundResource(R.drawable.calender_green_selector);
					
				} else if (hasSolarTerm && !hasLunarFestival) {//节气存在，农历节日不存在
					// A term with no festival replaces the day number, and the lunar day text
					// still fills the second line.
					tvDay = solarTermName;
					tvLunnar = lunarCalendar.getLunarDayText();
					
					day_view.setTextColor(Color.CYAN);
					day_view.setBackgroundResource(R.drawable.calender_green_selector);
				
				} else {
					tvDay = day + "";
					tvLunnar = lunarCalendar.getLunarDayText();
				
				}
				
				day_view.setText(tvDay + "\n" + tvLunnar);

				// 实现日历内容均匀显示日期为当前日期红色背景显示
				int curYear = tComCal.get(Calendar.YEAR);

				// Calendar.MONTH runs 0..11, so adding 1 yields the 1-based month compared below.
				int curMonth = (tComCal.get(Calendar.MONTH) == 12) ? 1
						: (tComCal.get(Calendar.MONTH) + 1);
				int curDay = tComCal.get(Calendar.DAY_OF_MONTH);

				// Today's red text and background are set after the cyan festival styling and so
				// override it.
				if (year == curYear && month == curMonth && day == curDay) {
					day_view.setTextColor(Color.RED);
					day_view.setBackgroundResource(R.drawable.calender_red_selector);
				}
				day_view.setOnClickListener(this);
				
				
				// Bills are looked up by mYear, mMonth and mDay for this exact date; a non-empty
				// result adds an icon to the right of the text.
				ArrayList items = BillDao.queryWhere(database,  " mYear=" + year + " and mMonth=" + month + " and mDay=" + day);
				if(items != null && items.size() > 0){
					Drawable drawableRight = getResources().getDrawable(
							R.drawable.calender_icon_tiwen);
					// setCompoundDrawables draws only with explicit bounds, here the drawable's
					// intrinsic size.
					drawableRight.setBounds(0, 0,
							drawableRight.getIntrinsicWidth(),
							drawableRight.getIntrinsicHeight());
					day_view.setCompoundDrawables(null, null, drawableRight,
							null);
				}

				// day advances only on cells inside the month, so it counts 1..daysInMonth across
				// the grid.
				day++;

			}
		}

	}

	/**
	 * 清空日历数组所有内容
	 */
	final void clearDays() {
		// Resets every cell's text, tag, icon, background and colour. fillCalendar depends on this
		// because it sets these only for highlighted or billed days.
		for (int i = 0; i < CalendarActivity.DAY_VIEW_IDS.length; i++) {
			TextView day_view = (TextView) findViewById(CalendarActivity.DAY_VIEW_IDS[i]);
			day_view.setText(" \n  ");
			day_view.setTag("");
			
			day_view.setCompoundDrawables(null, null, null, null);
			
			day_view.setBackgroundResource(R.drawable.calender_commom_selector);
			
			day_view.setTextColor(getResources().getColor(
					R.color.lable_text_color));
		}
	}

	/**
	 * Cancel closes the screen; OK opens AccountAddActivity with request code 1 and no date extra.
	 */
	public void btnClicked(View view) {
		switch (view.getId()) {
		case R.id.btn_cancel:
			finish();
			break;

		case R.id.btn_ok:
			Intent intent = new Intent(this,AccountAddActivity.class);
			startActivityForResult(intent, 1);
			break;
			
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Redraws the grid when either code is 1, so the icons reflect bills just added.
		if(requestCode == 1 || resultCode == 1){
			clearDays();
			fillCalendar(calendar);
			return;
		}
		
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_year) {
			// Replaces the shared calendar with the current time, so the picker opens on today;
			// DateSetListener then moves it to the picked month.
			calendar = Calendar.getInstance();
			DatePickerDialog dateDlg = new DatePickerDialog(this,
					new DateSetListener(this), calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			dateDlg.show();
			return;
		} else if (id == R.id.btn_up) {

			// Stepping back from January turns month 1 into 0, so the year drops by one and the
			// month wraps to 12.
			month = month - 1;

			if (month == 0) {
				year = year - 1;
				month = 12;
			}

			// Passing day 1 points calendar at the new month's start; fillCalendar reads year and
			// month back from it.
			calendar.set(year, month - 1, 1);
			
			clearDays();
			
			fillCalendar(calendar);
			return;
		} else if (id == R.id.btn_next) {

			month = month + 1;

			if (month == 13) {
				year = year + 1;
				month = 1;
			}

			calendar.set(year, month - 1, 1);
			
			clearDays();
			
			fillCalendar(calendar);
			return;
		}

		// Any other id is matched against the grid cells. Only a cell whose tag has '-' at index
		// 4, a filled "yyyy-MM-dd" tag, opens an entry.
		for (int i = 0; i < CalendarActivity.DAY_VIEW_IDS.length; i++) {

			if (id == CalendarActivity.DAY_VIEW_IDS[i]) {

				TextView day_view = (TextView) findViewById(id);

				if (day_view.getTag() != null) {

					String str_date = (String) day_view.getTag();
					if (str_date != null && str_date.indexOf("-") == 4) {
						
						// "2024-03-05" becomes "20240305" and is passed to AccountAddActivity as
						// the int extra "date".
						int date = NumberUtil.parseIntSafe(str_date.replace("-", ""));
						Intent intent = new Intent(this, AccountAddActivity.class);
						intent.putExtra("date", date);
						startActivityForResult(intent, 1);
						return;
					}
				}
			}
		}

	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendaractivity);

		// A failed open is only logged, leaving database null for the bill queries.
		try {
			database = AccountDbHelper.getDatabase(this);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}

		yearText = (TextView) findViewById(R.id.tv_year);
		upButton = (Button) findViewById(R.id.btn_up);
		nextButton = (Button) findViewById(R.id.btn_next);

		yearText.setOnClickListener(this);
		upButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		// The grid starts on the current month.
		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());

		clearDays();
		fillCalendar(calendar);
		
		// A "type" extra of 1 hides the cancel button; any other value, or none (default 0), keeps
		// it.
		int type = getIntent().getIntExtra("type", 0);
		if(type == 1){
			findViewById(R.id.btn_cancel).setVisibility(View.GONE);
		}
	}
}
