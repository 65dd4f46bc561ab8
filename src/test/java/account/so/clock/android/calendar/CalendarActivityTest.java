/*
 * Drives CalendarActivity's month grid. Each date cell is found by its yyyy-MM-dd tag. The month
 * changes through the date picker behind the year title or through the previous and next buttons.
 * The first test checks what a cell shows (day number, solar term or festival over the lunar day)
 * and the colours for today and festivals. The second checks that moving between months crosses
 * the year boundary, and that a tapped day opens AccountAddActivity on that date. A bill saved
 * there puts a right-hand drawable on that cell once the result comes back.
 */
package account.so.clock.android.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import account.so.clock.android.R;
import account.so.clock.android.account.AccountAddActivity;
import account.so.clock.android.data.db.AccountDbHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {

	@After
	public void closeDatabase() {
		AccountDbHelper.closeDatabase();
	}

	static TextView cell(Activity a, String date) {
		// Blank cells carry the tag "", so only days of the shown month match; a date outside the
		// month gives null.
		return (TextView) a.getWindow().getDecorView().findViewWithTag(date);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Presses the positive button, then idles the main looper so the work the click posts has run
	 * before the next assert.
	 */
	static void click(DialogInterface dialog) {
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The month picker behind the year title, as a user picks a month. */
	static void pickMonth(CalendarActivity a, int year, int month0) {
		a.findViewById(R.id.tv_year).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Day 28 exists in every month, so setting the date never rolls into the next month;
		// month0 counts from 0, so 1 means February.
		picker.updateDate(year, month0, 28);
		click(picker);
	}

	@Test
	public void monthShowsLunarDaysSolarTermsFestivalsAndToday() {
		CalendarActivity a = Robolectric.setupActivity(CalendarActivity.class);
		Calendar now = Calendar.getInstance();
		String today = String.format("%d-%02d-%02d", now.get(Calendar.YEAR),
				now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
		// The date is zero-padded to match the cell tags, for example 2026-02-05, and today's cell
		// is drawn in red.
		assertEquals(Color.RED, cell(a, today).getCurrentTextColor());

		pickMonth(a, 2026, 1);
		assertEquals("2026年02月", text(a, R.id.tv_year));
		// 2026-02-01 is a Sunday, the first column
		assertEquals("2026-02-01", a.findViewById(R.id.tv_month_1_7).getTag());
		// A cell holds two lines: the day number, or a term or festival in its place, then the
		// lunar day or a festival name.
		assertEquals("5\n十八", cell(a, "2026-02-05").getText().toString());
		assertEquals("立春\n十七", cell(a, "2026-02-04").getText().toString());
		assertEquals("雨水\n初二", cell(a, "2026-02-18").getText().toString());
		assertEquals("16\n除夕", cell(a, "2026-02-16").getText().toString());
		assertEquals("17\n春节", cell(a, "2026-02-17").getText().toString());
		// Festival cells are drawn in cyan.
		assertEquals(Color.CYAN, cell(a, "2026-02-17").getCurrentTextColor());
		// the 29th to 31st stay blank
		assertEquals(" \n  ", ((TextView) a.findViewById(R.id.tv_month_5_7)).getText().toString());
	}

	@Test
	public void previousAndNextCrossTheYearAndATappedDayGetsABill() {
		CalendarActivity a = Robolectric.setupActivity(CalendarActivity.class);
		// The grid starts on January 2026, so one press of the previous button has to move back
		// into the year before.
		pickMonth(a, 2026, 0);
		a.findViewById(R.id.btn_up).performClick();
		assertEquals("2025年12月", text(a, R.id.tv_year));
		// 2025-12-01 is a Monday; the Sunday before it is blank
		assertEquals("", a.findViewById(R.id.tv_month_1_7).getTag());
		// Monday is weekday 1, so the 1st of December 2025 lands in tv_month_1_1.
		assertEquals("2025-12-01", a.findViewById(R.id.tv_month_1_1).getTag());
		a.findViewById(R.id.btn_next).performClick();
		// Two presses move December 2025 to January 2026 and then to February 2026.
		a.findViewById(R.id.btn_next).performClick();
		assertEquals("2026年02月", text(a, R.id.tv_year));
		// Index 2 of the compound drawables is the right-hand one, which marks a day that has a
		// bill; the 17th has none yet.
		assertNull(cell(a, "2026-02-17").getCompoundDrawables()[2]);

		// the tapped day opens the add screen on that date; a bill saved there marks the day
		cell(a, "2026-02-17").performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(AccountAddActivity.class.getName(), intent.getComponent().getClassName());
		// The date travels as an int in yyyymmdd form.
		assertEquals(20260217, intent.getIntExtra("date", 0));
		AccountAddActivity add = Robolectric.buildActivity(AccountAddActivity.class, intent).setup().get();
		ListView list = (ListView) add.findViewById(R.id.com_listview);
		// Item 2 of the add screen's list carries the chosen date as its info.
		assertEquals("2026-02-17", ((account.so.clock.android.data.model.Record) list.getAdapter().getItem(2)).info);
		// Row 0 opens the amount dialog; the amount is entered and confirmed, then the save is
		// confirmed in a second dialog, which ends the screen with result code 1.
		list.performItemClick(null, 0, 0);
		AlertDialog amount = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) amount.findViewById(R.id.txt_info)).setText("12.5");
		click(amount);
		add.findViewById(R.id.btn_confrime).performClick();
		click(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(1, shadowOf(add).getResultCode());

		// Feeding result 1 back to the calendar redraws the month, and only the day that got the
		// bill gains the mark.
		shadowOf(a).receiveResult(intent, 1, null);
		assertNotNull(cell(a, "2026-02-17").getCompoundDrawables()[2]);
		assertNull(cell(a, "2026-02-18").getCompoundDrawables()[2]);
	}
}
