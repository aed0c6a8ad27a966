/*
 * Typed static getters and setters work over one private SharedPreferences file named by
 * Const.PREF_FILE, which is looked up again from the context on each call. Setters write with
 * commit(), so the value is on disk when the call returns.
 */
package com.bellevik.ccrs.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the shared preferences file Const.PREF_FILE.
 */
public class Pref {

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(Const.PREF_FILE, Context.MODE_PRIVATE);
	}

	public static String getValue(Context context, String key, String defValue) {
		return get(context).getString(key, defValue);
	}

	/**
	 * A key stored under another type makes the typed getter throw ClassCastException instead of
	 * returning the default.
	 */
	public static int getValue(Context context, String key, int defValue) {
		return get(context).getInt(key, defValue);
	}

	public static boolean getValue(Context context, String key, boolean defValue) {
		return get(context).getBoolean(key, defValue);
	}

	public static void setValue(Context context, String key, String value) {
		get(context).edit().putString(key, value).commit();
	}

	public static void setValue(Context context, String key, int value) {
		get(context).edit().putInt(key, value).commit();
	}

	public static void setValue(Context context, String key, boolean value) {
		get(context).edit().putBoolean(key, value).commit();
	}
}
