/*
 * Takes a free-text remark, rejects it if empty or if the device is offline, and otherwise hands
 * it to ApiSubmitFeedback together with the handler declared at the bottom. That handler's reply
 * decides whether the screen finishes. pos arrives in the launching intent and picks the action
 * bar title from R.array.side_menu in onResume. onStart fetches the shared app tracker and onStop
 * reports the stop to analytics.
 */
package com.bellevik.ccrs.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.bellevik.ccrs.MyApp;
import com.bellevik.ccrs.R;
import com.bellevik.ccrs.process.ApiSubmitFeedback;
import com.bellevik.ccrs.utils.Log;
import com.bellevik.ccrs.utils.Utils;
import com.bellevik.ccrs.utils.WebInterface;
import com.google.android.gms.analytics.GoogleAnalytics;

/**
 * Feedback screen: the user types a remark and submits it through ApiSubmitFeedback. The screen
 * closes only after a success message.
 */
public class Feedback extends SherlockActivity {

	private Button btnSubmitFeedback;
	private EditText txtFeedback;
	/**
	 * Static, so every Feedback instance shares it; each onCreate reassigns it before the click
	 * listener can use it.
	 */
	private static InputMethodManager inputManager;
	private ActionBar actionBar;
	/**
	 * Index into R.array.side_menu for the title. Stays 0 when the intent has no extras.
	 */
	int pos = 0;
	private String TAG = this.getClass().getSimpleName();

	/**
	 * pos must be a valid index into R.array.side_menu, because onResume indexes that array
	 * directly.
	 */
	public static Intent newInstance(Activity act, int pos) {
		Intent intent = new Intent(act, Feedback.class);
		intent.putExtra("pos", pos);
		return intent;
	}

	@Override
	protected void onStart() {
		MyApp application = (MyApp) getApplication();
		// The returned tracker is not used here; the call only makes sure it exists.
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
			if (getIntent().getExtras() != null) {
				pos = getIntent().getExtras().getInt("pos");
			}

			// Stops the keyboard from opening by itself when the screen appears.
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			inputManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

			overridePendingTransition(R.anim.activity_open_translate,
					R.anim.activity_close_scale);
			actionBar = getSupportActionBar();
			// The layout has to be set before the findViewById lookups below, or they return null.
			setContentView(R.layout.feedback);
			ViewGroup root = (ViewGroup) findViewById(R.id.rlLayout);
			Utils.setAppFont(getBaseContext(), root);

			btnSubmitFeedback = (Button) findViewById(R.id.btnSubmitFeedback);
			txtFeedback = (EditText) findViewById(R.id.txtFeedback);

			btnSubmitFeedback.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
					submitFeedback();
				}
			});
		} catch (Exception e) {
			// Any setup exception is only logged and the activity stays open.
			Log.error(TAG, e);
		}
	}

	/**
	 * An empty remark is reported before connectivity is checked. The remark is sent trimmed.
	 */
	private void submitFeedback() {
		// Example: "  slow pickup " is sent as "slow pickup"; an input of only spaces trims to ""
		// and is rejected.
		String remark = txtFeedback.getText().toString().trim();
		if (remark.equals("")) {
			Utils.showCustomToast(getApplicationContext(),
					getString(R.string.err_fdbk_empty), Toast.LENGTH_LONG);
		} else if (WebInterface.isOnline(getApplicationContext())) {
			// The no-argument Handler was created on the main thread during construction, so the
			// reply is handled on the UI thread.
			new ApiSubmitFeedback(this, 1, handler, remark).execute();
		} else {
			Utils.showCustomToast(getApplicationContext(),
					getString(R.string.no_internet), Toast.LENGTH_LONG);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The reverse of the animation pair used in onCreate, played when the screen is left.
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
		// With no extras pos is 0, so the first menu entry becomes the title; a pos past the
		// array's end would throw here.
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
			// After finish(), break falls through to the superclass call, whose result is
			// returned.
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
			// getIdentifier returns 0 when no such platform id exists, and the check below then
			// skips the styling.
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

	// ==========================HANDLER==========================
	private Handler handler = new Handler() {
		// Only what == 0 with arg1 == 1 is acted on: success toast, then finish. Errors with
		// what != 0 are already shown by ApiSubmitFeedback.
		public void handleMessage(Message msg) {
			if (msg.what == 0 && msg.arg1 == 1) {
				Utils.showCustomToast(getApplicationContext(),
						getString(R.string.fdbk_submit_sucess), Toast.LENGTH_LONG);
				// Uses the same exit animation as onPause, so leaving after a success looks like a
				// normal back.
				overridePendingTransition(R.anim.activity_open_scale,
						R.anim.activity_close_translate);
				finish();
			}
		}
	};
}
