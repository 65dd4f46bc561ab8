/*
 * Handles the download-success broadcast for PinPaiActivity: it unregisters the activity's
 * receivers and shows an error only when the intent or its downloaded-file extra is missing.
 * Unlike the other success receivers, it shows no toast on success.
 */
package account.so.clock.android.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class PinPaiDownloadReceiver extends BroadcastReceiver {
	private final PinPaiActivity activity;
	PinPaiDownloadReceiver(final PinPaiActivity owner) {
		activity=owner;
	}
	@Override
	public final void onReceive(final Context context, final Intent intent) {
		Log.i("TabBarActivity", "onReceiveBroadcast:account.so.util.thread.DownServer.downpppok");
		activity.unregisterReceivers();
		if(null == intent || null == intent.getStringExtra("account.so.util.thread.DownServer.downpppfile")) {
			PinPaiActivity.showDownloadError(activity);
		}
	}
}
