/*
 * Holds the three views of one row inflated from blogitem.
 */
package account.so.clock.android.blog;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	TextView title;
	TextView description;
	ImageView deleteButton;

}
