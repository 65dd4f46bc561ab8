/*
 * Dialog button listener whose onClick does nothing; the AccountTypeListActivity it holds is never
 * read.
 */
package account.so.clock.android.account;

import android.content.DialogInterface;

final class AccountTypeListCancelListener implements DialogInterface.OnClickListener {

	AccountTypeListCancelListener(AccountTypeListActivity activity) {
		this.activity = activity;
	}
	
	final AccountTypeListActivity activity;
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
	}

}
