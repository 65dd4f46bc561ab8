package account.so.clock.android.activitys;

import android.os.Handler;
import android.os.Message;

final class HelpHandler extends Handler {
	final HelpActivity helpActivity;

	HelpHandler(HelpActivity helpactivity) {
		super();
		helpActivity = helpactivity;
	}

	public final void handleMessage(Message message) {
		super.handleMessage(message);
		helpActivity.dismissWaiting();
		switch (message.what) {
		case 0:
			helpActivity.showSuccess();
			break;

		case 1:
			helpActivity.showFailure();
			break;

		default:
			break;
		}
	}
}
