/*
 * Collects name, email, mobile and an area for a new user and sends them with ApiRegistration. The
 * area is not typed in: the user searches with ApiSearchArea, the results come back to the shared
 * handler, and ShowArea lists them in a dialog. Picking a row fills the displayed address and the
 * area, ward and zone ids. submitDetail then validates the fields in order and builds a UserBean.
 * The same handler receives the registration reply; on success it stores the registered flag in
 * Pref and replaces this screen with VerifyCode, and on failure it shows a toast.
 */
package com.bellevik.ccrs.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.bellevik.ccrs.MyApp;
import com.bellevik.ccrs.R;
import com.bellevik.ccrs.adapter.SearchAreaAdapter;
import com.bellevik.ccrs.process.ApiRegistration;
import com.bellevik.ccrs.process.ApiSearchArea;
import com.bellevik.ccrs.process.bean.AreaBean;
import com.bellevik.ccrs.process.bean.UserBean;
import com.bellevik.ccrs.utils.Const;
import com.bellevik.ccrs.utils.Log;
import com.bellevik.ccrs.utils.Pref;
import com.bellevik.ccrs.utils.Utils;
import com.bellevik.ccrs.utils.WebInterface;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.ArrayList;

/**
 * First screen of a new install: registers the user with ApiRegistration using the registration
 * layout (Register shown, Update hidden). On success it marks the user registered and opens
 * VerifyCode.
 */
public class Registration extends SherlockActivity {

	private ActionBar actionBar;
	/**
	 * txtAddress only displays the picked area; the value that is sent comes from the address
	 * field.
	 */
	private EditText txtAddress, txtEmail, txtMobile, txtName;
	private EditText txtAreaSearch;
	private ImageView imgSearch;
	private Button btnRegister, btnUpdate;
	/**
	 * The latest search results; ShowArea's click listener reads from it by row index, so it must
	 * not change while the dialog is open.
	 */
	private ArrayList<AreaBean> arrArea;
	/**
	 * Empty until an area is picked in ShowArea; submitDetail refuses to send without one.
	 */
	private String wardID = "", zoneID = "", areaID = "", address = "";
	/**
	 * Static and shared across instances; assigned at the start of onCreate, before any listener
	 * can use it.
	 */
	private static InputMethodManager inputManager;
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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			// The keyboard stays closed when the form first appears.
			getWindow()
					.setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			overridePendingTransition(R.anim.activity_open_translate,
					R.anim.activity_close_scale);

			// The layout must be set before any findViewById lookup below.
			setContentView(R.layout.registration);
			ViewGroup root = (ViewGroup) findViewById(R.id.rlLayout);
			Utils.setAppFont(getBaseContext(), root);

			btnRegister = (Button) findViewById(R.id.btnRegister);
			btnUpdate = (Button) findViewById(R.id.btnUpdate);
			// Set here so that the button state does not depend on the layout's defaults.
			btnRegister.setVisibility(View.VISIBLE);
			btnUpdate.setVisibility(View.GONE);
			actionBar = getSupportActionBar();
			txtName = (EditText) findViewById(R.id.txtName);
			txtEmail = (EditText) findViewById(R.id.txtEmail);
			txtMobile = (EditText) findViewById(R.id.txtMobile);
			txtAddress = (EditText) findViewById(R.id.txtAddress);
			txtAreaSearch = (EditText) findViewById(R.id.txtAreaSearch);
			imgSearch = (ImageView) findViewById(R.id.imgSearch);

			// The icon closes the keyboard and then runs the same search as the keyboard Search
			// action.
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

