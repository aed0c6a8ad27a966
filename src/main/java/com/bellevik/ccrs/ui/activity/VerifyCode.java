/*
 * Checks a code the user typed against the server and, once it is accepted, opens the dashboard.
 * The verify button validates the text and starts ApiVerifyPIN with the handler. The handler reads
 * the result from the message and either moves on to DashFrameUIActivity, finishing this screen,
 * or asks for a valid code. The action bar shows no up button, and its refresh item only shows an
 * alert.
 */
package com.bellevik.ccrs.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.bellevik.ccrs.MyApp;
import com.bellevik.ccrs.R;
import com.bellevik.ccrs.process.ApiVerifyPIN;
import com.bellevik.ccrs.ui.DashFrameUIActivity;
import com.bellevik.ccrs.utils.Log;
import com.bellevik.ccrs.utils.Utils;
import com.bellevik.ccrs.utils.WebInterface;
import com.google.android.gms.analytics.GoogleAnalytics;

public class VerifyCode extends SherlockActivity {

	private ActionBar actionBar;
	private EditText txtCode;
	private Button btnVerify;
	/**
	 * Static, so it is shared across instances; onCreate sets it before the verify listener can
	 * run.
	 */
	private static InputMethodManager inputManager;
	/**
	 * Stores pos under the "pos" extra, which onCreate reads back into the pos field.
	 */
	public static Intent newInstance(Activity activity, int pos) {
		final Intent intent = new Intent(activity, VerifyCode.class);
		intent.putExtra("pos", pos);
		return intent;
	}

	int pos = 0;
	private String TAG = this.getClass().getSimpleName();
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
	
	

	/**
	 * requestWindowFeature must be called before setContentView, which is why it runs first inside
	 * the try block.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			requestWindowFeature(Window.FEATURE_ACTION_BAR);
			actionBar = getSupportActionBar();
			overridePendingTransition(R.anim.activity_open_translate,
					R.anim.activity_close_scale);
			getWindow()
					.setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			setContentView(R.layout.verify_user);

			((MyApp) getApplication())
					.getTracker(MyApp.TrackerName.APP_TRACKER);
			ViewGroup root = (ViewGroup) findViewById(R.id.rlLayout);
			Utils.setAppFont(getBaseContext(), root);
			// Extras are absent when the activity is started without newInstance; pos then stays
			// 0.
			if(getIntent().getExtras()!=null)
			{
				pos=getIntent().getExtras().getInt("pos");
			}

			txtCode = (EditText) findViewById(R.id.txtCode);
			btnVerify = (Button) findViewById(R.id.btnVerify);
			

			// An empty or whitespace-only code shows a toast. Otherwise, when online, the trimmed
			// code is sent through ApiVerifyPIN with this activity's handler.
			btnVerify.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
					if (txtCode.getText().toString().trim().equals("")) {
						Utils.showCustomToast(getApplicationContext(), getString(R.string.err_vrfy_enter_code), Toast.LENGTH_LONG);
					} else {
						if (WebInterface.isOnline(getApplicationContext())) {
							new ApiVerifyPIN(VerifyCode.this,handler,
									txtCode.getText().toString().trim()).execute();
						} else {
							Utils.showCustomToast(getApplicationContext(),
									getString(R.string.no_internet), Toast.LENGTH_LONG);
						}
					}
				}
			});
		} catch (Exception e) {
			Log.error(this.TAG, e);
		}
	}
	/**
	 * Created with the activity on the UI thread, so results posted to it can show toasts and
	 * start activities directly. Messages whose what is not 0 are ignored.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:

				// arg1 == 1 means the code was accepted
				if (msg.arg1 == 1) {
					Utils.showCustomToast(
							getApplicationContext(),
							getString(R.string.err_vrfy_sucess),
							Toast.LENGTH_LONG);
					
					
					// The dashboard is started and this screen is finished, so going back does not
					// return to verification.
					overridePendingTransition(R.anim.activity_open_scale,
							R.anim.activity_close_translate);
					startActivity(new Intent(VerifyCode.this,DashFrameUIActivity.class));
					finish();
				} else {
					// Any arg1 other than 1 counts as a rejected code, and the user stays here to
					// try again.
					Utils.showCustomToast(
							getApplicationContext(),
							getString(R.string.err_vrfy_enter_valid),
							Toast.LENGTH_LONG);
				}
				break;

			default:
				break;
			}

		}

	};
	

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
		// No up arrow is shown on this screen.
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBarTitle();

		// The title comes from the activity's own title, not from side_menu.
		actionBar.setTitle(getTitle());
		actionBar.show();
		
	}

	
	/**
	 * Inflates R.menu.menu; its action_refresh item is handled in onOptionsItemSelected.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
			
		// Shows a fixed alert only; no request is started here.
		case R.id.action_refresh:
			Utils.showAlert(this, "Resend", "Please wait we are sending code again", "OK");
			break;
		}
		return super.onOptionsItemSelected(item);

	}

	/**
	 * Uses the same title lookup as UpdateProfile: the platform id on API 11 and later, the
	 * ActionBarSherlock id before that. Styling is skipped when the id is 0.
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
