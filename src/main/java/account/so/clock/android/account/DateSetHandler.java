/*
 * Copies the date picked in a DatePickerDialog into the AccountAddActivity's entry and recomputes
 * its week of year. It then writes a yyyy-MM-dd label into the row at index 2 of the activity's
 * items and refreshes its adapter.
 */
package account.so.clock.android.account;

import account.so.clock.android.data.model.Record;
import account.so.util.helpers.NumberUtil;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

final class DateSetHandler implements DatePickerDialog.OnDateSetListener
{
    final AccountAddActivity activity;

    DateSetHandler(AccountAddActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onDateSet(DatePicker picker, int year, int month, int day)
    {
        // the picker's month is zero-based
        this.activity.entry.year = year;
        this.activity.entry.month = (month + 1);
        this.activity.entry.day = day;
        
        // The calendar takes the zero-based month unchanged, so the week comes from the same date
        // stored above; a picked month of 0 is stored as 1 and shown as 01.
        activity.calendar.set(year,month,day);
        this.activity.entry.week=activity.calendar.get(Calendar.WEEK_OF_YEAR);
        
        Record r=(Record)this.activity.items.get(2);
        r.info = (String.valueOf(year) + "-" + NumberUtil.formatTwoDigits(month + 1) + "-" +  NumberUtil.formatTwoDigits(day));
        this.activity.adapter.notifyDataSetChanged();
    }
}
