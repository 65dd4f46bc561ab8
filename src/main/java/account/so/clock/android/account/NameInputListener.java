package account.so.clock.android.account;

import account.so.clock.android.data.model.Record;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Puts the entered name into row 5 of the list and into entry.title.
 */
final class NameInputListener  implements DialogInterface.OnClickListener {
	
	private final EditText nameInput;

	NameInputListener(AccountAddActivity act, EditText txt) {
		this.activity = act;
		this.nameInput = txt;
	}
	
	final AccountAddActivity activity;
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String str = nameInput.getText().toString();
		// Empty input leaves both the row and entry.title unchanged.
		if (str == null || str.length() <= 0) return;
		
		Record rd = (Record)activity.items.get(5);
		rd.info = str;
		
		activity.entry.title = str;
		
		activity.adapter.notifyDataSetChanged();
	}

}
