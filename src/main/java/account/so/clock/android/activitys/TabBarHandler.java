/*
 * Dispatches TabBarActivity messages: what 1 runs the update click handling, and what 2 reveals
 * the brand tab button and broadcasts the pipaiopenChange action that PinPaiOpenReceiver logs when
 * it reloads.
 */
package account.so.clock.android.activitys;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

final class TabBarHandler extends Handler {
	private final TabBarActivity activity;
	TabBarHandler(final TabBarActivity owner) {
		activity=owner;
	}
	@Override
	public final void handleMessage(final Message msg) {
		super.handleMessage(msg);
		switch(msg.what) {
			case 1: { // 检测版本更新
				activity.handleUpdateClick();
				break;
			}
			case 2: { // 品牌商显示
				activity.tabBtn1.setVisibility(View.VISIBLE);
				//通知品牌商页面
				Intent intent = new Intent();
				// The broadcast carries only an action, no extras.
				intent.setAction("account.so.clock.android.activitys.TabActivity.pipaiopenChange");
				activity.sendBroadcast(intent);
				Log.i("tab", "sendBroadcast:account.so.clock.android.activitys.TabActivity.pipaiopenChange");
				break;
			}
		}
	}
}