					// Other editor actions return false so that moving between fields keeps its
					// default behaviour.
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
			// The keyboard is closed first so that validation toasts are not hidden behind it.
			btnRegister.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
					submitDetail();

				}
			});

		} catch (Exception e) {
			// A failure during setup is only logged; the screen stays open with whatever views
			// were bound.
			Log.error(this.TAG, e);
		}
	}

	/**
	 * A blank query shows an error and sends no request. The result comes back with arg2 1.
	 */
	private void searchArea() {
		// Example: " Sector 4 " is searched as "Sector 4"; input made only of spaces sends no
		// request.
		String areaSearch = txtAreaSearch.getText().toString().trim();
		if (areaSearch.equals("")) {
			Utils.showCustomToast(getApplicationContext(),
					getString(R.string.err_reg_area), Toast.LENGTH_SHORT);
		} else {
			if (WebInterface.isOnline(getApplicationContext())) {
				new ApiSearchArea(Registration.this, 1, handler, areaSearch, 0)
						.execute();
			} else {
				Utils.showCustomToast(getApplicationContext(),
						getString(R.string.no_internet), Toast.LENGTH_LONG);
			}
		}
	}

	/**
	 * arg2 1 is an area search result; any other message is the registration reply, which
	 * succeeds only with what 0 and arg1 1.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// A search reply whose what is not 0 falls into this branch and is silently dropped,
			// so it never reaches the registration failure toast.
			if (msg.arg2 == 1) {
				if (msg.what == 0) {
					// Stored in the field because ShowArea and its click listener read arrArea
					// after this message has been handled.
					arrArea = (ArrayList<AreaBean>) msg.obj;
					if (arrArea != null && arrArea.size() > 0) {
						ShowArea();
					} else {
						Utils.showCustomToast(
								getApplicationContext(),
								getString(R.string.err_ncmp_areaNotFound),
								Toast.LENGTH_SHORT);
					}
				}
			} else if (msg.what == 0 && msg.arg1 == 1) {
				// The flag is saved before leaving so that it survives a restart even if
				// VerifyCode never completes.
				Pref.setValue(getApplicationContext(), Const.IS_Register, true);
				overridePendingTransition(R.anim.activity_open_scale,
						R.anim.activity_close_translate);
				// finish() follows the start, so Back from VerifyCode does not return here.
				startActivity(new Intent(Registration.this, VerifyCode.class));
				finish();
			} else {
				// Catches every non-search reply that is not what 0 with arg1 1, for example what
				// 0 with arg1 0.
				Utils.showCustomToast(getApplicationContext(),
						getString(R.string.err_reg_fail), Toast.LENGTH_LONG);
			}

		}

	};

	/**
	 * Lists arrArea for picking. The pick sets the shown address, the "area,ward,zone" address
	 * that is sent, and the three ids.
	 */
	private void ShowArea() {
		// The themed wrapper gives the dialog the Sherlock light look regardless of the activity's
		// theme.
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(
				new ContextThemeWrapper(this, R.style.Theme_Sherlock_Light));
		builderSingle.setTitle(getString(R.string.dialog_com_title_area));

		// The adapter shows arrArea in order, so a row's index is also its index in arrArea.
		final SearchAreaAdapter adapter = new SearchAreaAdapter(this, arrArea);

		builderSingle.setNegativeButton(getString(R.string.dialog_cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel only closes the dialog; an earlier pick and its ids are kept.
						dialog.dismiss();
					}
				});

		builderSingle.setAdapter(adapter,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Example: tapping the third row gives which 2 and selects arrArea.get(2).
						AreaBean objData = arrArea.get(which);
						// Example: area A, ward W and zone Z show "Area:A\nWard:W\nZone:Z" in the
						// field, while the address sent is "A,W,Z".
						String strName = "Area:" + objData.area_Name
								+ "\nWard:" + objData.ward_Name + "\nZone:"
								+ objData.zone_Name;
						txtAddress.setText(strName);
						address = objData.area_Name + "," + objData.ward_Name
								+ "," + objData.zone_Name;
						// Once these are set the areaID check in submitDetail passes; a later pick
						// overwrites all three ids.
						areaID = objData.area_Id;
						wardID = objData.ward_ID;
						zoneID = objData.zone_ID;

					}
				});
		builderSingle.show();

	}

	/**
	 * Checks run in order: name, email present, email format, mobile, then a picked area. The
	 * first failure shows its toast and stops.
	 */
	private void submitDetail() {

		String name = txtName.getText().toString().trim();
		String email = txtEmail.getText().toString().trim();
		String mobile = txtMobile.getText().toString().trim();
		// Example: name "Ann" with an empty email gives err_reg_email; email "ann" reaches
		// Utils.checkEmail and fails with err_reg_email_invalid.
		if (name.equals("")) {
			Utils.showCustomToast(getApplicationContext(),
					getString(R.string.err_reg_name), Toast.LENGTH_SHORT);
		} else if (email.equals("")) {
			Utils.showCustomToast(getApplicationContext(),
					getString(R.string.err_reg_email), Toast.LENGTH_SHORT);
		} else if (!Utils.checkEmail(email)) {
			Utils.showCustomToast(getApplicationContext(),
					getString(R.string.err_reg_email_invalid), Toast.LENGTH_SHORT);
		} else if (mobile.equals("")) {
			Utils.showCustomToast(getApplicationContext(),
					getString(R.string.err_reg_mobile), Toast.LENGTH_SHORT);
		} else if (areaID.equals("")) {
			// Reached only when the text fields are valid but no area has been picked in the
			// dialog yet.
			Utils.showCustomToast(getApplicationContext(),
					getString(R.string.err_reg_area), Toast.LENGTH_SHORT);
		} else {
			// The trimmed name is stored both as the contact person and as the user name.
			UserBean objUser = new UserBean();
			objUser.address = address;
			objUser.areaID = areaID;
			objUser.wardID = wardID;
			objUser.zoneID = zoneID;
			objUser.mobileNo = mobile;
			objUser.contactPersonal = name;
			objUser.emailID = email;
			objUser.userName = name;

			// Connectivity is checked only after validation, so an offline user still sees field
			// errors first.
			if (WebInterface.isOnline(getApplicationContext())) {
				// The reply goes to the same handler; it is treated as a registration reply
				// whenever arg2 is not 1.
				new ApiRegistration(this, handler, objUser).execute();
			} else {
				Utils.showCustomToast(getApplicationContext(),
						getString(R.string.no_internet), Toast.LENGTH_LONG);
			}

		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.activity_open_scale,
				R.anim.activity_close_translate);
	}

	public void onResume() {
		super.onResume();
		actionBar = Utils.setActionBar(getBaseContext(), actionBar);
		// No Up arrow is shown, although a home click would still reach onOptionsItemSelected and
		// finish.
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBarTitle();
		// The title comes from the activity label.
		actionBar.setTitle(getTitle());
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
			// finish() is followed by break, so the superclass still receives the item and its
			// result is returned.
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
			// getIdentifier returns 0 when the platform has no such id, and the check below then
			// leaves the title unstyled.
			titleId = getResources().getIdentifier("action_bar_title", "id",
					"android");
		} else {
			titleId = R.id.abs__action_bar_title;
		}
		if (titleId > 0) {
			// This cast assumes that the id found belongs to a TextView.
			TextView titleView = (TextView) findViewById(titleId);
			titleView.setTypeface(Utils.getFont(getBaseContext(),
					MyApp.lang_code));
			titleView.setTextColor(Color.WHITE);
		}
	}
}
