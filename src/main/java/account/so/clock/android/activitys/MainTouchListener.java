package account.so.clock.android.activitys;

import android.view.MotionEvent;
import android.view.View;

final class MainTouchListener implements android.view.View.OnTouchListener {
	final MainActivity mainActivity;

	MainTouchListener(MainActivity mainactivity) {
		super();
		mainActivity = mainactivity;
	}

	public final boolean onTouch(View view, MotionEvent motionevent) {
		mainActivity.handleTouch(motionevent);
		return false;
	}
}
