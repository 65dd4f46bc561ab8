/*
 * Confirming the dialog creates a Memo with type 0 and status 1 from the typed title. It saves the
 * Memo, appends it to the activity's types list and redraws the list.
 */
package account.so.clock.android.account;

import account.so.clock.android.database.MemoDao;
import account.so.clock.android.data.model.Memo;

import android.content.DialogInterface;
import android.widget.EditText;

final class AddTypeListener implements DialogInterface.OnClickListener {
	
	private final EditText inputField;

	AddTypeListener(AccountTypeListActivity act, EditText txt) {
		this.activity = act;
		this.inputField = txt;
	}
	
	final AccountTypeListActivity activity;
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String str = inputField.getText().toString();
		// Empty input creates nothing.
		if (str == null || str.length() <= 0) return;
								
		Memo memo = new Memo();
		memo.title = str;
		memo.type = 0;
		memo.status = 1;
		// The id must be set from MemoDao.nextId before save, because save receives the filled
		// Memo.
		memo.id = MemoDao.nextId(activity.database);
		MemoDao.save(memo, activity.database);
		
		activity.types.add(memo);
		activity.adapter.notifyDataSetChanged();
	}

}
