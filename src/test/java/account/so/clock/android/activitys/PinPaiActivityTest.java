/*
 * Checks that a link ending in .apk, passed to the web view's client, starts DownServer with that
 * link. The file was never put on the server, so the download fails. The service then sends the
 * failure broadcast with the URL and shows a dialog offering the browser. Confirming it opens
 * ACTION_VIEW on the same link from the brand screen.
 */
package account.so.clock.android.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import account.so.clock.android.R;
import account.so.clock.android.account.Ui;
import account.so.clock.android.update.ServerTestBase;
import account.so.util.thread.DownServer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PinPaiActivityTest extends ServerTestBase {

	@Test
	public void anApkLinkStartsADownload_andAFailedDownloadOffersTheBrowser() throws Exception {
		PinPaiActivity brand = Robolectric.setupActivity(PinPaiActivity.class);
		WebView web = (WebView) brand.findViewById(R.id.webview);
		// Nothing is served at this path, so the download is bound to fail.
		String link = base + "datas/gone.apk";
		// Calls the screen's WebViewClient directly, as if the view had begun loading the link.
		shadowOf(web).getWebViewClient().onPageStarted(web, link, null);
		// The service is started in the background; peek leaves the intent in place for
		// getNextStartedService below.
		waitFor(() -> shadowOf(app()).peekNextStartedService() != null);

		Intent start = shadowOf(app()).getNextStartedService();
		assertEquals(link, start.getStringExtra("account.so.util.thread.DownServer.url"));
		Robolectric.buildService(DownServer.class, start).create().startCommand(0, 1);
		AlertDialog offer = waitForDialog();
		assertEquals("下载失败,是否用浏览器下载?", message(offer));
		// The first broadcast is the failure, and it carries the link that failed.
		Intent fail = shadowOf(app()).getBroadcastIntents().get(0);
		assertEquals("account.so.util.thread.DownServer.downpppfail", fail.getAction());
		assertEquals(link, fail.getStringExtra("account.so.util.thread.DownServer.url"));

		Ui.button(offer, DialogInterface.BUTTON_POSITIVE);
		Intent browse = shadowOf(brand).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals(link, browse.getDataString());
	}
}
