/*
 * Static helpers write info and error lines to android.util.Log, all under the single tag CCRS,
 * with the caller's title folded into the message.
 */
package com.bellevik.ccrs.utils;

/**
 * App log over android.util.Log, under one tag.
 */
public class Log {

	private static final String TAG = "CCRS";

	public static void print(String msg) {
		android.util.Log.i(TAG, "" + msg);
	}

	public static void print(String title, String msg) {
		android.util.Log.i(TAG, title + " " + msg);
	}

	public static void error(String title, Exception e) {
		android.util.Log.e(TAG, title, e);
	}

	public static void error(String title, String msg) {
		android.util.Log.e(TAG, title + " " + msg);
	}
}
