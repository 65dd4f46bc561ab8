/*
 * Handles the download-success broadcast for MainActivity: after logging and unregistering the
 * download receivers, it shows a success toast only when the intent carries the downloaded-file
 * extra, and otherwise shows the download error.
 */
package account.so.clock.android.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

final class MainDownloadReceiver extends BroadcastReceiver {
	private final MainActivity activity;
	MainDownloadReceiver(final MainActivity owner) {
		activity=owner;
	}
	@Override
	public final void onReceive(final Context context, final Intent intent) {
		Log.i("TabBarActivity", "onReceiveBroadcast:account.so.util.thread.DownServer.downpppok");
		activity.unregisterDownloadReceivers(); // 注销下载BroadcastReceiver
		// A null intent counts as a failure, not a success.
		if(null == intent) {
			MainActivity.showDownloadError(activity);
			return;
		}
		if(null != intent.getStringExtra("account.so.util.thread.DownServer.downpppfile")) { // 下载完成
			Toast.makeText(activity, "下载成功", Toast.LENGTH_LONG).show();
		} else {
			MainActivity.showDownloadError(activity);
		}
	}
}
