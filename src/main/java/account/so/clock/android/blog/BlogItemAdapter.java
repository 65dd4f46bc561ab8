/*
 * Adapts a list of BlogEntry objects to rows that show a title and a shortened text. Each row
 * wires its title and text to ItemClickListener and its delete icon to DeleteClickListener. Both
 * listeners are bound to the row position and report back through the ItemActionListener.
 */
package account.so.clock.android.blog;

import account.so.clock.android.R;
import account.so.clock.android.data.model.BlogEntry;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public final class BlogItemAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Static so the dialog listeners used by BlogListActivity can reset the icon of the row whose
	 * delete was tapped last.
	 */
	public static ImageView lastDeleteButton = null;
	ItemActionListener listener = null;
	/**
	 * Held by reference, so removals the owning activity makes on its list show up here after
	 * notifyDataSetChanged.
	 */
	ArrayList items;

	public BlogItemAdapter(Context context, ArrayList data,
			ItemActionListener itemListener) {
		this.context = context;
		this.items = data;
		listener = itemListener;
	}

	public final int getCount() {
		return (items != null ? items.size() : 0);
	}

	public final Object getItem(int position) {
		return (position >= 0 && position < items.size() ? (items.get(position))
				: null);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so each row gets
		// fresh listeners for its current position.
		View itemView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.blogitem, null);
		ViewHolder holder = new ViewHolder();

		holder.title = ((TextView) itemView.findViewById(R.id.lst_title));
		holder.description = (TextView) itemView.findViewById(R.id.lst_desp);
		
		holder.deleteButton = (ImageView) itemView.findViewById(R.id.img_del);
		holder.deleteButton
				.setOnClickListener(new DeleteClickListener(this, holder,
						position));
		ItemClickListener itemListener = new ItemClickListener(this, position);
		holder.description.setOnClickListener(itemListener);
		holder.title.setOnClickListener(itemListener);
		BlogEntry entry = (BlogEntry) getItem(position);
		if (entry != null) {
			holder.title.setText(entry.title);
			// Text longer than 10 characters is cut: a 12-character text shows its first 10
			// characters plus "...".
			if (entry.info.length() > 10)
				holder.description.setText(entry.info.substring(0, 10)
						+ "...");
			else
				holder.description.setText(entry.info);
		}
		return itemView;

	}

}
