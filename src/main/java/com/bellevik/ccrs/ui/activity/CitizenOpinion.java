/*
 * Collects a citizen's opinion as a Yes, No or Can't-say choice plus an optional reason, and sends
 * it through ApiSubmitOpinion. The radio group records the choice in radioStatus, and both the
 * submit button and the keyboard's Done action funnel into submitVote, which checks for a choice
 * and a connection before starting the request. The request reports back to the shared handler,
 * which on success shows a toast and closes the screen. The "pos" extra set by newInstance picks
 * the action bar title from the side_menu string array in onResume.
 */
package com.bellevik.ccrs.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.bellevik.ccrs.MyApp;
import com.bellevik.ccrs.R;
import com.bellevik.ccrs.process.ApiSubmitOpinion;
import com.bellevik.ccrs.utils.Log;
import com.bellevik.ccrs.utils.Utils;
import com.bellevik.ccrs.utils.WebInterface;
import com.google.android.gms.analytics.GoogleAnalytics;

public class CitizenOpinion extends SherlockActivity {

	private Button btnSubmitOpinion;
	private EditText txtReason;
	private RadioGroup rdOption;
	/**
	 * Static and assigned in onCreate; both the button listener and the editor listener use it to
	 * close the keyboard before submitting, so they depend on onCreate having run.
	 */
	private static InputMethodManager inputManager;
	private ActionBar actionBar;
	/**
	 * Index into the side_menu string array used for the title; stays 0 when the activity is
	 * started without extras, and must be a valid index there or onResume throws.
	 */
	int pos = 0;
	private String TAG = this.getClass().getSimpleName();
	/**
	 * Holds "Y", "N" or "C" once a radio button is checked; submitVote treats the initial empty
	 * string as "no choice made" and refuses to send.
	 */
	private String radioStatus = "";

	/**
	 * Builds the launch intent carrying the menu position that onCreate reads back as "pos".
	 */
	public static Intent newInstance(Activity act, int pos) {
		Intent intent = new Intent(act, CitizenOpinion.class);
		intent.putExtra("pos", pos);
		return intent;
	}

	@Override
	protected void onStart() {
		((MyApp) getApplication()).getTracker(MyApp.TrackerName.APP_TRACKER);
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

			// Keeps the keyboard closed when the screen opens even though txtReason is editable;
			// it only appears once the user taps the field.
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			inputManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

			// Plays the opening transition; onPause plays the reverse pair so leaving mirrors
			// entering.
			overridePendingTransition(R.anim.activity_open_translate,
					R.anim.activity_close_scale);
			actionBar = getSupportActionBar();
			setContentView(R.layout.citizens_opinion);
			ViewGroup root = (ViewGroup) findViewById(R.id.rlLayout);
			Utils.setAppFont(getBaseContext(), root);

			btnSubmitOpinion = (Button) findViewById(R.id.btnSubmitOpinion);
			txtReason = (EditText) findViewById(R.id.txtReason);
			rdOption = (RadioGroup) findViewById(R.id.rdOption);

			btnSubmitOpinion.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
					submitVote();

				}
			});

			rdOption.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Maps each radio id to the one-letter code sent to the server; any other id,
					// such as the -1 reported when the group is cleared, leaves the previous code
					// in place.
					switch (checkedId) {
					case R.id.rdYes:
						radioStatus = "Y";
						break;

					case R.id.rdNo:
						radioStatus = "N";
						break;
					case R.id.rdCantSay:
						radioStatus = "C";
						break;
					}
				}
			});

			txtReason
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							boolean handled = false;
							// Only the Done action submits; any other action returns false so the
							// framework applies its default handling.
							if (actionId == EditorInfo.IME_ACTION_DONE) {
								inputManager.hideSoftInputFromWindow(
										v.getWindowToken(), 0);
								submitVote();
								handled = true;
							}
							return handled;
						}
					});
		} catch (Exception e) {
			// Any failure while binding views or listeners is only logged, so the activity stays
			// open with whatever was set up before the exception.
			Log.error(TAG, e);
		}
	}

	/**
	 * Checks in order: a choice must exist, otherwise the ctzn_op_Info toast; the device must be
	 * online, otherwise the no_internet toast; only then is the request started.
	 */
	private void submitVote() {
		if (!radioStatus.equals("")) {
			if (WebInterface.isOnline(getApplicationContext())) {
				// Sends the choice code and the reason with surrounding spaces removed, so a
				// reason of only spaces goes out as an empty string; the result comes back through
				// handler.
				new ApiSubmitOpinion(this, 1, handler, radioStatus, txtReason
						.getText().toString().trim()).execute();
			} else
				Utils.showCustomToast(getApplicationContext(),
						getString(R.string.no_internet), Toast.LENGTH_LONG);
		} else
			Utils.showCustomToast(getApplicationContext(),
					getString(R.string.ctzn_op_Info), Toast.LENGTH_LONG);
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
		// The bar is restyled on every resume, and the title is set last so it overrides whatever
		// setActionBar left there.
		actionBar = Utils.setActionBar(getBaseContext(), actionBar);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBarTitle();
		actionBar.show();
		String[] title = getResources().getStringArray(R.array.side_menu);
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
			finish();
			break;
		// This item opens the url_VBS address in whatever app handles ACTION_VIEW;
		// FLAG_ACTIVITY_NEW_TASK starts it as a separate task.
		case R.id.action_refresh:
			String url = getResources().getString(R.string.url_VBS);
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			break;
		}
		// Both handled cases still fall through to the superclass, so its return value is what the
		// framework sees.
		return super.onOptionsItemSelected(item);
	}

	@SuppressLint("ResourceAsColor")
	public void actionBarTitle() {
		int actionBarTitleId;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			actionBarTitleId = getResources().getIdentifier("action_bar_title","id", "android");
		} else {
			actionBarTitleId = R.id.abs__action_bar_title;
		}

		if (actionBarTitleId > 0) {
			TextView title = (TextView) findViewById(actionBarTitleId);
			title.setTypeface(Utils.getFont(getBaseContext(), MyApp.lang_code));
			title.setTextColor(Color.WHITE);
		}
	}

	// ==========================HANDLER==========================
	private Handler handler = new Handler() {
		// Acts only on what 0 with arg1 1; any other message is ignored, so a failed submit leaves
		// the form open for another try.
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (msg.arg1 == 1) {
					// handle for success
					Utils.showCustomToast(getApplicationContext(),
							getString(R.string.ctzn_submit_sucess), Toast.LENGTH_LONG);
					overridePendingTransition(R.anim.activity_open_scale,
							R.anim.activity_close_translate);
					finish();
				}
			}
		}
	};
}
