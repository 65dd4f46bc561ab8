/*
 * Handles help-screen results: after hiding progress, code 0 shows the up-to-date notice, code 1
 * goes on to the update check, and any other code does nothing more.
 */
package account.so.clock.android.activitys;

import android.os.Handler;
import android.os.Message;

final class HelpHandler extends Handler {
	final HelpActivity helpActivity;

	HelpHandler(HelpActivity owner) {
		helpActivity = owner;
	}

	public final void handleMessage(Message message) {
		super.handleMessage(message);
		helpActivity.hideProgress();
		switch (message.what) {
		case 0:
			helpActivity.showUpToDate();
			break;

		case 1:
			helpActivity.checkUpdate();
			break;

		default:
			break;
		}
	}
}
