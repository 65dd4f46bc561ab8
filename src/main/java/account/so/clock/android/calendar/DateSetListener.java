/*
 * Applies a date picked in the dialog: stores the year and the 1-based month in CalendarActivity,
 * points its calendar at day 1 of that month and redraws via clearDays, then fillCalendar.
 */
package account.so.clock.android.calendar;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class DateSetListener implements DatePickerDialog.OnDateSetListener {
	final CalendarActivity	activity;

	DateSetListener(CalendarActivity activity) {
		this.activity = activity;
	}

	public final void onDateSet(DatePicker dp, int year, int month, int day) {
		activity.year = year;
		// 月份加一
		activity.month = (month == 12) ? 1 : (month + 1);
		activity.calendar.set(activity.year, activity.month - 1, 1);
		
		activity.clearDays();
		activity.fillCalendar(activity.calendar);
	}

}
