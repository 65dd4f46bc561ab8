/*
 * "More" screen listing feedback, update check, about, backup and restore entries, dispatched by
 * record id. The update entry and the options menu item run run on a worker thread, which stores
 * the checker's result in updateInfo and signals the handler. checkUpdate chooses between an
 * up-to-date notice, a plain message or a download prompt. Confirming the prompt starts a download
 * service by intent and registers receivers for its success and failure broadcasts, which
 * isRegister keeps paired with their unregistration.
 */
package account.so.clock.android.activitys;

import account.so.clock.android.R;
import account.so.clock.android.adapter.SettingAdapter;
import account.so.clock.android.data.model.Record;
import account.so.clock.android.update.UpdateChecker;
import account.so.clock.android.update.UpdateInfo;
import account.so.util.helpers.DialogUtil;
import account.so.util.helpers.ListViewUtil;
import account.so.util.net.NetworkUtil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class HelpActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        DialogInterface.OnClickListener, Runnable {
	ListView listView;

	ArrayList items = new ArrayList();

	SettingAdapter adapter = null;

	LinearLayout adView = null;

	private Handler handler = new HelpHandler(this);

	UpdateInfo updateInfo = null;

	// 检查更新
	final void showUpToDate() {
		DialogUtil.showMessage(this, getResources().getString(R.string.app_name), "当前版本是最新版本,不需要更新 ", null);
	}

	/**
	 * True only between registering both receivers in onClick and unregistering them, which
	 * prevents double registration and unregistering receivers that were never registered, which
	 * Android rejects with an exception.
	 */
	private boolean isRegister = false;

	final void unregisterDownReceivers() {
		if (isRegister) {
			isRegister = false;
			this.unregisterReceiver(downOkReceiver);
			this.unregisterReceiver(downFailReceiver);
		}
	}

	// 用浏览器打开下载地址
	private void openDownloadUrl() {
		Uri uri = Uri.parse(downloadUrl);
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	// 下载失败,提示用浏览器下载
	static void showDownloadError(final HelpActivity activity) {
		DialogUtil.showChoice(activity, activity.getResources().getString(R.string.app_name), "下载失败,是否用浏览器下载?",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.openDownloadUrl();
					}
				}, null);
	}

	// 下载完成
	class DownPaySuccessReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Toast.makeText(HelpActivity.this, "下载完毕!", Toast.LENGTH_LONG).show();
			unregisterDownReceivers();
			// 打开下载好的安装包
			File file = new File(intent.getStringExtra("account.so.util.thread.DownServer.downpppfile"));
			startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive"));
		}
	}

	class DownPayFailReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Toast.makeText(HelpActivity.this, "下载失败!", Toast.LENGTH_LONG).show();
			unregisterDownReceivers();
		}
	}

	public final void checkUpdate() {
		if (updateInfo == null || updateInfo.url == null || updateInfo.url.length() <= 10
		        || (updateInfo.url.toLowerCase().indexOf("http://") != 0 && updateInfo.url.toLowerCase().indexOf("https://") != 0)) {
			// Without a usable URL, a title plus content over 10 characters is still shown as a
			// notice; otherwise the user is told the version is current.
			if (updateInfo == null || updateInfo.content == null || updateInfo.content.length() <= 10 || updateInfo.title == null)
				showUpToDate();
			else
				DialogUtil.showMessage(HelpActivity.this, updateInfo.title, updateInfo.content, null);
		} else {
			// This activity is the confirming listener, so accepting the prompt leads to onClick
			// below.
			DialogUtil.showChoice(HelpActivity.this, updateInfo.title, updateInfo.content, this, null);
		}
	}

	/**
	 * Repeats the URL check from checkUpdate so a click never starts the service with an unusable
	 * address.
	 */
	public void onClick(DialogInterface dialog, int which) {
		// 开始下载
		if (updateInfo == null || updateInfo.url == null || updateInfo.url.length() <= 10
		        || (updateInfo.url.toLowerCase().indexOf("http://") != 0 && updateInfo.url.toLowerCase().indexOf("https://") != 0)) {
			return;
		}
		// 后台下载,下载完后安装
		downloadUrl = updateInfo.url;
		Intent intent = new Intent();
		intent.setAction("account.so.util.thread.DownServer");
		intent.putExtra("account.so.util.thread.DownServer.url", updateInfo.url);
		intent.putExtra("account.so.util.thread.DownServer.bakurl", updateInfo.bakUrl);
		// Limits the intent to a service inside this app's own package.
		intent.setPackage(getPackageName());
		// Receivers are registered before the service starts, so a quick finish broadcast is not
		// missed; the flag skips re-registering on a second confirmation.
		if (!isRegister) {
			isRegister = true;
			IntentFilter filterOk = new IntentFilter();
			filterOk.addAction("account.so.util.thread.DownServer.downpppok");
			this.registerReceiver(downOkReceiver, filterOk);

			IntentFilter filterFail = new IntentFilter();
			filterFail.addAction("account.so.util.thread.DownServer.downpppfail");
			this.registerReceiver(downFailReceiver, filterFail);
		}
		startService(intent);
		Toast.makeText(HelpActivity.this, "开始下载,请等待", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.helpmanageractivity);
		listView = (ListView) findViewById(R.id.com_listview);
		listView.setOnItemClickListener(this);
		adView = (LinearLayout) findViewById(R.id.ad_view);
		adView.setVisibility(View.GONE);
		((TextView) findViewById(R.id.title)).setText("更多");

		// These ids are what onItemClick switches on, and the order of adding is the display
		// order.
		Record record = new Record();
		record.id = 2;
		record.name = "意见反馈";
		items.add(record);

		record = new Record();
		record.id = 3;
		record.name = "产品更新";
		items.add(record);

		record = new Record();
		record.id = 4;
		record.name = "关于我们";
		items.add(record);

		record = new Record();
		record.name = "备份所有数据";
		record.id = 8;
		items.add(record);

		record = new Record();
		record.name = "恢复所有数据";
		record.id = 9;
		items.add(record);

		adapter = new SettingAdapter(this, items);
		listView.setAdapter(adapter);
		ListViewUtil.fitToContent(listView);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, "产品更新");
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the receivers if a download was still pending when the screen closes, so they
		// are not leaked.
		unregisterDownReceivers();
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Record record = (Record) parent.getAdapter().getItem(position);
		if (record != null)
			switch (record.id) {
			// Feedback and update check both need a connection; without one a dialog is shown and
			// nothing starts.
			case 2:
				if (!NetworkUtil.isNetworkConnected(this)) {
					DialogUtil.showMessage(HelpActivity.this, getResources().getString(R.string.app_name),
					        "没有可用的网络,请开启GPRS或WIFI网络连接.", null);
					break;
				}
				Intent intent1 = new Intent(this, AdviceActivity.class);
				startActivity(intent1);
				break;
			case 4:
				Intent intent0 = new Intent(this, HelpInfoActivity.class);
				intent0.putExtra("title", "关于我们");
				try {
					// If the package lookup throws, no info extra is set, so HelpInfoActivity
					// keeps its default help title and empty-text fallback.
					intent0.putExtra("info", getResources().getString(R.string.app_name) + " "
					        + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				startActivity(intent0);
				break;
			case 5:
				Intent intent4 = new Intent(this, HelpInfoActivity.class);
				startActivity(intent4);
				break;
			case 8:
				DataBackup.backupAll(this);
				break;
			case 9:
				DataBackup.restoreAll(this);
				break;
			case 3:
				if (!NetworkUtil.isNetworkConnected(this)) {
					DialogUtil.showMessage(HelpActivity.this, getResources().getString(R.string.app_name),
					        "没有可用的网络,请开启GPRS或WIFI网络连接.", null);
					break;
				}
				showProgress();
				new Thread(this).start();
				break;
			default:
				break;
			}
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			// 还没有检查过时先向服务器检查
			if (updateInfo != null) {
				checkUpdate();
			} else if (!NetworkUtil.isNetworkConnected(this)) {
				DialogUtil.showMessage(HelpActivity.this, getResources().getString(R.string.app_name),
				        "没有可用的网络,请开启GPRS或WIFI网络连接.", null);
			} else {
				showProgress();
				new Thread(this).start();
			}
			return true;
		default:
			break;
		}
		return true;
	}

	String downloadUrl = "";

	private BroadcastReceiver downOkReceiver = new DownPaySuccessReceiver();

	private BroadcastReceiver downFailReceiver = new DownPayFailReceiver();

	/**
	 * Runs off the UI thread and sends 1 when the checker returned info and 0 when it returned
	 * null, leaving the reaction to the handler.
	 */
	public void run() {
		updateInfo = UpdateChecker.checkUpdate(this);
		if (updateInfo != null)
			handler.sendEmptyMessage(1);
		else
			handler.sendEmptyMessage(0);
	}
}
