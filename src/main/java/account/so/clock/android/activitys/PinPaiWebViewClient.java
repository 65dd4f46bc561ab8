/*
 * Reports page-load start and finish to PinPaiActivity's handler, which updates the refresh and
 * cancel buttons.
 */
package account.so.clock.android.activitys;

import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PinPaiWebViewClient extends WebViewClient {
	private final PinPaiActivity activity;
	PinPaiWebViewClient(final PinPaiActivity owner) {
		activity=owner;
	}
	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Message 0 tells the handler to stop the refresh animation and re-enable the button.
		activity.handler.sendEmptyMessage(0);
	}
	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		Log.i("onPageStarted", url);
		// Message 1 carries the starting URL in obj, so the handler can compare it with the home
		// url and spot downloadable files.
		Message m = new Message();
		m.what = 1;
		m.obj = url;
		activity.handler.sendMessage(m);
		super.onPageStarted(view, url, favicon);
	}
}
