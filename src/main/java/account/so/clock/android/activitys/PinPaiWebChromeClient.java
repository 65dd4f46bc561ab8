/*
 * Passes WebView loading progress on to PinPaiActivity's window progress bar.
 */
package account.so.clock.android.activitys;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class PinPaiWebChromeClient extends WebChromeClient {
	private final PinPaiActivity activity;
	PinPaiWebChromeClient(final PinPaiActivity owner) {
		activity=owner;
	}
	@Override
	public final void onProgressChanged(WebView view, int progress) {
		// WebView reports 0 to 100, while Activity.setProgress expects 0 to 10000, so 50 becomes
		// 5000.
		activity.setProgress(progress * 100);
		super.onProgressChanged(view, progress);
	}
	@Override
	public final void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
	}
}
