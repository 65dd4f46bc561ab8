/*
 * Maps a tap on a menu entry to a screen of the main activity by the tapped Record's id, unless
 * the moved flag is set, in which case the tap only hides the menu.
 */
package account.so.clock.android.activitys;

import account.so.clock.android.data.model.Record;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

final class MainMenuItemListener implements
		android.widget.AdapterView.OnItemClickListener {
	final MainActivity mainActivity;

	MainMenuItemListener(MainActivity owner) {
		mainActivity = owner;
	}

	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		if (!mainActivity.moved) {
			Adapter adapter = parent.getAdapter();
			// The adapter must hold Record items; a null item or an id outside 0 to 8 does
			// nothing.
			Record record = (Record) adapter.getItem(position);
			if (record != null) {
				switch (record.id) {
				case 0:
					mainActivity.openAddExpense();
					break;
				case 1:
					mainActivity.openAddIncome();
					break;
				case 2:
					mainActivity.openExpenseList();
					break;
				case 3:
					mainActivity.openIncomeList();
					break;
				case 4:
					mainActivity.openDetailList();
					break;
				case 5:
					mainActivity.openCategorySettings();
					break;
				case 6:
					// Ids 6, 7 and 8 all call openBiLi, passing 0, 1 and 2 respectively.
					mainActivity.openBiLi(0);
					break;
				case 7:
					mainActivity.openBiLi(1);
					break;
				case 8:
					mainActivity.openBiLi(2);
					break;
				}
			}
		} else {
			mainActivity.hideMenu();
		}
	}
}
