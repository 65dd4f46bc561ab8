/*
 * Opens, through MyProductActivity, the URL carried in the url extra of each broadcast it
 * receives; a null intent is ignored, but a missing extra is passed on as null.
 */
package account.so.clock.android.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MyProductUrlReceiver extends BroadcastReceiver {
	private final MyProductActivity activity;
	MyProductUrlReceiver(final MyProductActivity owner) {
		activity=owner;
	}
	@Override
	public final void onReceive(final Context context, final Intent intent) {
		if(null == intent) {
			return;
		}
		String url=intent.getStringExtra("account.so.util.thread.DownServer.url");
		MyProductActivity.openDownloadUrl(activity, url);
	}
}
