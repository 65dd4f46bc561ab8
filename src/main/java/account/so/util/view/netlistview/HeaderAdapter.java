package account.so.util.view.netlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 增加 上下拉的 Adapter
 */
public final class HeaderAdapter extends BaseAdapter {

	BaseAdapter adapter;
	View headerView;
	/**
	 * 1 when a header view is given, 0 otherwise. Every data position is shifted by this amount.
	 */
	int headerCount = 0;

	public HeaderAdapter(BaseAdapter adapter, View headerView) {
		this.adapter = adapter;
		this.headerView = headerView;
		if (this.headerView != null) {
			headerCount++;
		}
	}

	/**
	 * How many items are in the data set represented by this Adapter.
	 * 
	 * @return Count of items.
	 */
	@Override
	public final int getCount() {
		// With a header, 10 data items give a count of 11.
		return headerCount + adapter.getCount();
	}

	/**
	 * Get the data item associated with the specified position in the data set.
	 * 
	 * @param position
	 *            Position of the item whose data we want within the adapter's
	 *            data set.
	 * @return The data at the specified position.
	 */
	@Override
	public final Object getItem(int position) {
		// The header position returns null; with a header, position 3 maps to data item 2.
		return headerView != null && position == 0 ? null
				: headerView != null ? adapter.getItem(position - 1) : adapter
						.getItem(position);
	}

	/**
	 * Get the row id associated with the specified position in the list.
	 * 
	 * @param position
	 *            The position of the item within the adapter's data set whose
	 *            row id we want.
	 * @return The id of the item at the specified position.
	 */
	@Override
	public final long getItemId(int position) {
		// The id is the list position, not the wrapped adapter's id.
		return position;
	}

	/**
	 * Get a View that displays the data at the specified position in the data
	 * set.
	 * 
	 * @param position
	 *            The position of the item within the adapter's data set of the
	 *            item whose view we want.
	 * @param convertView
	 *            The old view to reuse, if possible. Note: You should check
	 *            that this view is non-null and of an appropriate type before
	 *            using. If it is not possible to convert this view to display
	 *            the correct data, this method can create a new view.
	 * @param parent
	 *            The parent that this view will eventually be attached to.
	 * @return A View corresponding to the data at the specified position.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// The header view is returned as-is and convertView is ignored for it.
		if (headerView != null && position == 0) { // 头部0位置,则显示 下拉头
			return headerView;
		} else if (position < this.getCount()) { // 其余位置为数据源中的数据
			// Recycled views with no tag are dropped, so the wrapped adapter must tag its rows if
			// it wants them reused.
			if ((convertView != null) && (convertView.getTag() == null)) {
				convertView = null;
			}

			view = (headerView != null) ? // 根据下拉头是否存在,确定pos 在数据源中的位置
					adapter.getView(position - 1, convertView, parent) : adapter
					.getView(position, convertView, parent);
		}
		// Null for positions at or beyond getCount().
		return view;
	}
}
