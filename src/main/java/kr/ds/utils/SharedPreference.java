/*
 * Static helpers that write and read string and int values in the app's default SharedPreferences.
 * Writes use apply, so the value is in memory at once and reaches disk later.
 */
package kr.ds.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app's settings, kept in the default shared preferences.
 */
public class SharedPreference {

	public static void putSharedPreference(Context context, String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
	}

	public static void putSharedPreference(Context context, String key, int value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
	}

	public static String getSharedPreference(Context context, String key) {
		// A key that was never written reads as the empty string.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
	}

	public static int getIntSharedPreference(Context context, String key) {
		// A key that was never written reads as 0, so a stored 0 cannot be told from no value.
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
	}
}
