/*
 * Handles a tap on a row's delete icon. It remembers that icon in BlogItemAdapter.lastDeleteButton
 * and shows the delete1 image until a dialog listener resets it. It then reports action 3 for the
 * row's entry.
 */
package account.so.clock.android.blog;

import account.so.clock.android.R;
import account.so.clock.android.data.model.BlogEntry;

import android.util.Log;
import android.view.View;

/**
 * 显示删除列表项部分
 */
final class DeleteClickListener implements View.OnClickListener {
	final BlogItemAdapter adapter;
	private final ViewHolder holder;
	private final int position;

	DeleteClickListener(BlogItemAdapter adapter, ViewHolder holder,
			int position) {
		this.adapter = adapter;
		this.holder = holder;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		BlogItemAdapter.lastDeleteButton = holder.deleteButton;
		holder.deleteButton.setImageResource(R.drawable.delete1);
		Log.i("setImageResource", "delete1");
		// The entry is looked up at tap time by the stored position.
		BlogEntry entry = (BlogEntry) adapter.getItem(position);
		if (entry != null && adapter.listener != null) {
			adapter.listener.onItemAction(3, entry);
		}
	}

}
