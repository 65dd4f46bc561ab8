/*
 * Helpers that drive app screens under Robolectric, which the other tests build on. start builds
 * an activity with setup() from an intent aimed at the given class. follow takes the intent a
 * screen just sent, starts that screen, and keeps the intent in a static field, so back must come
 * after the follow for the same child. click, item and button run the main looper afterwards, so
 * posted work has finished before the test reads the screen. row flattens a list row into its
 * visible texts joined with '|'.
 */
package account.so.clock.android.account;

import static org.robolectric.Shadows.shadowOf;

import account.so.clock.android.R;
import account.so.clock.android.data.db.AccountDbHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Small steps a user takes on the screens, shared by the tests of the ledger, notes and backup. */
public final class Ui {

	/**
	 * Runs the tasks queued on the paused main looper, so work posted by a click or a result lands
	 * before the next assertion.
	 */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setClass points the intent at cls inside the test application, whatever component it
		// named before; setup() then creates, starts and resumes the activity.
		return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
	}

	public static <T extends Activity> T start(Class<T> cls, String key, int value) {
		return start(cls, new Intent().putExtra(key, value));
	}

	/**
	 * The intent follow took last. back passes it to receiveResult, so it is right only if follow
	 * ran for that child. It is static, so every screen in the test shares it.
	 */
	private static Intent asked;

	/** Starts the screen that from asked for (for a result or not) with the intent it sent. */
	public static <T extends Activity> T follow(Activity from, Class<T> cls) {
		// getNextStartedActivity removes the intent from the screen's queue, so each started
		// screen can be followed only once.
		asked = shadowOf(from).getNextStartedActivity();
		if (!asked.getComponent().getClassName().equals(cls.getName())) {
			throw new AssertionError("started " + asked.getComponent());
		}
		// A copy is passed because start's setClass changes the intent it gets, and asked must
		// stay as the request back replays.
		return start(cls, new Intent(asked));
	}

	/** Hands the finished child's result back to the screen that asked for it. */
	public static void back(Activity from, Activity child) {
		// A child that has not finished has no final result yet, so the test fails here rather
		// than delivering an empty one.
		if (!child.isFinishing()) {
			throw new AssertionError(child + " still open");
		}
		shadowOf(from).receiveResult(asked, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	public static void item(Activity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.com_listview);
		// No row view is given, and the position is used as the item id too.
		list.performItemClick(null, position, position);
		idle();
	}

	public static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	public static String message() {
		// String.valueOf turns a missing message into the text "null" instead of throwing.
		return String.valueOf(shadowOf(dialog()).getMessage());
	}

	public static void button(Dialog dialog, int which) {
		((AlertDialog) dialog).getButton(which).performClick();
		idle();
	}

	public static void ok() {
		button(dialog(), DialogInterface.BUTTON_POSITIVE);
	}

	/** Types into the dialog's input field and confirms. */
	public static void type(String text) {
		((EditText) dialog().findViewById(R.id.txt_info)).setText(text);
		ok();
	}

	public static Dialog latest() {
		return ShadowDialog.getLatestDialog();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The texts a list row shows, joined with '|'. */
	public static String row(ListView list, int position) {
		StringBuilder out = new StringBuilder();
		// Passing null as the convertView makes the adapter build a fresh row, so the text comes
		// from the adapter even for rows that are off screen.
		texts(list.getAdapter().getView(position, null, list), out);
		return out.toString();
	}

	public static String row(Activity activity, int position) {
		return row((ListView) activity.findViewById(R.id.com_listview), position);
	}

	public static int rows(Activity activity) {
		return ((ListView) activity.findViewById(R.id.com_listview)).getAdapter().getCount();
	}

	static void texts(View view, StringBuilder out) {
		// A hidden or gone view is skipped along with its children. For a visible row holding a
		// TextView "A" and a Button "B" (a TextView subclass), the result is "A|B|", with a
		// trailing bar.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			out.append(((TextView) view).getText()).append('|');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	public static SQLiteDatabase db() {
		// Gives the same database the app opens through AccountDbHelper, so rows the test saves
		// are the ones the screens read.
		return AccountDbHelper.getDatabase(RuntimeEnvironment.getApplication());
	}
}
