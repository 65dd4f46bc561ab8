/*
 * Runs when the user confirms a deletion: it deletes selectedEntry from the database by id,
 * restores the delete icon, and drops the entry from the shared list before refreshing the
 * adapter.
 */
package account.so.clock.android.blog;

import account.so.clock.android.R;
import account.so.clock.android.database.ClockEntryDao;

import android.content.DialogInterface;
import android.util.Log;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final BlogListActivity activity;

	DeleteConfirmListener(BlogListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (activity.selectedEntry != null) {
			// 删除选定日志
			ClockEntryDao.deleteById(activity.database, activity.selectedEntry.id);

			if (BlogItemAdapter.lastDeleteButton != null) {
				BlogItemAdapter.lastDeleteButton
						.setImageResource(R.drawable.delete2);
				Log.i("setImageResource", "delete2");
			}
			// Removes the very object the adapter holds, since selectedEntry came from this list.
			activity.items.remove(activity.selectedEntry);
			activity.adapter.notifyDataSetChanged();
		}
	}
}
