/*
 * Shows a list of downloadable apps and lets the user download or open each one. onCreate fills
 * the list with seven built-in entries, appends any apps parsed from the update info saved in
 * SettingsStore, and registers receivers for the download service's ok and fail broadcasts. A tap
 * stores the chosen entry in selectedApp. If the app is installed, the tap either launches it or
 * asks for confirmation; if not, it asks for confirmation. Confirming reaches onClick, which
 * starts the download service. The receivers stay registered until onDestroy, guarded by the
 * registered flag.
 */
package account.so.clock.android.activitys;

import account.so.clock.android.R;
import account.so.clock.android.adapter.ProductAdapter;
import account.so.clock.android.update.AppEntity;
import account.so.clock.android.update.UpdateChecker;
import account.so.clock.android.update.UpdateInfo;
import account.so.clock.android.b.SettingsStore;
import account.so.util.helpers.ApkHelper;
import account.so.util.helpers.DialogUtil;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class MyProductActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, DialogInterface.OnClickListener {
	ListView listView;
	ArrayList<AppEntity> products = new ArrayList<AppEntity>();
	ProductAdapter productAdapter = null;
	/**
	 * Set while the two download receivers are registered, so onDestroy unregisters them only if
	 * they were registered and only once.
	 */
	private boolean registered = false;
	private BroadcastReceiver downOkReceiver = new MyProductDownloadReceiver(
			this);
	private BroadcastReceiver downFailReceiver = new MyProductUrlReceiver(this);
	/**
	 * The entry last chosen for download; onClick reads it when the user confirms, so it must be
	 * set before the confirmation dialog is shown.
	 */
	AppEntity selectedApp = null;

	/** 用浏览器打开下载地址 **/
	static void openDownloadUrl(MyProductActivity activity, String url) {
		// URLs of 5 characters or fewer are ignored, so a null or blank URL opens nothing.
		if (url != null && url.length() > 5) {
			Uri uri = Uri.parse(url);
			activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}
	}

	public void btnClicked(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			this.finish();
			break;
		}

	}

	public void onClick(DialogInterface dialog, int which) {
		// Marks the entry as in progress (state 1), so a later tap on it shows the in-progress
		// notice instead of asking again.
		if (this.selectedApp != null) {
			this.selectedApp.state = 1;
			String url = this.selectedApp.url;
			String bakUrl = this.selectedApp.bakUrl;
			// The service starts only for a URL longer than 5 characters; the backup URL is added
			// only when it passes the same length test, otherwise the intent has no bakurl extra.
			if (url != null && url.length() > 5) {
				Intent intent = new Intent();
				intent.setAction("account.so.util.thread.DownServer");
				intent.putExtra("account.so.util.thread.DownServer.url", url);
				// Limiting the intent to this package makes it resolve to this app's own download
				// service rather than any service that matches the action.
				intent.setPackage(getPackageName());
				if (bakUrl != null && bakUrl.length() > 5) {
					intent.putExtra("account.so.util.thread.DownServer.bakurl", bakUrl);
				}
				startService(intent);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listviewactivity);
		this.listView = (ListView) findViewById(R.id.com_listview);
		this.listView.setOnItemClickListener(this);
		// The layout's OK button is hidden; only cancel is used on this screen.
		this.findViewById(R.id.btn_ok).setVisibility(View.GONE);
		this.products.clear();
		// Each built-in entry carries a package name for the install check, a main and a backup
		// download URL, and an activity name used to launch the app once it is installed.
		AppEntity app = new AppEntity();
		app.id = "0";
		app.iconRes = R.drawable.ic_somusic;
		app.name = "悠米铃声";
		app.info = "一款提供专业铃声下载的软件";
		app.packageName = "com.www.so.somusic";
		app.url = "http://www.downloads.example:33336/datas/somusic.apk";
		app.bakUrl = "http://www.downloads.example/datas/somusic.apk";
		app.activityName = "com.www.so.somusic.TabBarActivity";
		this.products.add(app);

		app = new AppEntity();
		app.id = "1";
		app.iconRes = R.drawable.ic_sotime;
		app.name = "迷你天气闹钟";
		app.info = "一款功能比较全面的闹钟,有天气预报，记账簿，记事本等辅助功能";
		app.packageName = "www.sotime.activitys";
		app.url = "http://www.downloads.example:33336/datas/sotime.apk";
		app.bakUrl = "http://www.downloads.example/datas/sotime.apk";
		app.activityName = "com.so.clock.android.activitys.TabBarActivity";
		this.products.add(app);

		app = new AppEntity();
		app.id = "2";
		app.iconRes = R.drawable.ic_soclock;
		app.name = "悠米闹钟";
		app.info = "一款与迷你天气闹钟功能相似的闹钟";
		app.packageName = "app.so.clock.android";
		app.url = "http://www.downloads.example:33336/datas/soclock.apk";
		app.bakUrl = "http://www.downloads.example/datas/soclock.apk";
		app.activityName = "app.so.clock.android.activitys.TabBarActivity";
		this.products.add(app);
		
		app = new AppEntity();
		app.id = "3";
		app.iconRes = R.drawable.ic_soweather;
		app.name = "悠米天气";
		app.info = "一款专门提供全国县级以上城市天气预报的软件";
		app.packageName = "www.android.soweather";
		app.url = "http://www.downloads.example:33336/datas/soweather.apk";
		app.bakUrl = "http://www.downloads.example/datas/soweather.apk";
		app.activityName = "www.so.clock.android.activitys.TabBarActivity";
		this.products.add(app);
		
		app = new AppEntity();
		app.id = "4";
		app.iconRes = R.drawable.ic_qr;
		app.name = "二维码扫描";
		app.info = "一款专门提供二维码扫码的软件";
		app.packageName = "www.com.qrscan.android";
		app.url = "http://www.downloads.example:33336/datas/qr.apk";
		app.bakUrl = "http://www.downloads.example/datas/qr.apk";
		app.activityName = "www.com.qrscan.android.CameraPreviewActivity";
		this.products.add(app);
		
		app = new AppEntity();
		app.id = "5";
		app.iconRes = R.drawable.ic_somarket;
		app.name = "开心一刻";
		app.info = "一款专门提供笑话，幽默信息的软件";
		app.packageName = "com.www.so.somarket";
		app.url = "http://www.downloads.example:33336/datas/somarket.apk";
		app.bakUrl = "http://www.downloads.example/datas/somarket.apk";
		app.activityName = "com.www.so.somarket.TabBarActivity";
		this.products.add(app);
		
		app = new AppEntity();
		app.id = "6";
		app.iconRes = R.drawable.ic_sotime;
		app.name = "迷你音乐闹钟";
		app.info = "一款只提供闹钟功能，没有其它辅助功能的闹钟软件";
		app.packageName = "time.so.clock.android";
		app.url = "http://www.downloads.example:33336/datas/musictime.apk";
		app.bakUrl = "http://www.downloads.example/datas/musictime.apk";
		app.activityName = "time.so.clock.android.activitys.MainActivity";
		this.products.add(app);
		
		//将更新的软件添加到列表中
		String apps = SettingsStore.getUpdateInfo(this);
		// Saved update info is optional; when it is missing, parses to null or lists no apps, only
		// the seven built-in entries are shown.
		if (apps != null) {
			UpdateInfo appInfo = UpdateChecker.parseUpdate(apps);
			if (appInfo != null && appInfo.apps.size() > 0 ) {
			    this.products.addAll(appInfo.apps);
			}
		}
		
		productAdapter = new ProductAdapter(this, products);
		this.listView.setAdapter(productAdapter);

		// The flag keeps the receivers from being registered twice on this instance.
		if (!registered) {
			registered = true;
			IntentFilter filterCreate = new IntentFilter();
			filterCreate.addAction("account.so.util.thread.DownServer.downpppok");
			registerReceiver(downOkReceiver, filterCreate);

			IntentFilter filterCreate1 = new IntentFilter();
			filterCreate1.addAction("account.so.util.thread.DownServer.downpppfail");
			registerReceiver(downFailReceiver, filterCreate1);
		}
		TextView text = (TextView) this.findViewById(R.id.title);
		text.setText("我的个人产品");
		

	}

	public void onDestroy() {
		super.onDestroy();
		if (registered) {
			registered = false;
			this.unregisterReceiver(downOkReceiver);
			this.unregisterReceiver(downFailReceiver);
		}
	}
	/**产品列表的item项点击事件**/
	public void onItemClick(AdapterView av, View v, int pos, long id) {
		Adapter adp = av.getAdapter();
		final AppEntity app = (AppEntity) (adp.getItem(pos));
		if (app != null) {
			// An entry with state 1 is already downloading: a choice dialog with no listeners is
			// shown and selectedApp is left unchanged.
			if (app.state == 1)
				DialogUtil.showChoice(this, this.getResources().getString(
						R.string.app_name), "下载[" + app.name + "]正在进行中", null, null);
			else {
				selectedApp = app;

				boolean b = ApkHelper.isInstalled(this, app.packageName);

				// There are three outcomes. If the app is not installed, the user is asked to
				// download it. If it is installed and has an activity name, that activity is
				// launched. If it is installed without one, the user is asked to download the
				// latest version. Both questions pass this activity as the listener, so confirming
				// runs onClick.
				if (!b) {	
					DialogUtil.showChoice(this, this.getResources().getString(
							R.string.app_name), "你确定下载[" + app.name + "]吗?", this, null);
				} else {
					 if (app.activityName != null && !app.activityName.equals("")) {
						 Intent intent = new Intent();
					     // The explicit package and class name start the installed app's activity
					     // directly.
					     intent.setClassName(app.packageName, app.activityName);
					     this.startActivity(intent);
					 } else {
						    DialogUtil.showChoice(this, this.getResources().getString(
								R.string.app_name), "你已经安装过[" + app.name + "]了，确定下载最新版本吗?", this, null);
						 
					 }
					
				}
			}
		}
	}
}
