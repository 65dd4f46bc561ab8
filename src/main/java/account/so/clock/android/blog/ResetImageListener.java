/*
 * Runs when the delete dialog is declined and restores the delete2 image on the delete icon tapped
 * last. It leaves selectedEntry and the list unchanged.
 */
package account.so.clock.android.blog;

import account.so.clock.android.R;

import android.content.DialogInterface;
import android.util.Log;

final class ResetImageListener implements DialogInterface.OnClickListener {
	final BlogListActivity activity;

	ResetImageListener(BlogListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (BlogItemAdapter.lastDeleteButton != null) {
			BlogItemAdapter.lastDeleteButton
					.setImageResource(R.drawable.delete2);
			Log.i("setImageResource", "delete2");
		}
	}

}
