/*
 * When the delete dialog is confirmed, this removes the activity's selected record from the
 * database by id and reloads the list. If nothing is selected, it does nothing.
 */
package account.so.clock.android.account;

import account.so.clock.android.database.BillDao;
import account.so.clock.android.data.model.AccountRecord;

import android.content.DialogInterface;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {

	DeleteConfirmListener(AccountListActivity act) {
		this.activity = act;
	}
	
	final AccountListActivity activity;
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		AccountRecord rd = activity.selectedRecord;
		if (rd != null) {
			BillDao.deleteById(activity.database, rd.id);
			
			// The list is reloaded from storage so the deleted row disappears.
			activity.loadRecords();
		}
	}

}
