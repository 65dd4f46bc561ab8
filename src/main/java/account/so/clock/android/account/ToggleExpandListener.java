/*
 * Flips the expand flag of the Memo at its bound position and redraws. AccountTypeAdapter then
 * shows or hides that group's category list.
 */
package account.so.clock.android.account;

import account.so.clock.android.data.model.Memo;

import android.view.View;

final class ToggleExpandListener  implements View.OnClickListener {

	ToggleExpandListener(AccountTypeAdapter a, int p) {
		this.adapter = a;
		this.position = p;
	}
	
	final AccountTypeAdapter adapter;
	private final int position;

	@Override
	public final void onClick(View v) {
		Memo memo = (Memo)adapter.getItem(position);
		if (memo != null) {
			// Only 0 becomes 1; any other value, including 1, becomes 0.
			if( memo.flag == 0 )
				memo.flag = 1;
			else
				memo.flag = 0;
			
			adapter.notifyDataSetChanged();
		}			
	}

}
