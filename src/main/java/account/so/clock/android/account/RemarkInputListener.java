/*
 * Copies the remark dialog's text into the add activity's entry and into its list when confirmed.
 */
package account.so.clock.android.account;

import account.so.clock.android.data.model.Record;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Shows the entered text in row 6 and stores it in activity.entry.remark.
 */
final class RemarkInputListener implements DialogInterface.OnClickListener {
	
	private final EditText remarkInput;

	RemarkInputListener(AccountAddActivity act, EditText txt) {
		this.activity = act;
		this.remarkInput = txt;
	}
	
	final AccountAddActivity activity;
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String str = remarkInput.getText().toString();
		// Empty input leaves row 6 and entry.remark unchanged.
		if (str == null || str.length() <= 0) return;
		
		Record rd = (Record)activity.items.get(6);
		rd.info = str;
		
		activity.entry.remark = str;
		
		// The redraw is needed because only the Record inside items changed.
		activity.adapter.notifyDataSetChanged();
	}

}
