/*
 * Holds the icon, title and info views of one SettingAdapter row for reuse through the view tag.
 */
package account.so.clock.android.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class SettingHolder {
	ImageView icon;
    TextView title;
    TextView info;
}
