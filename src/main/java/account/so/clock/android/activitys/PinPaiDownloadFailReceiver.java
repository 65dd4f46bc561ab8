/*
 * Handles the download-failure broadcast for PinPaiActivity by unregistering its receivers, then
 * logging and showing the download error, whatever the intent contains.
 */
package account.so.clock.android.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class PinPaiDownloadFailReceiver extends BroadcastReceiver {
	private final PinPaiActivity activity;
	PinPaiDownloadFailReceiver(final PinPaiActivity owner) {
		activity=owner;
	}
	@Override
	public final void onReceive(final Context context, final Intent intent) {
		activity.unregisterReceivers();
		Log.i("TabBarActivity", "onReceiveBroadcast:account.so.util.thread.DownServer.downpppfail");
		PinPaiActivity.showDownloadError(activity);
	}
}
