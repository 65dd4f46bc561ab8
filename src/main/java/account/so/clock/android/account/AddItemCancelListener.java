/*
 * Dialog button listener with an empty onClick; it stores an AccountTypeAdapter it never reads.
 */
package account.so.clock.android.account;

import android.content.DialogInterface;

final class AddItemCancelListener implements DialogInterface.OnClickListener {

	AddItemCancelListener(AccountTypeAdapter a) {
		this.adapter = a;
	}
	
	final AccountTypeAdapter adapter;
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
	}

}
