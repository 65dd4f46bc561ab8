/*
 * Dialog button listener that starts the owning MainActivity's download on any button click,
 * without checking which button was pressed.
 */
package account.so.clock.android.activitys;

import android.content.DialogInterface;

final class MainDialogClickListener implements DialogInterface.OnClickListener {
	private final MainActivity activity;
	MainDialogClickListener(MainActivity owner) {
		activity = owner;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.startDownload();
	}
}
