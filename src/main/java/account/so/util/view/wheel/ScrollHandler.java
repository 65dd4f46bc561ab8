/*
 * Plays a fling or alignment animation on the main thread, sharing WheelView's scroller and
 * scrollStep with the gesture listener. Each message steps the scroller, scrolls the wheel by the
 * change from the last position and resends the same what. This repeats until the scroller is
 * done.
 */
package account.so.util.view.wheel;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 滚动动画：每条消息推进一步 scroller 并按差值滚动；scroller 停止后，
 * messageStop 对齐到最近一项（finishScrolling），messageScroll 结束滚动
 */
final class ScrollHandler extends Handler {
	final WheelView wheelView;

	ScrollHandler(WheelView wheelView) {
		// The main looper makes every step run on the UI thread, where the view may be scrolled.
		super(Looper.getMainLooper());
		this.wheelView = wheelView;
	}

	@Override
	public final void handleMessage(Message msg) {
		WheelView view = wheelView;
		view.scroller.computeScrollOffset();
		int currY = view.scroller.getCurrY();
		// scrollStep holds the scroller's previous Y, so a move from 100 to 130 gives a delta of
		// -30.
		int delta = view.scrollStep - currY;
		view.scrollStep = currY;
		if (delta != 0) {
			view.doScroll(delta);
		}

		// 到达终点附近时 scroller 不会自己结束，手动结束
		if (Math.abs(currY - view.scroller.getFinalY()) < 1) {
			view.scroller.forceFinished(true);
		}

		// Reposting with msg.what keeps the stop or scroll kind of the message until the scroller
		// finishes.
		if (!view.scroller.isFinished()) {
			sendEmptyMessage(msg.what);
		} else if (msg.what == view.messageStop) {
			view.finishScrolling();
		} else {
			view.onScrollingFinished();
		}
	}
}
