/*
 * Runs the tab screen against the local ClockServer that ServerTestBase starts. One test serves a
 * descriptor with a brand-page address, then checks that the brand tab turns visible, is selected
 * on click, and that the brand screen's web view loads that page. The other test checks that
 * accepting the start-up update dialog starts a service whose url extra is the descriptor's update
 * address.
 */
package account.so.clock.android.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import account.so.clock.android.R;
import account.so.clock.android.account.Ui;
import account.so.clock.android.update.ServerTestBase;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TabBarActivityTest extends ServerTestBase {

	@Test
	public void aBrandPageShowsTheBrandTabAndThePageLoadsIt() throws Exception {
		put("brand/index.html", "<html><body>品牌</body></html>");
		// ClockServer sends this descriptor only when the app's vernum is below the given ver of
		// 8, and otherwise answers NOUPDATE.
		descriptor(8, "<pinpaiurl>" + base + "brand/index.html</pinpaiurl>", "");
		TabBarActivity tabs = Robolectric.setupActivity(TabBarActivity.class);
		View brandTab = tabs.findViewById(R.id.btn_tag1);
		// The tab shows only after the update reply is posted back to the main looper, so waitFor
		// idles the looper until then.
		waitFor(() -> brandTab.getVisibility() == View.VISIBLE);
		brandTab.performClick();
		// The clicked tab's background must come from the selected drawable resource.
		assertEquals(R.drawable.tabex, shadowOf(brandTab.getBackground()).getCreatedFromResId());

		PinPaiActivity brand = Robolectric.setupActivity(PinPaiActivity.class);
		WebView web = (WebView) brand.findViewById(R.id.webview);
		assertEquals(base + "brand/index.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void anUpdateAtASecureAddressIsOfferedAtStartAndDownloaded() throws Exception {
		descriptor(8, "<name>记账簿 2.0</name><info>新增了日历和备份功能,欢迎更新</info>"
				+ "<updateurl>https://127.0.0.1/account.apk</updateurl>", "");
		Robolectric.setupActivity(TabBarActivity.class);
		Ui.button(waitForDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("https://127.0.0.1/account.apk",
				shadowOf(app()).getNextStartedService().getStringExtra("account.so.util.thread.DownServer.url"));
	}
}
