/*
 * Handles the download-failure broadcast for MainActivity by unregistering its download receivers,
 * logging the event and showing the download error; the intent itself is never read.
 */
package account.so.clock.android.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class MainDownloadFailReceiver extends BroadcastReceiver {
	private final MainActivity activity;
	MainDownloadFailReceiver(final MainActivity owner) {
		activity=owner;
	}
	@Override
	public final void onReceive(final Context context, final Intent intent) {
		activity.unregisterDownloadReceivers(); // 注销下载BroadcastReceiver
		Log.i("TabBarActivity", "onReceiveBroadcast:account.so.util.thread.DownServer.downpppfail");
		MainActivity.showDownloadError(activity);
	}
}
