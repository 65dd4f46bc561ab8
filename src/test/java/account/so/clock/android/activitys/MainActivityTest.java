/*
 * Checks where the main screens lead. In MainActivity, the side menu's state is read from the left
 * margin of layout_left, and it toggles with btn_menu or with a leftward swipe on the data list.
 * Each menu item, top button and ledger home row must start a given screen with a given type
 * extra. opens pops the next started intent and compares its class and type, where -1 stands for
 * no type extra.
 */
package account.so.clock.android.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import account.so.clock.android.R;
import account.so.clock.android.account.AccountAddActivity;
import account.so.clock.android.account.AccountListActivity;
import account.so.clock.android.account.AccountLockActivity;
import account.so.clock.android.account.AccountMainActivity;
import account.so.clock.android.account.AccountTypeListActivity;
import account.so.clock.android.account.AccountBiLiActivity;
import account.so.clock.android.account.Ui;
import account.so.clock.android.calendar.CalendarActivity;
import account.so.clock.android.data.db.AccountDbHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The month overview's side menu and top buttons, and the ledger home list: where each leads. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@After
	public void closeDatabase() {
		AccountDbHelper.closeDatabase();
	}

	/**
	 * A missing type extra reads as -1, so -1 in the expectations means no type was sent.
	 */
	private static void opens(Activity from, Class<?> screen, int type) {
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		assertEquals(type, started.getIntExtra("type", -1));
	}

	private static int menuMargin(MainActivity main) {
		// The margin is 0 while the menu is closed and negative while it is open, as the checks
		// below expect.
		return ((LinearLayout.LayoutParams) main.findViewById(R.id.layout_left).getLayoutParams()).leftMargin;
	}

	/**
	 * Sends down, move and up events at y = 100, 50 ms apart; going from x 400 to x 100 is a
	 * 300-pixel leftward drag.
	 */
	private static void swipe(ListView list, float from, float to) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, 100, 0));
	}

	@Test
	public void sideMenuOpensByButtonOrSwipeAndLeadsToItsScreens() {
		MainActivity main = Ui.start(MainActivity.class, new Intent());
		assertEquals(0, menuMargin(main));
		Ui.click(main, R.id.btn_menu);
		assertTrue(menuMargin(main) < 0);
		Ui.click(main, R.id.btn_menu);
		assertEquals(0, menuMargin(main));

		ListView data = (ListView) main.findViewById(R.id.lv_data);
		// The right-to-left swipe on the data list opens the menu just as the button does.
		swipe(data, 400, 100);
		assertTrue(menuMargin(main) < 0);

		// after the swipe a tap on a menu item still opens its screen
		ListView menu = (ListView) main.findViewById(R.id.lv_menu);
		long t = SystemClock.uptimeMillis();
		// A down and an up 20 ms apart at the same point near the top of the menu list form a tap.
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 10, 0));
		// The arrays are parallel: item 2 opens AccountBiLiActivity with type 0, and item 3 opens
		// AccountListActivity with no type.
		int[] types = { 0, 1, 0, -1, 0, 1, 1 };
		Class<?>[] screens = { AccountAddActivity.class, AccountAddActivity.class, AccountBiLiActivity.class,
				AccountListActivity.class, AccountListActivity.class, AccountListActivity.class, AccountTypeListActivity.class };
		for (int i = 0; i < screens.length; i++) {
			// Each opens call pops the intent the click just sent, so the screens are checked in
			// the same order as the items.
			menu.performItemClick(null, i, i);
			opens(main, screens[i], types[i]);
		}
	}

	@Test
	public void topButtonsLeadToTheirScreens() {
		MainActivity main = Ui.start(MainActivity.class, new Intent());
		Ui.click(main, R.id.btn_add);
		opens(main, AccountAddActivity.class, 0);
		Ui.click(main, R.id.btn_lock);
		opens(main, AccountLockActivity.class, 0);
		Ui.click(main, R.id.btn_calendar);
		// The calendar, product and help screens are started without a type extra.
		opens(main, CalendarActivity.class, -1);
		Ui.click(main, R.id.btn_product);
		opens(main, MyProductActivity.class, -1);
		Ui.click(main, R.id.btn_set);
		opens(main, HelpActivity.class, -1);
	}

	@Test
	public void ledgerHomeListLeadsToItsScreens() {
		AccountMainActivity home = Ui.start(AccountMainActivity.class, new Intent());
		// Seven rows, one for each entry in the arrays below.
		assertEquals(7, Ui.rows(home));
		Class<?>[] screens = { AccountAddActivity.class, AccountAddActivity.class, AccountListActivity.class,
				AccountListActivity.class, AccountListActivity.class, AccountTypeListActivity.class, AccountBiLiActivity.class };
		// For example, row 4 opens the list without a type and row 5 opens the type list with type
		// 1.
		int[] types = { 0, 1, 0, 1, -1, 1, 0 };
		for (int i = 0; i < screens.length; i++) {
			Ui.item(home, i);
			opens(home, screens[i], types[i]);
		}
		// btn_ok on the ledger home opens the lock screen with type 0.
		Ui.click(home, R.id.btn_ok);
		opens(home, AccountLockActivity.class, 0);
	}
}
