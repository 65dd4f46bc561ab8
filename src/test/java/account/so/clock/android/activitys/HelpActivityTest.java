/*
 * Checks the help screen's update and about entries against the test server from ServerTestBase.
 * descriptor publishes a version number with update XML: version 8 gets a download offer, while
 * version 7 or an unreachable server gets the up-to-date message. Confirming the offer starts
 * DownServer by intent. The test then runs the service itself and checks the success broadcast,
 * the saved file and the install intent. The about row opens a screen showing the name and
 * version.
 */
package account.so.clock.android.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import account.so.clock.android.R;
import account.so.clock.android.account.Ui;
import account.so.clock.android.update.ServerTestBase;
import account.so.util.thread.DownServer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class HelpActivityTest extends ServerTestBase {

	/**
	 * Passes the row's on-screen child as the clicked view; unlike Ui.item, it does not run the
	 * looper afterwards.
	 */
	static void clickRow(HelpActivity a, int position) {
		ListView list = (ListView) a.findViewById(R.id.com_listview);
		list.performItemClick(list.getChildAt(position), position, position);
	}

	@Test
	public void productUpdateWithANewerDescriptorOffersTheDownload_andDownServerSavesIt() throws Exception {
		// Serves these bytes as the apk that the update URL points to.
		put("datas/account.apk", "apk bytes");
		// Version 8 is newer than the app's own (the version-7 test below expects no update), so
		// an offer is expected. The backup URL points at a file that was never put on the server.
		descriptor(8, "<name>记账簿 2.0</name><info>新增了日历和备份功能,欢迎更新</info>"
				+ "<updateurl>" + base + "datas/account.apk</updateurl>"
				+ "<bakupdateurl>" + base + "datas/none.apk</bakupdateurl>", "");
		HelpActivity help = Robolectric.setupActivity(HelpActivity.class);

		clickRow(help, 1); // 产品更新
		AlertDialog offer = waitForDialog();
		assertEquals("新增了日历和备份功能,欢迎更新", message(offer));
		Ui.button(offer, DialogInterface.BUTTON_POSITIVE);

		// Robolectric only records started services, so the test builds DownServer from the
		// recorded intent and runs it by hand.
		Intent start = shadowOf(app()).getNextStartedService();
		assertEquals("account.so.util.thread.DownServer", start.getAction());
		assertEquals(app().getPackageName(), start.getPackage());
		assertEquals(base + "datas/none.apk", start.getStringExtra("account.so.util.thread.DownServer.bakurl"));
		// startCommand gets flags 0 and start id 1.
		Robolectric.buildService(DownServer.class, start).create().startCommand(0, 1);
		// The download runs in the background, so the test polls for the finished toast.
		waitFor(() -> "下载完毕!".equals(ShadowToast.getTextOfLatestToast()));

		Intent ok = shadowOf(app()).getBroadcastIntents().get(0);
		assertEquals("account.so.util.thread.DownServer.downpppok", ok.getAction());
		File saved = new File(Environment.getExternalStorageDirectory(), "account/apps/account.apk");
		assertEquals(saved.getPath(), ok.getStringExtra("account.so.util.thread.DownServer.downpppfile"));
		assertEquals("apk bytes", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
		// After the download, the help screen starts an install of the saved file with the
		// package-archive type.
		Intent install = shadowOf(help).getNextStartedActivity();
		assertEquals(Uri.fromFile(saved), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void theOptionsMenuBeforeAnyCheckAsksTheServer_andOffersASecureAddress() throws Exception {
		// Only the main URL is given here, and it must reach the service unchanged.
		descriptor(8, "<name>记账簿 2.0</name><info>新增了日历和备份功能,欢迎更新</info>"
				+ "<updateurl>https://127.0.0.1/account.apk</updateurl>", "");
		HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
		// Item id 1 of the options menu triggers the same check as the row.
		assertTrue(shadowOf(help).clickMenuItem(1));
		AlertDialog offer = waitForDialog();
		assertEquals("新增了日历和备份功能,欢迎更新", message(offer));
		Ui.button(offer, DialogInterface.BUTTON_POSITIVE);
		assertEquals("https://127.0.0.1/account.apk",
				shadowOf(app()).getNextStartedService().getStringExtra("account.so.util.thread.DownServer.url"));
	}

	@Test
	public void theSameVersionOrNoUpdateInformationSaysUpToDate() throws Exception {
		descriptor(7, "<name>记账簿</name><info>新增了日历和备份功能,欢迎更新</info><updateurl>" + base + "a.apk</updateurl>", "");
		HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
		assertTrue(shadowOf(help).clickMenuItem(1)); // the options menu's 产品更新 before any check
		assertEquals("当前版本是最新版本,不需要更新 ", message(waitForDialog()));
		// Clears the latest-dialog record, so the check after the next click is about a dialog
		// that click opened.
		ShadowAlertDialog.reset();

		clickRow(help, 1);
		assertEquals("当前版本是最新版本,不需要更新 ", message(waitForDialog()));

		// With the server stopped, the failed check also ends with the up-to-date message.
		server.stop();
		clickRow(help, 1);
		assertEquals("当前版本是最新版本,不需要更新 ", message(waitForDialog()));
	}

	@Test
	public void aboutShowsTheAppNameAndVersion() {
		HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
		clickRow(help, 2); // 关于我们
		HelpInfoActivity about = Robolectric.buildActivity(HelpInfoActivity.class,
				shadowOf(help).getNextStartedActivity()).setup().get();
		assertEquals("关于我们", ((TextView) about.findViewById(R.id.title)).getText().toString());
		// The about text is the app name followed by version 1.0.
		assertEquals("记账簿 1.0", ((TextView) about.findViewById(R.id.txt_info)).getText().toString());
	}
}
