/*
 * Static accessors for app settings over the shared Preferences helper: usage count, start days,
 * update info, backup file paths and the brand page URL. Every method catches any exception,
 * prints its stack trace and falls back. Getters return 0 or an empty string, the same values used
 * as defaults for missing keys, so a caller cannot tell an absent setting from a failed read.
 * Setters simply drop the write.
 */
package account.so.clock.android.b;

import account.so.util.helpers.Preferences;

import android.content.Context;

public final class SettingsStore {
	public static int getDeleteType(Context context){
		try {
			return Preferences.getInstance(context).getInt("DeleteType", 0);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}
	public static void setUsingCount(Context context, int value){
		try {
			Preferences.getInstance(context).putInt("UsingCount", value);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	public static void setPinPaiUrl(Context context, String value){
		try {
			Preferences.getInstance(context).putString("PinPaiUrl", value);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	public static int getStartDay(Context context){
		try {
			return Preferences.getInstance(context).getInt("StartDay", 0);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}
	/**
	 * The key is spelled StartlastDay, with a lowercase l, and is separate from StartDay; any
	 * writer must use this exact spelling.
	 */
	public static int getStartLastDay(Context context){
		try {
			return Preferences.getInstance(context).getInt("StartlastDay", 0);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}
	public static String getUpdateInfo(Context context){
		try {
			return Preferences.getInstance(context).getString("UpdateInfo", "");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}
	public static String getBakLogFile(Context context){
		try {
			return Preferences.getInstance(context).getString("BakLogFile", "");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}
	public static String getBakClockFile(Context context){
		try {
			return Preferences.getInstance(context).getString("BakClockFile", "");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}
	public static String getBakAccountFile(Context context){
		try {
			return Preferences.getInstance(context).getString("BakAccountFile", "");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Reads the UsingCount key that setUsingCount writes; it is 0 before the first write.
	 */
	public static int getUsingCount(Context context){
		try {
			return Preferences.getInstance(context).getInt("UsingCount", 0);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}
	/**
	 * Pairs with setPinPaiUrl and returns an empty string when no URL has been stored.
	 */
	public static String getPinPaiUrl(Context context){
		try {
			return Preferences.getInstance(context).getString("PinPaiUrl", "");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}
}
