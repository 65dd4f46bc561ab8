/*
 * Handles the download-failure broadcast for the help screen: it detaches the activity's download
 * receivers, logs the event and shows the download error.
 */
package account.so.clock.android.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class HelpFailReceiver extends BroadcastReceiver {
	final HelpActivity helpActivity;

	HelpFailReceiver(HelpActivity owner) {
		helpActivity = owner;
	}

	public final void onReceive(Context context, Intent intent) {
		helpActivity.unregisterDownReceivers();
		Log.i("TabBarActivity",
				"onReceiveBroadcast:account.so.util.thread.DownServer.downpppfail");
		HelpActivity.showDownloadError(helpActivity);
	}
}
