/*
 * Lets a signed-in user edit their stored profile and send it to the server. onCreate fills the
 * form from Pref values and wires three listeners. The search icon and the keyboard search action
 * both start an ApiSearchArea request, and the update button runs submitDetail, which checks the
 * fields and starts ApiUpdateProfile. Both requests report back through the shared handler, which
 * either opens the area picker or closes the screen after a successful update. The fields address,
 * areaID, wardID and zoneID are shared state: they are loaded from Pref, replaced when an area is
 * picked, and then copied into the UserBean that is sent.
 */
package com.bellevik.ccrs.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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
import com.bellevik.ccrs.process.ApiSearchArea;
import com.bellevik.ccrs.process.ApiUpdateProfile;
import com.bellevik.ccrs.process.bean.AreaBean;
import com.bellevik.ccrs.process.bean.UserBean;
import com.bellevik.ccrs.utils.Const;
import com.bellevik.ccrs.utils.Log;
import com.bellevik.ccrs.utils.Pref;
import com.bellevik.ccrs.utils.Utils;
import com.bellevik.ccrs.utils.WebInterface;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.ArrayList;

public class UpdateProfile extends SherlockActivity {

	private ActionBar actionBar;
	private EditText txtAddress, txtEmail, txtMobile, txtName;
	private EditText txtAreaSearch;
	private ImageView imgSearch;
	private Button btnRegister, btnUpdate;
	private ArrayList<AreaBean> arrArea;
	/**
	 * These start from Pref in onCreate. address and the three region ids are later overwritten by
	 * the area picker and read by submitDetail, so they hold whatever was last picked or stored.
	 */
	private String userId, mobile, wardID, zoneID,
			areaID, userName, address, email;
	/**
	 * Static, so it is one reference for every instance; each onCreate reassigns it before any
	 * listener can use it.
	 */
	private static InputMethodManager inputManager;
	/**
	 * Stores pos as the "pos" extra. onResume uses it as an index into the side_menu string array
	 * to choose the title, so it must lie within that array's bounds.
	 */
	public static Intent newInstance(Activity activity, int pos) {
		final Intent intent = new Intent(activity, UpdateProfile.class);
		intent.putExtra("pos", pos);
		return intent;
	}

