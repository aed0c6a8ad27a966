/*
 * Shows one fixed text screen from the side menu. newInstance stores the menu index under "pos",
 * onCreate reads it back and fills txtAbout with the string aboutText picks, and onResume uses the
 * same index to pick the action bar title from R.array.side_menu. A subclass can override
 * aboutText to show another text with the same layout and title logic.
 */
package com.bellevik.ccrs.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.bellevik.ccrs.MyApp;
import com.bellevik.ccrs.R;
import com.bellevik.ccrs.utils.Log;
import com.bellevik.ccrs.utils.Utils;
import com.google.android.gms.analytics.GoogleAnalytics;

/**
 * Shows a fixed text for side menu entry 4 (about the service) or 5 (the call centre).
 */
public class AboutCCRS extends SherlockActivity {

	private ActionBar actionBar;
	private TextView txtAbout;
	/**
	 * Index into R.array.side_menu for the title; 5 shows the call centre text, any other value
	 * the about text.
	 */
	int pos = 0;
	private String TAG = this.getClass().getSimpleName();

	public static Intent newInstance(Activity act, int pos) {
		Intent intent = new Intent(act, AboutCCRS.class);
		intent.putExtra("pos", pos);
		return intent;
	}

	@Override
	protected void onStart() {
		MyApp application = (MyApp) getApplication();
		application.getTracker(MyApp.TrackerName.APP_TRACKER);
		super.onStart();
	}

	@Override
	protected void onStop() {
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		super.onStop();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// With no extras, pos stays 0: the title is the first side menu entry and the text is
			// the about text.
			if (getIntent().getExtras() != null) {
				pos = getIntent().getExtras().getInt("pos");
			}
			overridePendingTransition(R.anim.activity_open_translate,
					R.anim.activity_close_scale);
			actionBar = getSupportActionBar();
			setContentView(R.layout.about_ccrs);
			ViewGroup root = (ViewGroup) findViewById(R.id.rlLayout);
			Utils.setAppFont(getBaseContext(), root);

			txtAbout = (TextView) findViewById(R.id.txtAbout);
			txtAbout.setText(getString(aboutText()));
		} catch (Exception e) {
			Log.error(TAG, e);
		}
	}

	/**
	 * The text shown: the call centre's for side menu entry 5, the about text otherwise.
	 */
	protected int aboutText() {
		// Other screens built on this one override this to show their own text.
		return pos == 5 ? R.string.call_centre_text : R.string.about_ccrs_text;
	}

	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.activity_open_scale,
				R.anim.activity_close_translate);
	}

	@Override
	public void onResume() {
		super.onResume();
		actionBar = Utils.setActionBar(getBaseContext(), actionBar);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBarTitle();
		actionBar.show();
		String[] title = getResources().getStringArray(R.array.side_menu);
		// pos must be a valid index into side_menu, or this throws; for example, pos 5 takes the
		// sixth title.
		actionBar.setTitle(title[pos]);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Closes this screen, then still passes the item on to the superclass.
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	public void actionBarTitle() {
		int titleId = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			titleId = getResources().getIdentifier("action_bar_title", "id",
					"android");
		} else {
			titleId = R.id.abs__action_bar_title;
		}
		// getIdentifier returns 0 when no view id of that name exists, so styling the title is
		// then skipped.
		if (titleId > 0) {
			TextView titleView = (TextView) findViewById(titleId);
			titleView.setTypeface(Utils.getFont(getBaseContext(),
					MyApp.lang_code));
			titleView.setTextColor(Color.WHITE);
		}
	}
}
