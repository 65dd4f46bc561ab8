/*
 * Inflates a WheelView from an empty attribute set and gives it a ten-item adapter that records
 * which indices it is asked to draw. It lays the view out at 200x150, draws it, then drives a slow
 * drag, a flick and a touch that stops a flick, all with synthetic events. Scrolling moves forward
 * through messages on wheel.handler: code 0 while the scroller runs, and code 1 while the wheel
 * snaps onto an item. runFrames moves the shadow clock 16 ms before each main-looper task, so the
 * scroller sees time pass.
 */
package account.so.util.view.wheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WheelViewTest {

	static void touch(View view, int action, long downTime, long time, float y) {
		MotionEvent event = MotionEvent.obtain(downTime, time, action, 100, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * The finger moves up 120 px (140 to 20) over 30 ms in three steps, quick enough to start the
	 * scroller.
	 */
	static long flick(View view) {
		long down = SystemClock.uptimeMillis();
		touch(view, MotionEvent.ACTION_DOWN, down, down, 140);
		touch(view, MotionEvent.ACTION_MOVE, down, down + 10, 100);
		touch(view, MotionEvent.ACTION_MOVE, down, down + 20, 60);
		touch(view, MotionEvent.ACTION_UP, down, down + 30, 20);
		return down;
	}

	/** Lets the scroll animation run frame by frame while a message of the given codes is left. */
	static void runFrames(WheelView wheel, int... codes) {
		// The loop stops once neither the first nor the last given code is pending, or after 2000
		// frames. When a single code is given, both checks test that code.
		for (int i = 0; i < 2000 && (wheel.handler.hasMessages(codes[0]) || wheel.handler.hasMessages(codes[codes.length - 1])); i++) {
			// The clock has to advance, otherwise the scroller computes no progress between
			// frames.
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	@Test
	public void inflatesDrawsAndTurnsByDragAndFling() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		WheelView wheel = (WheelView) LayoutInflater.from(activity).createView(
				WheelView.class.getName(), null, Robolectric.buildAttributeSet().build());
		Set<Integer> asked = new TreeSet<Integer>();
		wheel.adapter = new WheelAdapter() {
			public int getItemsCount() { return 10; }
			public String getItemValue(int index) { asked.add(index); return String.format("%02d", index); }
			// A maximum text length of 0 lets the view size itself from the measure specs alone.
			public int getMaxTextLength() { return 0; }
		};
		activity.setContentView(wheel);
		wheel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
		wheel.layout(0, 0, 200, 150);
		Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
		wheel.draw(new Canvas(bitmap));
		int itemHeight = wheel.getItemHeight();
		// An item height below 75, half of the 150 px view, means at least two items fit.
		assertTrue(itemHeight > 0 && itemHeight < 75);
		// each shown item's own text: the current one and the next
		assertTrue(asked.toString(), asked.containsAll(Set.of(0, 1)));

		// a slow drag down by 2.5 items turns the wheel back and snaps it onto an item
		long down = SystemClock.uptimeMillis();
		touch(wheel, MotionEvent.ACTION_DOWN, down, down, 10);
		// Ten moves of a quarter item, 300 ms apart, add up to 2.5 items; they are slow enough
		// that no fling starts.
		for (int i = 1; i <= 10; i++) {
			touch(wheel, MotionEvent.ACTION_MOVE, down, down + i * 300, 10 + i * itemHeight / 4f);
		}
		// The finger lifts at the full 2.5-item offset, which starts the snap.
		touch(wheel, MotionEvent.ACTION_UP, down, down + 3300, 10 + itemHeight * 2.5f);
		assertTrue(wheel.isScrolling);
		runFrames(wheel, 0, 1);
		assertFalse(wheel.isScrolling);
		// The snap leaves no partial offset, so the wheel rests exactly on an item.
		assertEquals(0, wheel.scrollingOffset);
		int afterDrag = wheel.currentItem;
		// Moving down turns the wheel back from item 0 by 2 or 3 items, depending on the snap, and
		// wraps round the ten items to 8 or 7.
		assertTrue("item " + afterDrag, afterDrag == 7 || afterDrag == 8);

		// a quick flick runs the scroller out, then snaps onto an item
		down = flick(wheel);
		// This runs only while the scroller's code 0 is pending, and the assert after it then
		// finds the snap still pending.
		runFrames(wheel, 0);
		// it stopped between two items, so the snap runs on
		assertTrue(wheel.isScrolling && wheel.handler.hasMessages(1));
		runFrames(wheel, 0, 1);
		assertFalse(wheel.isScrolling);
		assertNotEquals(afterDrag, wheel.currentItem);

		// a quick flick starts the scroller; touching the wheel stops it at once
		down = flick(wheel);
		// The flick leaves the scroller running.
		assertFalse(wheel.scroller.isFinished());
		ShadowSystemClock.advanceBy(Duration.ofMillis(16));
		shadowOf(Looper.getMainLooper()).runOneTask();
		// A new touch during the flick ends the scroller at once and clears both pending codes.
		touch(wheel, MotionEvent.ACTION_DOWN, down + 100, down + 100, 80);
		assertTrue(wheel.scroller.isFinished());
		assertFalse(wheel.handler.hasMessages(0) || wheel.handler.hasMessages(1));
		touch(wheel, MotionEvent.ACTION_UP, down + 100, down + 150, 80);
		// A lift with no movement lets any remaining snap run out, and the wheel comes to rest.
		runFrames(wheel, 0, 1);
		assertFalse(wheel.isScrolling);
	}
}
