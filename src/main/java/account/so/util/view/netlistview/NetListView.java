/*
 * Extends ListView with a pull-down header and a tappable footer. setAdapter wraps the caller's
 * adapter in HeaderAdapter so the inflated header becomes item 0, and setSelection(1) scrolls past
 * it. onScroll records the first visible index, and onTouchEvent uses it so that a drag only
 * counts while the list is at the top. The drag distance picks header state 1 or 2, and lifting
 * the finger in state 2 moves to state 3. setHeaderState is the only place that changes the header
 * and footer views, and it redraws only when the state actually changes.
 */
package account.so.util.view.netlistview;

import account.so.clock.android.R;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新及点击底部加载更多的扩展 ListView
 */
public class NetListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * One past the last visible position, because it is first plus count.
	 */
	int lastVisibleIndex = 0; // 最后一个可见的item
	int firstVisibleIndex = 0; // 第一个可见的item
	/**
	 * Set on each touch down and cleared only when a release starts a refresh.
	 */
	boolean touchActive = false;

	/**
	 * The footer tap animation runs only while this is non-null.
	 */
	LoadMoreListener loadListener = null; // 刷新触发器
	private ImageView headerIcon = null;
	private TextView headerTitle = null;
	// 按下 时的起始滑动端点
	private int touchStartY = 0;
	// 当前滑动点滑动端点
	private int currentY = 0;

	private View footerView;
	TextView footerTitle = null;
	ImageView footerIcon = null;
	/**
	 * One instance is shared by the footer view and its title, so tapping either has the same
	 * effect.
	 */
	public View.OnClickListener clickListener = new FooterClickListener(this);

	private View headerView;
	// 箭头动画
	RotateAnimation flipUpAnimation; // 滑动达到头部
	private RotateAnimation loadingAnimation; // 获取数据时的动画

	// 下拉刷新状态
	private int pullState = -1;

	public NetListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);

		// Starts hidden and becomes visible only in states 1 to 5 of setHeaderState.
		headerView = inflater.inflate(R.layout.list_net_loading_header, null);
		headerIcon = (ImageView) headerView.findViewById(R.id.img_icon);
		headerTitle = (TextView) headerView.findViewById(R.id.txt_title);
		headerIcon.setImageResource(R.drawable.xlistview_refresh_icon_res);
		headerView.setVisibility(View.GONE);

		footerView = inflater.inflate(R.layout.list_net_loading_footer, null);
		// Added in the constructor, so it exists before any setAdapter call.
		addFooterView(footerView);
		footerTitle = (TextView) footerView.findViewById(R.id.lst_title);
		footerIcon = (ImageView) footerView.findViewById(R.id.img_icon);
		footerIcon.setImageResource(R.drawable.xlistview_refresh_icon_res);
		footerIcon.setVisibility(View.GONE);
		footerView.setOnClickListener(clickListener);
		footerTitle.setOnClickListener(clickListener);

		// 开启滑动事件
		this.setOnScrollListener(this);

		// Half turn about the icon centre in 250 ms; fillAfter keeps the arrow flipped once the
		// animation ends.
		flipUpAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnimation.setInterpolator(new LinearInterpolator());
		flipUpAnimation.setDuration(250);
		flipUpAnimation.setFillAfter(true);
		// Full turn every 1200 ms, repeated without end, until clearAnimation is called.
		loadingAnimation = new RotateAnimation(0, 360,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		loadingAnimation.setInterpolator(new LinearInterpolator());
		loadingAnimation.setDuration(1200);
		loadingAnimation.setFillAfter(true);
		loadingAnimation.setRepeatCount(Animation.INFINITE);
		loadingAnimation.setRepeatMode(Animation.RESTART);

		setSelection(1);
	}

	/**
	 * 0 hides, 1 pulling, 2 release to refresh, 3 refreshing, 4 failed, 5 no more data; any other
	 * value is handled like 0.
	 */
	private void setHeaderState(int status) {
		// The footer is reset on every call, even when the header state does not change.
		footerIcon.clearAnimation();

		footerIcon.setVisibility(View.GONE);
		footerTitle.setText("获取更多");

		if (this.pullState != status) {
			headerView.setVisibility(View.GONE);
			this.pullState = status;
			if (status == 1) { // 下拉更新
				headerView.setVisibility(View.VISIBLE);
				headerTitle.setText("下拉更新");
				headerIcon.setImageResource(R.drawable.xlistview_arrow);
				headerIcon.clearAnimation();
			} else if (status == 2) { // 刷新数据
				headerView.setVisibility(View.VISIBLE);
				headerTitle.setText("松开刷新数据");
				headerIcon.clearAnimation();
				headerIcon.setImageResource(R.drawable.xlistview_arrow);
				headerIcon.startAnimation(flipUpAnimation);
			} else if (status == 3) { // 正在刷新数据
				headerView.setVisibility(View.VISIBLE);
				headerTitle.setText("正在更新...");
				headerIcon.setImageResource(R.drawable.xlistview_refresh_icon_res);
				headerIcon.clearAnimation();
				headerIcon.startAnimation(loadingAnimation);
			} else if (status == 4) { // 更新数据失败
				headerView.setVisibility(View.VISIBLE);
				headerTitle.setText("数据更新失败,请稍后再试...");
			} else if (status == 5) { // 已经到最后一条数据了
				headerView.setVisibility(View.VISIBLE);
				headerTitle.setText("已经是最后一条数据了...");
				headerIcon.setImageResource(R.drawable.xlistview_refresh_icon_res);
				headerIcon.clearAnimation();
				headerIcon.startAnimation(loadingAnimation);
			} else { // 隐藏刷新条
				// Scrolls to item 1, so the header row at item 0 leaves the screen.
				this.setSelection(1);
			}
		}
	}

	// 滚动事件
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastVisibleIndex = firstVisibleItem + visibleItemCount;
		firstVisibleIndex = firstVisibleItem;
	}

	// 滚动状态改变回调
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	// 按下
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchActive = true;
			// -1 marks "no start yet"; the first move while the list is at the top records the
			// start point.
			touchStartY = -1;
			break;
		case MotionEvent.ACTION_UP:
			// A refresh starts only if the finger is lifted after pulling past the header height
			// (state 2); any other release hides the header, unless a refresh is running (state 3).
			if (touchActive && this.pullState == 2) {
				setHeaderState(3);
				touchActive = false;
			} else if (this.pullState != 3) {
				setHeaderState(0);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchActive) {
				// Pulling only counts while item 0, the header, is the first visible row.
				if (firstVisibleIndex == 0) {
					currentY = (int) event.getY();
					if (touchStartY == -1) {
						touchStartY = currentY;
					} else {
						// With a 60 px header and a start at y=100: y=130 gives offset 30 and
						// state 1, y=170 gives 70 and state 2, y=90 gives -10 and state 0.
						int offset = currentY - touchStartY;
						if (offset > 0 && offset < headerView.getHeight()) {
							setHeaderState(1);
						} else if (offset >= headerView.getHeight()) {
							setHeaderState(2);
						} else {
							setHeaderState(0);
						}
					}
				}
			}
			break;
		}
		// The event always goes on to ListView, so normal scrolling keeps working during a pull.
		return super.onTouchEvent(event);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		Log.i("NetListViewEx", "setAdapter");

		// Any adapter that is not a BaseAdapter fails this cast with ClassCastException.
		BaseAdapter base_adapter = (BaseAdapter) adapter;
		// 第0项为下拉头
		HeaderAdapter header_adapter = new HeaderAdapter(base_adapter,
				this.headerView);

		super.setAdapter(header_adapter);

		// Starts at the first data row, with the header out of view.
		setSelection(1);
	}
}
