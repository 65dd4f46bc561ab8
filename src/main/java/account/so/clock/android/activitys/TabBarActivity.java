/*
 * Builds the app's bottom-tab shell with tabs for the main, PinPai and help screens, and checks
 * for updates in the background. onCreate raises the saved usage count, prepares the database
 * tables and, when the network is up, runs run on a new thread. run fetches update info into
 * appInfo, saves any PinPai URL and sends messages to the handler. handleUpdateClick then starts
 * the download, asks first, or only shows the message. startDownload hands the URL to the download
 * service, with receivers registered for its ok and fail broadcasts.
 */
package account.so.clock.android.activitys;

import account.so.clock.android.R;
import account.so.clock.android.b.SettingsStore;
import account.so.clock.android.data.db.AccountDbHelper;
import account.so.clock.android.data.db.DbTables;
import account.so.clock.android.update.UpdateChecker;
import account.so.clock.android.update.UpdateInfo;
import account.so.util.helpers.DialogUtil;
import account.so.util.net.NetworkUtil;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TabHost;

public class TabBarActivity extends TabActivity implements
		DialogInterface.OnClickListener, Runnable {
	RadioButton tabBtn0;
	RadioButton tabBtn1;
	RadioButton tabBtn4;
	private TabHost tabHost;
	private Intent mainIntent, pinPaiIntent, helpIntent;
	private SQLiteDatabase database = null;
	private Handler handler = new TabBarHandler(this);
	/**
	 * Written by the background run thread and read by the update and download methods; null until
	 * a check returns something.
	 */
	UpdateInfo appInfo = null;
	private boolean receiversRegistered = false;
	/** 下载完成的广播 **/
	private BroadcastReceiver downOkReceiver = new TabBarDownloadReceiver(this);
	/** 下载失败的广播 **/
	private BroadcastReceiver downFailReceiver = new TabBarDownloadFailReceiver(
			this);

	private TabHost.TabSpec createTab(String id, String s, Intent intent) {
		TabHost.TabSpec spec = tabHost.newTabSpec(id);
		spec.setIndicator(s, this.getResources().getDrawable(R.drawable.tab));
		spec.setContent(intent);
		return spec;
	}

	final void unregisterReceivers() {
		if (receiversRegistered) {
			receiversRegistered = false;
			this.unregisterReceiver(downOkReceiver);
			this.unregisterReceiver(downFailReceiver);
		}
	}

	// 下载失败,提示用浏览器下载
	static void showDownloadError(final TabBarActivity activity) {
		DialogUtil.showChoice(activity, activity.getResources().getString(R.string.app_name), "下载失败,是否用浏览器下载?",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						openUpdateUrl(activity);
					}
				}, null);
	}

	/** 用浏览器打开更新的下载地址 **/
	static void openUpdateUrl(TabBarActivity activity) {
		if (activity.appInfo != null && activity.appInfo.url != null
				&& activity.appInfo.url.length() > 10
				&& (activity.appInfo.url.toLowerCase().indexOf("http://") == 0 || activity.appInfo.url.toLowerCase().indexOf("https://") == 0)) {
			Uri uri = Uri.parse(activity.appInfo.url);
			activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}
	}

	/**
	 * 做下载软件的相关代码
	 */
	private void startDownload() {
		// Same URL test as openUpdateUrl; without it, nothing is started.
		if (this.appInfo != null && this.appInfo.url != null
				&& this.appInfo.url.length() > 10
				&& (this.appInfo.url.toLowerCase().indexOf("http://") == 0 || this.appInfo.url.toLowerCase().indexOf("https://") == 0)) {
			Intent intent = new Intent();
			intent.setAction("account.so.util.thread.DownServer");
			intent.putExtra("account.so.util.thread.DownServer.url", this.appInfo.url);
			intent.putExtra("account.so.util.thread.DownServer.bakurl", this.appInfo.bakUrl);
			intent.setPackage(getPackageName());

			// Receivers are registered on the first download only and stay until
			// unregisterReceivers runs.
			if (!this.receiversRegistered) {
				this.receiversRegistered = true;
				IntentFilter filterCreate = new IntentFilter();
				filterCreate.addAction("account.so.util.thread.DownServer.downpppok");
				this.registerReceiver(this.downOkReceiver, filterCreate);

				IntentFilter filterCreate1 = new IntentFilter();
				filterCreate1.addAction("account.so.util.thread.DownServer.downpppfail");
				this.registerReceiver(this.downFailReceiver, filterCreate1);
			}
			this.startService(intent);
		}
	}

	public final void handleUpdateClick() {
		if (this.appInfo != null && this.appInfo.url != null
				&& this.appInfo.url.length() > 10
				&& (this.appInfo.url.toLowerCase().indexOf("http://") == 0 || this.appInfo.url.toLowerCase().indexOf("https://") == 0)) {
			// downloadType 1 downloads without asking. Any other value shows the update's title
			// and content as a choice dialog, and confirming it reaches onClick and then
			// startDownload.
			if (this.appInfo.downloadType == 1) {
				this.startDownload();
			} else {
				DialogUtil.showChoice(this, this.appInfo.title,
						this.appInfo.content, this, null);
			}

		} else if (this.appInfo != null && this.appInfo.content != null
				&& this.appInfo.content.length() > 10
				&& this.appInfo.title != null) {
			DialogUtil.showMessage(this, this.appInfo.title, this.appInfo.content,
					null);
		}
	}

	/**
	 * 底部三个按钮的事件
	 */
	public void btnClicked(View v) {
		// Each button selects its tab by tag and gives the highlighted background only to itself.
		switch (v.getId()) {
		case R.id.btn_tag0:
			tabHost.setCurrentTabByTag("tid0");
			this.tabBtn0.setBackgroundResource(R.drawable.tabex);
			this.tabBtn1.setBackgroundResource(R.drawable.tab);
			this.tabBtn4.setBackgroundResource(R.drawable.tab);
			break;
		case R.id.btn_tag1:
			tabHost.setCurrentTabByTag("tid1");
			this.tabBtn0.setBackgroundResource(R.drawable.tab);
			this.tabBtn1.setBackgroundResource(R.drawable.tabex);
			this.tabBtn4.setBackgroundResource(R.drawable.tab);
			break;
		case R.id.btn_tag4:
			tabHost.setCurrentTabByTag("tid4");
			this.tabBtn0.setBackgroundResource(R.drawable.tab);
			this.tabBtn1.setBackgroundResource(R.drawable.tab);
			this.tabBtn4.setBackgroundResource(R.drawable.tabex);
			break;
		}
	}

	public void onClick(DialogInterface dialog, int which) {
		this.startDownload();
	}

	/**
	 * 创建底部按钮TAB项
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Log.i("TabBarActivity", "onCreate");
		this.setContentView(R.layout.tab_bar_activity);
		SettingsStore.setUsingCount(this,
				SettingsStore.getUsingCount(this) + 1);
		Log.i("TabBarActivity", "setContentView");
		// Any exception from opening the database or creating tables is ignored, so the tabs are
		// still built.
		try {
			this.database = AccountDbHelper.getDatabase(this);
			if (this.database != null) {
				DbTables.createTables(this.database);
			}
		} catch (Exception e) {
		}
		// The update check needs network access, so it runs only when connected, and on its own
		// thread rather than the UI thread.
		if (NetworkUtil.isNetworkConnected(TabBarActivity.this)) {
			new Thread(this).start();
		}
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		Log.i("TabBarActivity", "TabHost");
		tabBtn0 = (RadioButton) this.findViewById(R.id.btn_tag0);
		tabBtn1 = (RadioButton) this.findViewById(R.id.btn_tag1);
		tabBtn4 = (RadioButton) this.findViewById(R.id.btn_tag4);
		tabBtn0.setBackgroundResource(R.drawable.tabex);

		mainIntent = new Intent(this, MainActivity.class);

		pinPaiIntent = new Intent(this, PinPaiActivity.class);

		helpIntent = new Intent(this, HelpActivity.class);

		// The PinPai tab button is hidden, but its tab is still added to the host.
		this.tabBtn1.setVisibility(View.GONE);
		// Add tabs into the TabHost
		tabHost.addTab(createTab("tid0", "res0", mainIntent));
		tabHost.addTab(createTab("tid1", "res1", pinPaiIntent));
		tabHost.addTab(createTab("tid4", "res4", helpIntent));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The database is released and the receivers unregistered here; unregisterReceivers does
		// nothing when none were registered.
		this.database = null;
		AccountDbHelper.closeDatabase();
		this.unregisterReceivers();
		this.finish();
	}

	public void onStart() {
		super.onStart();
	}

	public void run() {
		appInfo = UpdateChecker.checkUpdate(this);
		if (appInfo != null && appInfo.pinPaiUrl != null
				&& appInfo.pinPaiUrl.toLowerCase().indexOf("http://") == 0) {
			SettingsStore.setPinPaiUrl(this, appInfo.pinPaiUrl);
			this.handler.sendEmptyMessage(2);
		}
		if (appInfo != null) {
			// Message 1 is sent whenever any update info came back, whether or not it had a PinPai
			// URL.
			this.handler.sendEmptyMessage(1);
		}
	}
}
