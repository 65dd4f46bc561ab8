/*
 * Hosts a WebView that shows the page at the URL saved by SettingsStore and lets that page start
 * file downloads through the app's download service. onStart loads the page only while no URL has
 * been read yet, and the refresh and cancel buttons reload it. downloadFile stores the download
 * URL, registers the ok and fail receivers on first use and starts the service.
 * unregisterReceivers and onDestroy release those receivers, and showDownloadError offers the same
 * URL in a browser as a fallback.
 */
package account.so.clock.android.activitys;

import account.so.clock.android.R;
import account.so.clock.android.b.SettingsStore;
import account.so.util.helpers.DialogUtil;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

public class PinPaiActivity extends BaseActivity {
	private WebView webView;
	Button refreshButton;
	Button cancelButton;
	private BroadcastReceiver tabChangeReceiver = new PinPaiOpenReceiver(this);
	Handler handler = new PinPaiHandler(this);
	String url;
	boolean receiversRegistered = false;
	BroadcastReceiver downOkReceiver = new PinPaiDownloadReceiver(this);
	BroadcastReceiver downFailReceiver = new PinPaiDownloadFailReceiver(this);
	/**
	 * Set by downloadFile so the browser fallback reopens the same address; starts as an empty
	 * string.
	 */
	String downloadUrl = "";

	/** 开始下载指定地址的文件 **/
	static void downloadFile(PinPaiActivity activity, String downloadUrl) {
		activity.downloadUrl = downloadUrl;
		Intent intent = new Intent();
		intent.setAction("account.so.util.thread.DownServer");
		intent.putExtra("account.so.util.thread.DownServer.url", downloadUrl);
		intent.setPackage(activity.getPackageName());
		// Receivers are registered on the first download only; later downloads reuse them until
		// unregisterReceivers clears the flag.
		if (!activity.receiversRegistered) {
			activity.receiversRegistered = true;
			IntentFilter filterCreate = new IntentFilter();
			filterCreate.addAction("account.so.util.thread.DownServer.downpppok");
			activity.registerReceiver(activity.downOkReceiver, filterCreate);

			IntentFilter filterCreate1 = new IntentFilter();
			filterCreate1.addAction("account.so.util.thread.DownServer.downpppfail");
			activity.registerReceiver(activity.downFailReceiver, filterCreate1);
		}
		activity.startService(intent);
		Toast.makeText(activity, "开始下载,请等待", Toast.LENGTH_LONG).show();
	}

	final void unregisterReceivers() {
		if (receiversRegistered) {
			receiversRegistered = false;
			this.unregisterReceiver(downOkReceiver);
			this.unregisterReceiver(downFailReceiver);
		}
	}

	/**
	 * this.url is assigned even when the page is not loaded. For example, a stored empty string
	 * leaves url as "", so every onStart calls this method again, while a non-empty non-http value
	 * is never retried by onStart.
	 */
	final void loadPage() {
		this.url = SettingsStore.getPinPaiUrl(this);
		Log.i("PinPaiActivity", "load:" + this.url);
		if (this.url != null && this.url.toLowerCase().indexOf("http://") == 0) {
			refreshButton.setClickable(false);
			refreshButton.startAnimation(rotateAnimation);
			this.webView.loadUrl(this.url);
		}
	}

	// 下载失败,提示用浏览器下载
	static void showDownloadError(final PinPaiActivity activity) {
		DialogUtil.showChoice(activity, activity.getResources().getString(R.string.app_name), "下载失败,是否用浏览器下载?",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						openDownloadUrl(activity);
					}
				}, null);
	}

	/** 用浏览器打开下载地址 **/
	static void openDownloadUrl(PinPaiActivity activity) {
		Uri uri = Uri.parse(activity.downloadUrl);
		activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	public void btnClicked(View v) {
		switch (v.getId()) {
		case R.id.btn_refresh:
			refreshButton.setClickable(false);
			refreshButton.startAnimation(rotateAnimation);
			// Refresh reloads the WebView's current page, which can differ from the saved URL
			// after navigation; cancel reloads the saved URL and hides itself.
			this.webView.reload();
			break;
		case R.id.btn_cancel:
			loadPage();
			cancelButton.setVisibility(View.GONE);
			break;

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.pinpaiactivity);

		webView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings();
		// JavaScript and script-opened windows are enabled for the loaded page, and page and
		// browser events go to this activity's own client objects.
		webSettings.setPluginsEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setWebViewClient(new PinPaiWebViewClient(this));
		webView.setWebChromeClient(new PinPaiWebChromeClient(this));

		IntentFilter filterCreate = new IntentFilter();
		filterCreate.addAction("account.so.clock.android.activitys.TabActivity.pipaiopenChange");
		// This receiver stays registered for the activity's whole life and is released in
		// onDestroy.
		registerReceiver(this.tabChangeReceiver, filterCreate);
		refreshButton = (Button) this.findViewById(R.id.btn_refresh);
		cancelButton = (Button) this.findViewById(R.id.btn_cancel);
		cancelButton.setVisibility(View.GONE);
	}

	public void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(this.tabChangeReceiver);
		this.unregisterReceivers();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back first steps through the WebView's history; only when no earlier page is left does
		// the key reach the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		if (this.url == null || this.url.equals(""))
			this.loadPage();
	}
}
