/*
 * Dialog button listener whose onClick does nothing; the AccountAddActivity it holds is never
 * read.
 */
package account.so.clock.android.account;

import android.content.DialogInterface;

final class AmountCancelListener implements DialogInterface.OnClickListener {

	AmountCancelListener(AccountAddActivity activity) {
		this.activity = activity;
	}
	
	final AccountAddActivity activity;
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
	}

}
