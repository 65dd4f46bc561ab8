/*
 * Handles taps on the list footer: when a load listener is set, it shows the footer icon, starts
 * the shared flip animation on it and shows the updating text.
 */
package account.so.util.view.netlistview;

import android.view.View;

/**
 * 点击刷新
 */
final class FooterClickListener implements View.OnClickListener {
	final NetListView listView;

	FooterClickListener(NetListView listView) {
		this.listView = listView;
	}

	@Override
	public final void onClick(View view) {
		if (this.listView.loadListener != null) {
			this.listView.footerIcon.setVisibility(View.VISIBLE);
			this.listView.footerIcon.startAnimation(this.listView.flipUpAnimation);
			this.listView.footerTitle.setText("正在更新数据...");
		}
	}
}
