/*
 * Turns touch gestures into changes of the shared WheelView state. A down stops a running
 * animation, a drag scrolls by the finger distance, and a fling starts the scroller from the
 * current position, which ScrollHandler then plays out one message at a time.
 */
package account.so.util.view.wheel;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 滚轮的手势：按下停止滚动，拖动按距离滚动，快速滑动时启动 scroller
 */
final class WheelGestureListener extends GestureDetector.SimpleOnGestureListener {
	final WheelView wheelView;

	WheelGestureListener(WheelView wheelView) {
		this.wheelView = wheelView;
	}

	@Override
	public final boolean onDown(MotionEvent e) {
		// The down is consumed only to stop a running scroll; when idle the detector gets false.
		if (wheelView.isScrolling) {
			wheelView.scroller.forceFinished(true);
			wheelView.cancelMessages();
			return true;
		}
		return false;
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		wheelView.startScrolling();
		// Negated because distanceY is the old minus the new position: a finger moving down 20 px
		// gives -20, which scrolls the wheel by +20.
		wheelView.doScroll((int) -distanceY);
		return true;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// scrollStep 记录 scroller 的上一位置，ScrollHandler 按差值滚动
		wheelView.scrollStep = wheelView.currentItem * wheelView.getItemHeight() + wheelView.scrollingOffset;
		// Cyclic wheels get bounds of plus and minus Integer.MAX_VALUE so the fling is never
		// clamped; otherwise it stays between 0 and the item count times the height.
		int maxY = wheelView.isCyclic ? Integer.MAX_VALUE : wheelView.adapter.getItemsCount() * wheelView.getItemHeight();
		int minY = wheelView.isCyclic ? -maxY : 0;
		// The cast binds before the division, so velocityY 1001 gives -1001 / 2 = -500, half speed
		// and reversed like the drag.
		wheelView.scroller.fling(0, wheelView.scrollStep, 0, (int) -velocityY / 2, 0, 0, minY, maxY);
		wheelView.sendStopMessage();
		return true;
	}
}
