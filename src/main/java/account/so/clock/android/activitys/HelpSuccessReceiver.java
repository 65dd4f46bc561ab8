/*
 * Handles the download-success broadcast for the help screen: it detaches the screen's download
 * receivers, then checks that the broadcast names a downloaded file.
 */
package account.so.clock.android.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

final class HelpSuccessReceiver extends BroadcastReceiver {
	final HelpActivity helpActivity;

	HelpSuccessReceiver(HelpActivity owner) {
		helpActivity = owner;
	}

	public final void onReceive(Context context, Intent intent) {

		Log.i("TabBarActivity",
				"onReceiveBroadcast:account.so.util.thread.DownServer.downpppok");
		helpActivity.unregisterDownReceivers();
		// Success needs both an intent and the file-path extra; a null intent or a missing path
		// counts as a failed download and shows the error dialog.
		if (intent != null) {
			String filePath = intent.getStringExtra("account.so.util.thread.DownServer.downpppfile");
			if (filePath != null) {
				Toast.makeText(helpActivity, "下载成功", Toast.LENGTH_LONG).show();
			} else {
				HelpActivity.showDownloadError(helpActivity);
			}
		} else {
			HelpActivity.showDownloadError(helpActivity);
		}
	}
}
