/*
 * Toggles the main screen's menu on list taps: while the moved flag is set, a tap hides the menu;
 * otherwise it opens the menu only when menuOffset is 0.
 */
package account.so.clock.android.activitys;

import android.view.View;
import android.widget.AdapterView;

final class MainItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {
	final MainActivity mainActivity;

	MainItemClickListener(MainActivity owner) {
		mainActivity = owner;
	}

	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		if (!mainActivity.moved) {
			if (mainActivity.menuOffset == 0) {
				mainActivity.showMenu();
			}
		} else {
			mainActivity.hideMenu();
		}
	}
}
