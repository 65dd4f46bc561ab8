/*
 * Handler for MainActivity that runs the update check when a message with what equal to 1 arrives;
 * every other code is ignored.
 */
package account.so.clock.android.activitys;

import android.os.Handler;
import android.os.Message;

final class MainHandler extends Handler {
	private final MainActivity activity;
	MainHandler(final MainActivity owner) {
		activity=owner;
	}
	@Override
	public final void handleMessage(final Message msg) {
		super.handleMessage(msg);
		switch(msg.what) {
			case 1: { // 检测版本更新
				activity.handleUpdate();
				break;
			}
		}
	}
}
