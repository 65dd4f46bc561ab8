/*
 * Confirming the dialog turns the typed name into a Record appended to the activity's list and
 * redrawn at once. It also saves the name as a Memo with type 1 and status 1.
 */
package account.so.clock.android.account;

import account.so.clock.android.database.MemoDao;
import account.so.clock.android.data.model.Memo;
import account.so.clock.android.data.model.Record;

import android.content.DialogInterface;
import android.widget.EditText;

final class AddOutTypeListener implements DialogInterface.OnClickListener {
	
	private final EditText inputField;

	AddOutTypeListener(AccountOutTypeActivity act, EditText txt) {
		this.activity = act;
		this.inputField = txt;
	}
	
	final AccountOutTypeActivity activity;
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		String str = inputField.getText().toString();
		// Empty input adds nothing to the list or the database.
		if (str == null || str.length() <= 0) return;
		
		Record type = new Record();
		// The Record id is the list size before adding, so ids run 0, 1, 2 while no row is
		// removed. It is set apart from the Memo id.
		type.id = activity.items.size();
		type.name = str;
		
		activity.items.add(type);
		activity.adapter.notifyDataSetChanged();
		
		Memo memo = new Memo();
		memo.title = str;
		memo.type = 1;
		memo.status = 1;
		// The Memo id comes from MemoDao.nextId and not from the list size.
		memo.id = MemoDao.nextId(activity.database);
		
		MemoDao.save(memo, activity.database);
	}

}
