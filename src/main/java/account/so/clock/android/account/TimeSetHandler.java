/*
 * Stores the time picked in a TimePickerDialog into the AccountAddActivity's entry as one hhmm
 * integer. It then writes an HH:mm label into the row at index 3 of the activity's items and
 * refreshes its adapter.
 */
package account.so.clock.android.account;

import account.so.clock.android.data.model.Record;
import account.so.util.helpers.NumberUtil;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

final class TimeSetHandler implements TimePickerDialog.OnTimeSetListener
{
    final AccountAddActivity activity;

    TimeSetHandler(AccountAddActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onTimeSet(TimePicker picker, int hour, int min)
    {
        // time is stored as hhmm
        this.activity.entry.time = (hour * 100 + min);
        // For 9:05 the entry stores 905 and the label reads 09:05.
        Record r = (Record)this.activity.items.get(3);
        r.info =  (NumberUtil.formatTwoDigits(hour) + ":" +  NumberUtil.formatTwoDigits(min));
        this.activity.adapter.notifyDataSetChanged();
    }
}
