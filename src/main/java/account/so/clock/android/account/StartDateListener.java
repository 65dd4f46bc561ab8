/*
 * Records the picked start date on the AccountBiLiActivity, shows it as day/month in startDateView
 * and clears its startPickerOpen flag.
 */
package account.so.clock.android.account;

import account.so.util.helpers.NumberUtil;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class StartDateListener implements DatePickerDialog.OnDateSetListener{

	StartDateListener(AccountBiLiActivity a) {
		this.activity = a;
		
	}
	
	final AccountBiLiActivity activity;
	
	@Override
	public final void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		activity.startYear = year;
		activity.startMonth = monthOfYear;
		activity.startDay = dayOfMonth;
				
		// DatePicker months start at 0, so 1 is added for display only: January 9 shows as 09/01,
		// while startMonth stays 0.
		activity.startDateView.setText(NumberUtil.formatTwoDigits(activity.startDay) 
				+ "/" + NumberUtil.formatTwoDigits(activity.startMonth + 1));
		
		activity.startPickerOpen = false;
	}

}
