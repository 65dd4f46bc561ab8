/*
 * Reports action 1 for the entry at a fixed row position when its title or text is tapped, if both
 * an entry and a listener exist.
 */
package account.so.clock.android.blog;

import account.so.clock.android.data.model.BlogEntry;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {
	final BlogItemAdapter adapter;
	private final int position;

	ItemClickListener(BlogItemAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		BlogEntry entry = (BlogEntry) adapter.getItem(position);
		if (entry != null && adapter.listener != null) {
			adapter.listener.onItemAction(1, entry);
		}
	}

}
