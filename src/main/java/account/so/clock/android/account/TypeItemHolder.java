/*
 * Holds the icon, title, nested list, add button and row layout views of one group row, filled by
 * AccountTypeAdapter.
 */
package account.so.clock.android.account;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

final class TypeItemHolder {

	ImageView iconView;
	TextView titleView;
	ListView listView;
	Button addButton;
	LinearLayout itemLayout;
}
