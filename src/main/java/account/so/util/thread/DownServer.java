/*
 * Background service that downloads one file per start request. A worker thread tries the primary
 * url, falls back to the backup url when that yields no file, and saves the bytes under the url's
 * last path segment. It then broadcasts either success with the saved path or failure, and both
 * carry the primary url.
 */
package account.so.util.thread;

import account.so.util.file.FileUtil;
import account.so.util.net.HttpClient;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

/**
 * 后台下载服务: 下载地址(失败时用备用地址), 保存到apps目录, 广播下载结果
 */
public class DownServer extends Service {

	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onStart(Intent intent, final int startId) {
		super.onStart(intent, startId);
		// A null intent returns early, so no thread starts and no result is broadcast for that
		// request.
		if (intent == null) {
			return;
		}
		final String url = intent.getStringExtra("account.so.util.thread.DownServer.url");
		final String bakUrl = intent.getStringExtra("account.so.util.thread.DownServer.bakurl");
		// The network work runs off the main thread; the service callbacks themselves run on the
		// main thread.
		new Thread(new Runnable() {
			public void run() {
				String file = download(url);
				if (file == null) {
					file = download(bakUrl);
				}
				Intent result = new Intent();
				if (file != null) {
					result.setAction("account.so.util.thread.DownServer.downpppok");
					result.putExtra("account.so.util.thread.DownServer.downpppfile", file);
				} else {
					result.setAction("account.so.util.thread.DownServer.downpppfail");
				}
				// The primary url goes into both the success and the failure broadcast, so a
				// receiver can tell which request finished.
				result.putExtra("account.so.util.thread.DownServer.url", url);
				sendBroadcast(result);
				// stopSelf with this startId stops the service only if no newer start request
				// arrived, so downloads started later keep running.
				stopSelf(startId);
			}
		}).start();
	}

	// 下载并保存, 返回文件路径
	private static String download(String url) {
		byte[] data = new HttpClient().get(url);
		// The saved name is the url's last path segment: a url ending in /files/app.apk gives
		// app.apk. Null data gives null, which the caller treats as a failed attempt.
		return data != null ? FileUtil.saveToAppsDir(Uri.parse(url).getLastPathSegment(), data) : null;
	}
}
