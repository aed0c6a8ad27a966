/*
 * Lets the user search for an area and shows the matches in a list, each row built by
 * SearchAreaAdapter. Both the search icon and the keyboard Search action lead to searchArea. It
 * trims the query, checks for a blank value and for connectivity, and then starts ApiSearchArea.
 * The reply comes back to the handler, which replaces the list's adapter or shows a not-found
 * toast. pos from the intent picks the title in onResume, and onStart and onStop handle the
 * analytics tracker.
 */
package com.bellevik.ccrs.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.bellevik.ccrs.MyApp;
import com.bellevik.ccrs.R;
import com.bellevik.ccrs.adapter.SearchAreaAdapter;
import com.bellevik.ccrs.process.ApiSearchArea;
import com.bellevik.ccrs.process.bean.AreaBean;
import com.bellevik.ccrs.utils.Log;
import com.bellevik.ccrs.utils.Utils;
import com.bellevik.ccrs.utils.WebInterface;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.ArrayList;

/**
 * Searches an area with ApiSearchArea and lists the matches, each row giving area, ward and zone.
 */
public class KnowWard extends SherlockActivity {

	private ActionBar actionBar;
	private EditText txtAreaSearch;
	private ImageView imgSearch;
	private ListView listView;
	private ArrayList<AreaBean> arrArea;
	/**
	 * Static and shared by all instances; set in onCreate before either listener can run.
	 */
	private static InputMethodManager inputManager;
	/**
	 * Index into R.array.side_menu for the title. Stays 0 when the intent has no extras.
	 */
	int pos = 0;
	private String TAG = this.getClass().getSimpleName();

	/**
	 * pos is later used directly as an index into R.array.side_menu, so it must be in range.
	 */
	public static Intent newInstance(Activity activity, int pos) {
		final Intent intent = new Intent(activity, KnowWard.class);
		intent.putExtra("pos", pos);
		return intent;
	}

	@Override
	protected void onStart() {
		((MyApp) getApplication())
				.getTracker(MyApp.TrackerName.APP_TRACKER);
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
			if (getIntent().getExtras() != null) {
				pos = getIntent().getExtras().getInt("pos");
			}
			// Fetched before the listeners are attached, because both of them use it to close the
			// keyboard.
			inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			// Keeps the keyboard closed when the screen opens until the search field is tapped.
			getWindow()
					.setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			overridePendingTransition(R.anim.activity_open_translate,
					R.anim.activity_close_scale);

			// The layout must be in place before the findViewById calls that follow.
			setContentView(R.layout.know_ward);
			ViewGroup root = (ViewGroup) findViewById(R.id.rlLayout);
			Utils.setAppFont(getBaseContext(), root);

			actionBar = getSupportActionBar();
			txtAreaSearch = (EditText) findViewById(R.id.txtAreaSearch);
			imgSearch = (ImageView) findViewById(R.id.imgSearch);
			listView = (ListView) findViewById(R.id.listView);

			// Tapping the icon closes the keyboard first, then runs the same search as the
			// keyboard action.
			imgSearch.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
					searchArea();
				}
			});
			// Only the keyboard Search action runs a search.
			txtAreaSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					// Returning false for other actions, such as Done or Next, leaves them to the
					// default handling.
					boolean handled = false;
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						inputManager.hideSoftInputFromWindow(v.getWindowToken(),
								0);
						searchArea();
						handled = true;
					}
					return handled;
				}
			});

		} catch (Exception e) {
			// Setup failures are only logged; views that were never bound stay null.
			Log.error(this.TAG, e);
		}
	}

	/**
	 * A blank query shows an error and sends no request.
	 */
	private void searchArea() {
		// Example: "  Sector 4 " is searched as "Sector 4"; input made only of spaces becomes ""
		// and sends nothing.
		String areaSearch = txtAreaSearch.getText().toString().trim();
		if (areaSearch.equals("")) {
			Utils.showCustomToast(getApplicationContext(),
					getString(R.string.err_reg_area), Toast.LENGTH_SHORT);
		} else {
			if (WebInterface.isOnline(getApplicationContext())) {
				// The handler field was created on the main thread, so the reply reaches
				// handleMessage on the UI thread.
				new ApiSearchArea(KnowWard.this, 1, handler, areaSearch, 0)
						.execute();
			} else {
				Utils.showCustomToast(getApplicationContext(),
						getString(R.string.no_internet), Toast.LENGTH_LONG);
			}
		}
	}

	/**
	 * A search result is what 0 with arg2 1. A null or empty list shows "area not found".
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0 && msg.arg2 == 1) {
				// The list is kept in arrArea until the next result replaces it.
				arrArea = (ArrayList<AreaBean>) msg.obj;
				if (arrArea != null && arrArea.size() > 0) {
					// Every successful search installs a new adapter, so earlier rows are dropped
					// and not merged.
					listView.setAdapter(new SearchAreaAdapter(KnowWard.this,
							arrArea));
				} else {
					// The adapter is left alone here, so the rows from the previous search stay
					// visible.
					Utils.showCustomToast(getApplicationContext(),
							getString(R.string.err_ncmp_areaNotFound), Toast.LENGTH_SHORT);
				}
			}
		}

	};

	@Override
	protected void onPause() {
		super.onPause();
		// The reverse of the pair from onCreate, played on leaving.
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
		// Without extras pos is 0 and the first side menu entry becomes the title.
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
			// finish() is followed by break, so the superclass still gets the item and its result
			// is returned.
			finish();
			break;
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
			// getIdentifier gives 0 when the id is missing, and that skips the styling below.
			titleId = getResources().getIdentifier("action_bar_title", "id",
					"android");
		} else {
			titleId = R.id.abs__action_bar_title;
		}
		if (titleId > 0) {
			// Uses the same font as the rest of the screen, picked by MyApp.lang_code.
			TextView titleView = (TextView) findViewById(titleId);
			titleView.setTypeface(Utils.getFont(getBaseContext(),
					MyApp.lang_code));
			titleView.setTextColor(Color.WHITE);
		}
	}
}
