/*
 * Holds the title view of one category row, filled by OutTypeAdapter.
 */
package account.so.clock.android.account;

import android.widget.TextView;

final class OutTypeHolder {
	TextView nameView;
}
