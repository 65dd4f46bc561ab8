package account.so.clock.android.activitys;

import android.view.View;
import android.widget.AdapterView;

final class MainItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {
	final MainActivity mainActivity;

	MainItemClickListener(MainActivity mainactivity) {
		super();
		mainActivity = mainactivity;
	}

	public final void onItemClick(AdapterView adapterview, View view, int i,
			long l) {
		if (!mainActivity.moved) {
			if (mainActivity.menuOffset == 0) {
				mainActivity.showMenu();
			}
		} else {
			mainActivity.hideMenu();
		}
	}
}
