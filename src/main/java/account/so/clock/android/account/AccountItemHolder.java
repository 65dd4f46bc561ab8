/*
 * Holds the three text views of one account list row, filled by AccountListAdapter.
 */
package account.so.clock.android.account;

import android.widget.TextView;

final class AccountItemHolder {

	TextView titleView;
	TextView infoView;
	TextView dateView;

}
