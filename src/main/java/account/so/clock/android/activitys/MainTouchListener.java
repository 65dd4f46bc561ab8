/*
 * Forwards every touch on the view to the main activity's handleTouch and returns false, so the
 * event is not consumed and the view's normal handling still runs.
 */
package account.so.clock.android.activitys;

import android.view.MotionEvent;
import android.view.View;

final class MainTouchListener implements android.view.View.OnTouchListener {
	final MainActivity mainActivity;

	MainTouchListener(MainActivity owner) {
		mainActivity = owner;
	}

	public final boolean onTouch(View view, MotionEvent event) {
		mainActivity.handleTouch(event);
		return false;
	}
}
