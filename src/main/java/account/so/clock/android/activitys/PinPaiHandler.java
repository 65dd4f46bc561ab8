/*
 * Drives PinPaiActivity's refresh and cancel buttons from page-load messages: what 0 re-enables
 * refresh and stops its spin, while what 1 disables it, starts the rotation and checks the page
 * URL in obj.
 */
package account.so.clock.android.activitys;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class PinPaiHandler extends Handler {
	private final PinPaiActivity activity;
	PinPaiHandler(final PinPaiActivity owner) {
		activity=owner;
	}
	@Override
	public final void handleMessage(final Message msg) {
		super.handleMessage(msg);
		if(msg.what == 0) {
			activity.refreshButton.setClickable(true);
			activity.refreshButton.clearAnimation();
		} else if(msg.what == 1) {
			activity.refreshButton.setClickable(false);
			activity.refreshButton.startAnimation(activity.rotateAnimation);
			if(null != msg.obj) {
				String url=(String) msg.obj;
				if(url.equals(activity.url)) {
					activity.cancelButton.setVisibility(View.GONE);
				} else {
					activity.cancelButton.setVisibility(View.VISIBLE);
					if(url.toLowerCase().indexOf(".apk")>0 || url.toLowerCase().indexOf(".zip")>0 || url.toLowerCase().indexOf(".rar")>0) {
						PinPaiActivity.downloadFile(activity, url);
					}
				}
			}
		}
	}
}
