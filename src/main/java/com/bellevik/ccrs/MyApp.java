/*
 * Reads the saved language code when the process starts, applies it as the default locale and the
 * resource configuration, and caches the matching typeface in the static font field that the
 * screens use for titles and layouts. lang_code, font and gps are static, so all activities in the
 * process share them, and UpdateConfig has to run again after lang_code changes for locale and
 * font to follow. getTracker builds one analytics tracker per TrackerName on first request and
 * returns that same instance afterwards.
 */
package com.bellevik.ccrs;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;

import com.bellevik.ccrs.utils.Const;
import com.bellevik.ccrs.utils.CurrentLocationTracker;
import com.bellevik.ccrs.utils.Pref;
import com.bellevik.ccrs.utils.Utils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Locale;

/**
 * Holds the chosen language, its font, the location tracker and the analytics trackers.
 */
public class MyApp extends Application {

	private static final String PROPERTY_ID = "UA-00000000-0";

	public static String lang_code = Const.DEFAULT_LANG;
	public static Typeface font;
	public static CurrentLocationTracker gps;

	public enum TrackerName {
		APP_TRACKER
	}

	private HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Must come before UpdateConfig, which reads lang_code; Const.DEFAULT_LANG is passed as
		// the fallback when nothing is stored.
		lang_code = Pref.getValue(this, Const.Lang_CODE, Const.DEFAULT_LANG);
		UpdateConfig(this);
	}

	/**
	 * Applies lang_code as the app's locale and loads its font.
	 */
	public static void UpdateConfig(Context context) {
		Locale locale = new Locale(lang_code);
		Locale.setDefault(locale);
		Resources res = context.getResources();
		// Copies the current configuration so that only the locale changes and the other settings
		// are kept.
		Configuration config = new Configuration(res.getConfiguration());
		config.setLocale(locale);
		res.updateConfiguration(config, res.getDisplayMetrics());
		// font is refreshed together with the locale so the cached typeface always matches
		// lang_code.
		font = Utils.getFont(context, lang_code);
	}

	/**
	 * Synchronized so two first calls for the same id cannot each create a tracker.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			Tracker t = GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID);
			mTrackers.put(trackerId, t);
		}
		return mTrackers.get(trackerId);
	}
}
