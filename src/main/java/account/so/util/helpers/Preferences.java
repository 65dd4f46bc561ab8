/*
 * Reads and writes single int and string settings in the app's default SharedPreferences, and each
 * put commits at once.
 */
package account.so.util.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/*
 * 配置信息, 存放在应用的 SharedPreferences 中
 */
public final class Preferences {

	private final SharedPreferences preferences;

	private Preferences(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Builds a fresh wrapper on every call, and all of them share the same default preferences, so
	 * nothing is cached here.
	 */
	public static Preferences getInstance(Context context) {
		return new Preferences(context);
	}

	public int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		// commit writes synchronously, so a later get through any instance sees the new value.
		preferences.edit().putInt(key, value).commit();
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void putString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}
}
