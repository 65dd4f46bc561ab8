/*
 * Dialog button listener whose onClick does nothing; the AccountOutTypeActivity it holds is never
 * read.
 */
package account.so.clock.android.account;

import android.content.DialogInterface;

final class AccountOutTypeCancelListener implements
		DialogInterface.OnClickListener {

	AccountOutTypeCancelListener(AccountOutTypeActivity activity) {
		this.activity = activity;
	}
	
	final AccountOutTypeActivity activity;
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
	}

}
