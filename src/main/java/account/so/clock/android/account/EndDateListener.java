/*
 * Records the picked end date on the AccountBiLiActivity, clears its endPickerOpen flag and shows
 * the date as day/month in endDateView.
 */
package account.so.clock.android.account;

import account.so.util.helpers.NumberUtil;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class EndDateListener  implements DatePickerDialog.OnDateSetListener {

	EndDateListener(AccountBiLiActivity a) {
		this.activity = a;
		
	}
	
	final AccountBiLiActivity activity;
	
	@Override
	public final void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		activity.endYear = year;
		activity.endMonth = monthOfYear;
		activity.endDay = dayOfMonth;
		activity.endPickerOpen = false;
		
		// DatePicker months start at 0, so 1 is added for display only: March 5 shows as 05/03,
		// while endMonth stays 2.
		activity.endDateView.setText(NumberUtil.formatTwoDigits(activity.endDay) 
			+ "/" + NumberUtil.formatTwoDigits(activity.endMonth + 1));
		
	}

}
