package com.bellevik.ccrs.ui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.bellevik.ccrs.MyApp;
import com.bellevik.ccrs.R;
import com.bellevik.ccrs.SideMenuFragment;
import com.bellevik.ccrs.utils.Log;
import com.bellevik.ccrs.utils.Utils;

/**
 * Dashboard: MainDashFragment fills content_frame and SideMenuFragment sits in menu_frame over it.
 * The menu frame is gone while closed; the action bar home button opens and closes it.
 */
public class DashFrameUIActivity extends SherlockFragmentActivity {

	private ActionBar actionBar;
	private FrameLayout menuFrame;
	private String TAG = this.getClass().getSimpleName();

	/**
	 * MainDashFragment reports the activity start and stop to analytics itself.
	 */
	@Override
	protected void onStart() {
		((MyApp) getApplication())
				.getTracker(MyApp.TrackerName.APP_TRACKER);
		super.onStart();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			overridePendingTransition(R.anim.activity_open_translate,
					R.anim.activity_close_scale);
			setContentView(R.layout.dash_frame);
			ViewGroup root = (ViewGroup) findViewById(R.id.rlLayout);
			Utils.setAppFont(getBaseContext(), root);

			actionBar = getSupportActionBar();
			menuFrame = (FrameLayout) findViewById(R.id.menu_frame);

			// After a restart the fragment manager restores both fragments itself.
			if (savedInstanceState == null) {
				getSupportFragmentManager().beginTransaction()
						.add(R.id.content_frame, new MainDashFragment())
						.add(R.id.menu_frame, new SideMenuFragment())
						.commit();
			}
		} catch (Exception e) {
			Log.error(TAG, e);
		}
	}

	/**
	 * Shows the side menu when it is closed and hides it when it is open.
	 */
	private void toggleMenu() {
		if (menuFrame.getVisibility() == View.VISIBLE) {
			menuFrame.setVisibility(View.GONE);
		} else {
			menuFrame.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Back first closes an open side menu; only then does it leave the screen.
	 */
	@Override
	public void onBackPressed() {
		if (menuFrame.getVisibility() == View.VISIBLE) {
			menuFrame.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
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
		actionBar.setTitle(getString(R.string.app_name));
		actionBar.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			toggleMenu();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * On API 11 and above the platform title view is looked up by name, and below that the
	 * ActionBarSherlock one is used. A 0 id leaves the title unstyled.
	 */
	public void actionBarTitle() {
		int titleId = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			titleId = getResources().getIdentifier("action_bar_title", "id",
					"android");
		} else {
			titleId = R.id.abs__action_bar_title;
		}
		if (titleId > 0) {
			TextView titleView = (TextView) findViewById(titleId);
			titleView.setTypeface(Utils.getFont(getBaseContext(),
					MyApp.lang_code));
			titleView.setTextColor(Color.WHITE);
		}
	}
}
