/*
 * On each broadcast it receives, it logs and reloads PinPaiActivity's page; the intent is not
 * read.
 */
package account.so.clock.android.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class PinPaiOpenReceiver extends BroadcastReceiver {
	private final PinPaiActivity activity;
	PinPaiOpenReceiver(final PinPaiActivity owner) {
		activity=owner;
	}
	@Override
	public final void onReceive(final Context context, final Intent intent) {
		Log.i("PinPaiActivity", "onReceiveBroadcast:account.so.clock.android.activitys.TabActivity.pipaiopenChange");
		activity.loadPage();
	}
}
