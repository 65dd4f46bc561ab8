/*
 * Holds the views of one month row; StatItemAdapter.getView fills it and hands it to
 * ToggleClickListener, which changes the visibility of the nested list, the empty notice and the
 * arrow.
 */
package account.so.clock.android.account;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

final class ViewHolder
{
	TextView titleView = null;
    TextView outView = null;
    TextView inView = null;
    TextView balanceView = null;

    ListView dataList = null;
    TextView emptyView=null;
	ImageView openButton=null;
	LinearLayout background=null;
}
