/*
 * Common base for the app's screens. It keeps at most one spinner dialog at a time, which
 * subclasses open before background work and close afterwards. On creation it prepares an
 * endlessly repeating rotation and removes the window title.
 */
package account.so.clock.android.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class BaseActivity extends Activity {
	protected static final String className = BaseActivity.class.getName();
	protected static String progressTitle = "";
	protected static String progressMessage = "";
	private ProgressDialog progressDialog;

	/**
	 * The null check means repeated calls while a dialog exists show only one; because it cannot
	 * be cancelled, back cannot close it, so each call needs a matching hideProgress.
	 */
	public final void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setTitle(progressTitle);

			progressDialog.setMessage(progressMessage);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	public final void hideProgress() {
		if (progressDialog != null) {
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			// Clearing the field lets the next showProgress build a fresh dialog.
			progressDialog = null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// One full turn about the view's own centre every 1200 ms at constant speed, restarting
		// forever; it is only prepared here and must be started on a view.
		rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f,
		        Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setDuration(1200);
		rotateAnimation.setFillAfter(true);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setRepeatMode(Animation.RESTART);
		// requestWindowFeature must come before content is set, so subclasses call setContentView
		// after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public RotateAnimation rotateAnimation;
}
