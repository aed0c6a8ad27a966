/*
 * Builds a plain-text ACTION_SEND intent and shows it through a chooser, then finishes at once.
 * The intent's subject is the app name, and its text is share_app_text holding the app name and a
 * store link. Any failure there is only logged, and the activity finishes either way.
 */
package com.bellevik.ccrs.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;
import com.bellevik.ccrs.MyApp;
import com.bellevik.ccrs.R;
import com.bellevik.ccrs.utils.Log;

/**
 * Offers the app's store link through an ACTION_SEND chooser and closes at once.
 */
public class ShareApp extends SherlockActivity {

	private String TAG = this.getClass().getSimpleName();

	public static Intent newInstance(Activity act, int pos) {
		Intent intent = new Intent(act, ShareApp.class);
		intent.putExtra("pos", pos);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// finish() below skips onStart and onStop, so the tracker is taken here.
		((MyApp) getApplication()).getTracker(MyApp.TrackerName.APP_TRACKER);
		try {
			overridePendingTransition(R.anim.activity_open_translate,
					R.anim.activity_close_scale);
			// The store link is share_app_link followed by this package's name.
			String link = getString(R.string.share_app_link) + getPackageName();
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
			share.putExtra(Intent.EXTRA_TEXT, String.format(
					getString(R.string.share_app_text),
					getString(R.string.app_name), link));
			startActivity(Intent.createChooser(share,
					getString(R.string.share_app_chooser)));
		} catch (Exception e) {
			Log.error(TAG, e);
		}
		// Runs after the try as well as after a caught failure, so the activity never stays open.
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.activity_open_scale,
				R.anim.activity_close_translate);
	}
}