	/**
	 * Stays 0 when the launching intent carries no extras, which selects the first side_menu
	 * title.
	 */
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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All view lookup and listener setup sits in one try block. A failure anywhere is logged,
		// and the setup after that point is skipped.
		try {
			if(getIntent().getExtras()!=null)
			{
				pos=getIntent().getExtras().getInt("pos");
			}
			inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			// Keeps the keyboard hidden on entry, even though the EditTexts can take focus.
			getWindow()
					.setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			overridePendingTransition(R.anim.activity_open_translate,
					R.anim.activity_close_scale);

			// The layout is shared with registration, so the register button is hidden and the
			// update button is shown below.
			setContentView(R.layout.registration);
			((MyApp) getApplication())
					.getTracker(MyApp.TrackerName.APP_TRACKER);
			ViewGroup root = (ViewGroup) findViewById(R.id.rlLayout);
			Utils.setAppFont(getBaseContext(), root);

			btnRegister = (Button) findViewById(R.id.btnRegister);
			btnUpdate = (Button) findViewById(R.id.btnUpdate);
			btnRegister.setVisibility(View.GONE);
			btnUpdate.setVisibility(View.VISIBLE);
			actionBar = getSupportActionBar();
			txtName = (EditText) findViewById(R.id.txtName);
			txtEmail = (EditText) findViewById(R.id.txtEmail);
			txtMobile = (EditText) findViewById(R.id.txtMobile);
			txtAddress = (EditText) findViewById(R.id.txtAddress);
			txtAreaSearch = (EditText) findViewById(R.id.txtAreaSearch);
			imgSearch = (ImageView) findViewById(R.id.imgSearch);
			// USER_ID is read as an int with default 0 and turned into a string. The region ids
			// default to "0" and the name defaults to "N/A" when nothing was stored.
			userId = Pref.getValue(getApplicationContext(), Const.USER_ID, 0)
					+ "";
			mobile = Pref.getValue(getApplicationContext(), Const.MOBILE, "");
			wardID = Pref.getValue(getApplicationContext(), Const.WARD_ID, "0");
			zoneID = Pref.getValue(getApplicationContext(), Const.ZONE_ID, "0");
			areaID = Pref.getValue(getApplicationContext(), Const.AREA_ID, "0");
			userName = Pref.getValue(getApplicationContext(), Const.USER_NAME,
					"N/A");
			address = Pref.getValue(getApplicationContext(), Const.ADDRESS, "");
			email = Pref.getValue(getApplicationContext(), Const.EMAIL, "");

			txtName.setText(userName);
			txtMobile.setText(mobile);
			txtEmail.setText(email);
			txtAddress.setText(address);

			// Empty or whitespace-only search text shows an error toast and sends nothing. With
			// text and a connection, an ApiSearchArea request is started with this activity's
			// handler, so the results come back to handleMessage.
			imgSearch.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
					String areaSearch = txtAreaSearch.getText().toString()
							.trim();
					if (areaSearch.equals("")) {
						Utils.showCustomToast(getApplicationContext(),
								getString(R.string.err_reg_area), Toast.LENGTH_SHORT);
					} else {
						if (WebInterface.isOnline(getApplicationContext())) {
							new ApiSearchArea(UpdateProfile.this, 1,
									handler, areaSearch, 0).execute();
						} else {
							Utils.showCustomToast(getApplicationContext(),
									getString(R.string.no_internet), Toast.LENGTH_LONG);
						}
					}

				}
			});
			// Runs the same search flow as the icon, but only for the keyboard's search action.
			// Returning true consumes that action, while other actions return false so default
			// handling still runs.
			txtAreaSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {

					boolean handled = false;
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						inputManager.hideSoftInputFromWindow(v.getWindowToken(),
								0);
						String areaSearch = txtAreaSearch.getText().toString()
								.trim();
						if (areaSearch.equals("")) {
							Utils.showCustomToast(getApplicationContext(),
									getString(R.string.err_reg_area), Toast.LENGTH_SHORT);
						} else {

							if (WebInterface.isOnline(getApplicationContext())) {
								new ApiSearchArea(UpdateProfile.this,
										1, handler, areaSearch, 0).execute();
							} else {
								Utils.showCustomToast(getApplicationContext(),
										getString(R.string.no_internet), Toast.LENGTH_LONG);
							}
						}
						handled = true;
					}
					return handled;

				}
			});
			btnUpdate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
					submitDetail();

				}
			});
			

		} catch (Exception e) {
			Log.error(this.TAG, e);
		}
	}

	/**
	 * Built during instance initialisation of the activity, so it runs on the UI thread and can
	 * touch views and call finish directly.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:

				// arg2 == 1 marks an area search result, otherwise the profile update finished
				if (msg.arg2 == 1) {
					// The cast is unchecked. A null or empty list goes to the not-found toast
					// rather than opening an empty picker.
					arrArea = (ArrayList<AreaBean>) msg.obj;
					if (arrArea != null && arrArea.size() > 0) {
						ShowArea();
					} else {
						Utils.showCustomToast(
								getApplicationContext(),
								getString(R.string.err_ncmp_areaNotFound),
								Toast.LENGTH_SHORT);
					}
				} else {
					// Any other arg2 counts as a finished profile update: a toast, the closing
					// animation, and finish to leave the screen.
					Utils.showCustomToast(
							getApplicationContext(),
							getString(R.string.profile_update_Sucess),
							Toast.LENGTH_LONG);					
					overridePendingTransition(R.anim.activity_open_scale,
							R.anim.activity_close_translate);
					finish();
				}

				break;

			default:
				break;
			}

		}

	};

	/**
	 * Shows arrArea in a list dialog. Picking a row copies its ids into the shared fields and puts
	 * a readable summary in txtAddress. Cancel dismisses without changing anything.
	 */
	private void ShowArea() {
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(
				new ContextThemeWrapper(this, R.style.Theme_Sherlock_Light));
		builderSingle.setTitle("Select Area");

		final SearchAreaAdapter adapter = new SearchAreaAdapter(this, arrArea);

		builderSingle.setNegativeButton("cancel",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builderSingle.setAdapter(adapter,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the tapped row's index into the same arrArea the adapter shows.
						// Example: picking area A in ward W, zone Z shows "Area:A\nWard:W\nZone:Z"
						// in the field but stores address as "A,W,Z" for the server.
						AreaBean objData = arrArea.get(which);
						String strName = "Area:" + objData.area_Name
								+ "\nWard:" + objData.ward_Name + "\nZone:"
								+ objData.zone_Name;
						txtAddress.setText(strName);
						address = objData.area_Name + "," + objData.ward_Name
								+ "," + objData.zone_Name;
						areaID = objData.area_Id;
						wardID = objData.ward_ID;
						zoneID = objData.zone_ID;

					}
				});
		builderSingle.show();

	}

	/**
	 * Checks run in order (name, email present, email format, mobile) and stop at the first
	 * failure with one toast. Address and region ids come from the fields set in onCreate or by
	 * the picker, not from the form, so editing txtAddress by hand does not change what is sent.
	 */
	private void submitDetail() {

		String name = txtName.getText().toString().trim();
		String email = txtEmail.getText().toString().trim();
		String mobile = txtMobile.getText().toString().trim();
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
		} else {
			UserBean objUser = new UserBean();
			objUser.address = address;
			objUser.areaID = areaID;
			objUser.wardID = wardID;
			objUser.zoneID = zoneID;
			objUser.mobileNo = mobile;
			objUser.contactPersonal = name;
			objUser.emailID = email;
			// The trimmed name fills both contactPersonal and userName.
			objUser.userName = name;
			
			if (WebInterface.isOnline(getApplicationContext())) {
				new ApiUpdateProfile(this, handler, objUser).execute();
			} else {
				Utils.showCustomToast(getApplicationContext(),
						getString(R.string.no_internet), Toast.LENGTH_LONG);
			}
			
		}


	}

	/**
	 * Applies the same closing animation used on the handler's finish path.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.activity_open_scale,
				R.anim.activity_close_translate);
	}

	public void onResume() {
		super.onResume();
		// Utils.setActionBar returns the bar to use, so the field is reassigned before it is
		// configured.
		actionBar = Utils.setActionBar(getBaseContext(), actionBar);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBarTitle();
		actionBar.show();
		String[] title=getResources().getStringArray(R.array.side_menu);
		actionBar.setTitle(title[pos]);
	}

	
	/**
	 * Returns true without inflating any menu resource.
	 */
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
			
		// Opens the url_VBS string resource with an ACTION_VIEW intent. NEW_TASK starts it in a
		// separate task.
		case R.id.action_refresh:			
				String url = getResources().getString(R.string.url_VBS);
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        startActivity(i);
			break;
		}
		// Every branch still passes the item on to the superclass after acting.
		return super.onOptionsItemSelected(item);

	}

	/**
	 * On API 11 and later, the platform's action bar title id is looked up by name; earlier
	 * versions use the ActionBarSherlock title view. An id of 0 means no title view was found and
	 * styling is skipped. Otherwise the title gets the font for MyApp.lang_code and white text.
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
