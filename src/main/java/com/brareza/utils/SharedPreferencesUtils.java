/*
 * Reads and writes single int and string values in the private "config" preferences file. Each
 * save commits synchronously before it returns, so a later getInt on the same key sees the new
 * value. getInt returns defValue for a missing key.
 */
package com.brareza.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
	private static final String FILE_NAME = "config";

	public static int getInt(Context context, String key, int defValue) {
		return getPrefs(context).getInt(key, defValue);
	}

	public static void saveInt(Context context, String key, int value) {
		getPrefs(context).edit().putInt(key, value).commit();
	}

	public static void saveString(Context context, String key, String value) {
		getPrefs(context).edit().putString(key, value).commit();
	}

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}
}
