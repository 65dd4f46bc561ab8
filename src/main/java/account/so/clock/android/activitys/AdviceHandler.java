/*
 * Hides the advice screen's progress indicator after a submission attempt, then shows a failure
 * message for code 1 or a success message for any other code.
 */
package account.so.clock.android.activitys;

import account.so.clock.android.R;
import account.so.util.helpers.DialogUtil;

import android.os.Handler;
import android.os.Message;

final class AdviceHandler extends Handler {
	final AdviceActivity adviceActivity;

	AdviceHandler(AdviceActivity owner) {
		adviceActivity = owner;
	}

	public final void handleMessage(Message message) {
		super.handleMessage(message);
		adviceActivity.hideProgress();
		if (message.what == 1) {
			DialogUtil.showMessage(adviceActivity, adviceActivity.getResources()
					.getString(R.string.app_name), "意见提交失败,请稍后再试", null);
			return;
		}
		// The success message passes the activity as the dialog's fourth argument, while the
		// failure message passes null.
		DialogUtil.showMessage(adviceActivity, adviceActivity.getResources()
				.getString(R.string.app_name), "意见提交成功,感谢你的参与",
				adviceActivity);

	}
}
