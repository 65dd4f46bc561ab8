/*
 * Builds a NetListView from an empty attribute set inside a bare activity. It feeds the view a
 * three-item adapter, lays it out at 480x800 and draws it into a bitmap under native graphics. It
 * then checks the header and footer rows and the pull-to-refresh states by dispatching synthetic
 * touch events to the list.
 */
package account.so.util.view.netlistview;

import static org.junit.Assert.assertEquals;

import account.so.clock.android.R;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetListViewTest {

	static void touch(View view, int action, long downTime, long time, float y) {
		// Every event lands at x 100 with the given y; recycle returns it to the pool once it has
		// been dispatched.
		MotionEvent event = MotionEvent.obtain(downTime, time, action, 100, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void inflatesDrawsAndPullsDownToRefresh() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		NetListView list = (NetListView) LayoutInflater.from(activity).createView(
				NetListView.class.getName(), null, Robolectric.buildAttributeSet().build());
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "一", "二", "三" }));
		activity.setContentView(list);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		// Drawing runs the view's draw code once before any touch.
		list.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
		// header row, three rows, footer
		assertEquals(5, list.getCount());
		// Position 0 is the refresh header; it stays hidden until a pull starts.
		View header = list.getAdapter().getView(0, null, list);
		TextView title = (TextView) header.findViewById(R.id.txt_title);
		assertEquals(View.GONE, header.getVisibility());

		// pulled down from the top: "release to refresh", then refreshing once let go
		assertEquals(0, list.firstVisibleIndex);
		long down = SystemClock.uptimeMillis();
		touch(list, MotionEvent.ACTION_DOWN, down, down, 100);
		touch(list, MotionEvent.ACTION_MOVE, down, down + 50, 110);
		// The finger is now 200 px below the down point (300 - 100), which puts the header into
		// its release-to-refresh text.
		touch(list, MotionEvent.ACTION_MOVE, down, down + 100, 300);
		assertEquals(View.VISIBLE, header.getVisibility());
		assertEquals("松开刷新数据", title.getText().toString());
		// Letting go after that pull switches the header to the refreshing text.
		touch(list, MotionEvent.ACTION_UP, down, down + 150, 300);
		assertEquals("正在更新...", title.getText().toString());
		// a tap on the footer keeps it as it is while no one listens for more
		list.footerTitle.performClick();
		assertEquals("获取更多", list.footerTitle.getText().toString());
	}
}
