/*
 * Turns the amount text into fen. onClick wraps parseAmount, so a NumberFormatException shows the
 * same format error dialog as a string that isNumeric rejects.
 */
package account.so.clock.android.account;

import account.so.clock.android.R;
import account.so.clock.android.data.model.Record;
import account.so.util.helpers.DialogUtil;
import account.so.util.helpers.NumberUtil;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Parses the amount typed in the dialog into fen (hundredths) for activity.entry.money and writes
 * the formatted text into row 0 of the list.
 */
final class AmountInputListener implements DialogInterface.OnClickListener {
	
	private final EditText amountField;

	AmountInputListener(AccountAddActivity act, EditText txt) {
		this.activity = act;
		this.amountField = txt;
	}
	
	final AccountAddActivity activity;
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			parseAmount();
		} catch (NumberFormatException e) {
			// isNumeric lets "1.2.3", ".5" and amounts past int's range through to parseInt.
			DialogUtil.showMessage(activity, activity.getResources().getString(R.string.app_name), "输入格式不正确", null);
		}
	}

	private void parseAmount() {
		String str = amountField.getText().toString();
		// Empty input changes neither the amount nor row 0.
		if (str == null || str.length() <= 0) return;
		
		int idx = str.indexOf(".");
		// The dot must have a digit before it; a leading dot fails idx > 0 and goes to the
		// whole-number branch.
		if (idx > 0) {
			String one = str.substring(0, idx);
			String other = str.substring(idx + 1);
			// A trailing dot means zero fen, so "12." gives 1200.
			if (other == null || other.equals("")) other = "0";
			// Digits after the second are cut off, not rounded, so "1.239" keeps "23".
			if (other.length() > 2) {
				other = other.substring(0, 2);
			}
			// One fractional digit means tenths, so it is padded: "1.5" becomes "50" and gives 150
			// fen. A single "0" is left alone because 0 and 00 parse the same.
			if (other.length() == 1 && !other.equals("0")) {
				other = other + "0";
			}
				
			if (NumberUtil.isNumeric(one) && NumberUtil.isNumeric(other)) {						
				// Example: "12.05" gives 12*100+5 = 1205 fen.
				activity.entry.money = Integer.parseInt(one) * 100 + Integer.parseInt(other);
				
				// Row 0 of the activity's list holds the amount text. It is rewritten here and
				// then redrawn.
				Record rd = (Record)activity.items.get(0);
				rd.info =  one + "." + NumberUtil.formatTwoDigits(Integer.parseInt(other));
				activity.adapter.notifyDataSetChanged();	
			}
			else {
				DialogUtil.showMessage(activity, activity.getResources().getString(R.string.app_name), "输入格式不正确", null);
			}
		}
		else {
			if (NumberUtil.isNumeric(str)) {
				// A whole amount is scaled to fen, so "12" gives 1200 and shows as 12.00.
				activity.entry.money = Integer.parseInt(str) * 100;
				int yuan = activity.entry.money / 100;
				int fen = activity.entry.money % 100;
				Record rd = (Record)activity.items.get(0);
				rd.info = yuan + "." + NumberUtil.formatTwoDigits(fen);
				activity.adapter.notifyDataSetChanged();	
			}
			else {
				DialogUtil.showMessage(activity, activity.getResources().getString(R.string.app_name), "输入格式不正确", null);
			}
		}
	}

}
