/*
 * Handles the download broadcast for MyProductActivity without unregistering anything. When the
 * intent names a downloaded file it shows a success toast; otherwise it opens the URL carried in
 * the broadcast.
 */
package account.so.clock.android.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

final class MyProductDownloadReceiver extends BroadcastReceiver {
	private final MyProductActivity activity;
	MyProductDownloadReceiver(final MyProductActivity owner) {
		activity=owner;
	}
	@Override
	public final void onReceive(final Context context, final Intent intent) {
		Log.i("TabBarActivity", "onReceiveBroadcast:account.so.util.thread.DownServer.downpppok");
		// A null intent is ignored without any message.
		if(null == intent) {
			return;
		}
		// Read before the branch; it may be null and is passed on as is.
		String url=intent.getStringExtra("account.so.util.thread.DownServer.url");
		if(null != intent.getStringExtra("account.so.util.thread.DownServer.downpppfile")) { // 下载完成
			Toast.makeText(activity, "下载成功", Toast.LENGTH_LONG).show();
		} else { // 启动下载文件
			MyProductActivity.openDownloadUrl(activity, url);
		}
	}
}
