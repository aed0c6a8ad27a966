/*
 * Runs the screen where a signed-in user files a complaint for one department. The name, mobile
 * and address come from saved preferences, and the problem spinner is filled from local data for
 * the department id passed in the intent. The user can keep the profile address or search for
 * another area, and an empty search falls back to a local word list. Up to two photos are taken or
 * picked, kept as thumbnails in static lists, then sent to ApiNewComplaint with the form.
 * Background tasks report to one Handler, and the camera result relies on the file name left in
 * Const.Image_NAME.
 */
package com.bellevik.ccrs.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.bellevik.ccrs.MyApp;
import com.bellevik.ccrs.R;
import com.bellevik.ccrs.adapter.SearchAreaAdapter;
import com.bellevik.ccrs.adapter.WordAdapter;
import com.bellevik.ccrs.bll.ProblemBll;
import com.bellevik.ccrs.bll.WordBll;
import com.bellevik.ccrs.process.ApiNewComplaint;
import com.bellevik.ccrs.process.ApiSearchArea;
import com.bellevik.ccrs.process.bean.AreaBean;
import com.bellevik.ccrs.process.bean.NewComplaintBean;
import com.bellevik.ccrs.utils.Const;
import com.bellevik.ccrs.utils.Log;
import com.bellevik.ccrs.utils.Pref;
import com.bellevik.ccrs.utils.Storage;
import com.bellevik.ccrs.utils.Utils;
import com.bellevik.ccrs.utils.WebInterface;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Holds the form state in fields (ids, address, problem list) that the handler, dialogs and
 * submitComplaint all read and write. The image lists are static so that they outlive a recreated
 * screen.
 */
public class NewComplaint extends SherlockActivity {
	private String TAG = getClass().getSimpleName();
	private TextView txtName, txtMobile, txtAddress, txtProbCat;
	private EditText txtAreaSearch, txtRemarks, txtAddressNew;
	private Spinner txtProb;
	private ActionBar actionBar;
	private ImageView imgSearch, btnSubmit, btnCapture;
	/**
	 * Stays true until the problem list has loaded once. It is saved across restarts so that the
	 * images of an unfinished complaint are not thrown away.
	 */
	private boolean IsLoad = true;
	/**
	 * All ids start as "0" and are set from preferences or from the area chosen in a dialog. The
	 * address stays "" only while "other" is chosen and no area has been picked, which
	 * submitComplaint rejects.
	 */
	private String zoneID = "0", probID = "0", areaID = "0", wardID = "0",
			deptId = "0", name, mobile, address="";
	/**
	 * Photo thumbnails to attach, shared with onActivityResult and loadImage. It is set to null on
	 * a fresh start and after a successful submit.
	 */
	public static ArrayList<Bitmap> arrBit = null;
	public static ArrayList<String> arrBitLatLong = null;
	private ArrayList<AreaBean> arrArea;
	private ArrayList<AreaBean> arrProblems;
	/**
	 * Request codes matched in onActivityResult. Only IMAGE_CAPTURE is passed to
	 * startActivityForResult in this class.
	 */
	private static final int IMAGE_PICK = 881;
	private static final int IMAGE_CAPTURE = 882;
	private LinearLayout llImageContainer;
	private RadioGroup radioAddress;
	private String actTitle = "";

	/**
	 * Builds the launch intent with "pos". onCreate reads the "DeptId" and "DeptName" extras
	 * instead, so callers must add those for the problem list and title to load.
	 */
	public static Intent newInstance(Activity act, int pos) {

		Intent intent = new Intent(act, NewComplaint.class);
		intent.putExtra("pos", pos);
		return intent;
	}

	/**
	 * Fetches the app tracker before the activity starts, pairing with reportActivityStop in
	 * onStop.
	 */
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

	/**
	 * Everything after super.onCreate is inside one try, so any failure is only logged and leaves
	 * the screen partly wired.
	 */
	@SuppressLint("InlinedApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			requestWindowFeature(Window.FEATURE_ACTION_BAR);
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			overridePendingTransition(R.anim.activity_open_translate,
					R.anim.activity_close_scale);

			// Asks the user to turn on location when no fix is possible, because submitComplaint
			// and photo names read the GPS.
			if (!MyApp.gps.canGetLocation()) {
				MyApp.gps.enableSettingsAlert(this);
			}
			// Both values may be null if the caller did not add them; deptId then reaches
			// ProblemBll as null.
			deptId = getIntent().getStringExtra("DeptId");
			actTitle = getIntent().getStringExtra("DeptName");

			inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

			setContentView(R.layout.new_complaint);
			((MyApp) getApplication()).getTracker(MyApp.TrackerName.APP_TRACKER);
			ViewGroup root = (ViewGroup) findViewById(R.id.rlLayout);
			Utils.setAppFont(getBaseContext(), root);
			actionBar = getSupportActionBar();
			txtProb = (Spinner) findViewById(R.id.txtProb);
			txtProbCat = (TextView) findViewById(R.id.txtProbCat);
			txtName = (TextView) findViewById(R.id.txtName);
			txtMobile = (TextView) findViewById(R.id.txtMobile);
			txtAreaSearch = (EditText) findViewById(R.id.txtAreaSearch);
			txtAddress = (TextView) findViewById(R.id.txtAddress);
			txtRemarks = (EditText) findViewById(R.id.txtRemarks);
			txtAddressNew = (EditText) findViewById(R.id.txtAddressNew);

			imgSearch = (ImageView) findViewById(R.id.imgSearch);
			btnSubmit = (ImageView) findViewById(R.id.btnSubmit);
			btnCapture = (ImageView) findViewById(R.id.btnCapture);
			llImageContainer = (LinearLayout) findViewById(R.id.llImageContainer);

			// "-N/A-" is shown when a value was never saved. It is not empty, so the name and
			// mobile checks in submitComplaint pass for it.
			mobile = Pref.getValue(getApplicationContext(), Const.MOBILE,
					"-N/A-");
			name = Pref.getValue(getApplicationContext(), Const.USER_NAME,
					"-N/A-");
			address = Pref.getValue(getApplicationContext(), Const.ADDRESS,
					"-N/A-");
			txtMobile.setText(mobile);
			txtName.setText(name);
			txtAddress.setText(address);
			// The profile location ids are the defaults until the user picks another area.
			wardID = Pref.getValue(getApplicationContext(), Const.WARD_ID, "0");
			zoneID = Pref.getValue(getApplicationContext(), Const.ZONE_ID, "0");
			areaID = Pref.getValue(getApplicationContext(), Const.AREA_ID, "0");
			radioAddress = (RadioGroup) findViewById(R.id.radioAddress);
			// Switching back to the profile address restores both the text and the ids from
			// preferences. Choosing "other" clears the address to "" so that submit blocks until
			// an area is picked.
			radioAddress
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							switch (checkedId) {
							case R.id.rdPersonal:
								// use the address saved in the profile
								txtAreaSearch.setVisibility(View.GONE);
								txtAreaSearch.setText("");
								txtAddressNew.setVisibility(View.GONE);
								txtAddressNew.setText("");
								address = Pref.getValue(
										getApplicationContext(),
										Const.ADDRESS, "-N/A-");
								txtAddress.setText(address);
								wardID = Pref.getValue(
										getApplicationContext(), Const.WARD_ID,
										"0");
								zoneID = Pref.getValue(
										getApplicationContext(), Const.ZONE_ID,
										"0");
								areaID = Pref.getValue(
										getApplicationContext(), Const.AREA_ID,
										"0");
								break;
							case R.id.rdOther:
								// let the user search for another area
								txtAreaSearch.setVisibility(View.VISIBLE);
								address = "";
								txtAddress.setText(address);
								txtAddressNew.setText("");
								txtAddressNew.setVisibility(View.GONE);

								break;
							}
						}
					});
			// Restores the form after recreation. The spinner index is saved as a string, hence
			// parseInt. The spinner has no adapter yet at this point, so the handler selects by
			// probID once the list loads.
			if (savedInstanceState != null) {
				IsLoad = savedInstanceState.getBoolean("IsLoad");
				txtProbCat.setText(savedInstanceState.getString("txtProbCat"));
				txtProb.setSelection(Integer.parseInt(savedInstanceState
						.getString("txtProb")));
				probID = savedInstanceState.getString("probID");
				txtRemarks.setText(savedInstanceState.getString("txtRemarks"));
			}
			// IsLoad is true only on a fresh screen, or after a restart where the problem list
			// never loaded. It clears the static image lists and pending image name. The problem
			// list load is queued on every create, a restart included.
			if (IsLoad) {

				Const.Image_NAME = "";
				arrBit = null;
				arrBitLatLong = null;
			}
			// Posts the problem-list load to the handler (arg2 5, arg1 1) instead of running it
			// inline, so it runs after onCreate returns.
			Message msg = new Message();
			msg.what = 0;
			msg.arg1 = 1;
			msg.arg2 = 5;
			handler.sendMessage(msg);

			// The search icon and the keyboard search action run the same check: blank text shows
			// an error, and otherwise ApiSearchArea runs only when online, with its result
			// expected back in the arg2 == 4 branch.
			imgSearch.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String areaSearch = txtAreaSearch.getText().toString()
							.trim();
					if (areaSearch.equals("")) {
						Utils.showCustomToast(getApplicationContext(),
								getString(R.string.err_reg_area),
								Toast.LENGTH_SHORT);
					} else {
						if (WebInterface
								.isOnline(getApplicationContext())) {
							new ApiSearchArea(NewComplaint.this,
									4, handler,
									areaSearch, 0).execute();
						} else {
							Utils.showCustomToast(
									getApplicationContext(),
									getString(R.string.no_internet),
									Toast.LENGTH_LONG);
						}
					}
				}
			});

			txtAreaSearch
					.setOnEditorActionListener(new OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							// Returning true only for the search action consumes it, and other
							// editor actions keep their default behaviour.
							if (actionId == EditorInfo.IME_ACTION_SEARCH) {
								inputManager.hideSoftInputFromWindow(v
										.getWindowToken(), 0);
								String areaSearch = txtAreaSearch.getText()
										.toString().trim();
								if (areaSearch.equals("")) {
									Utils.showCustomToast(
											getApplicationContext(),
											getString(R.string.err_reg_area),
											Toast.LENGTH_SHORT);
								} else {
									if (WebInterface
											.isOnline(getApplicationContext())) {
										new ApiSearchArea(NewComplaint.this,
												4, handler,
												areaSearch, 0).execute();
									} else {
										Utils.showCustomToast(
												getApplicationContext(),
												getString(R.string.no_internet),
												Toast.LENGTH_LONG);
									}
								}

								return true;
							}
							return false;
						}
					});

			// Checks the network before validating, and submitComplaint checks it again just
			// before sending.
			btnSubmit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (WebInterface.isOnline(getApplicationContext())) {
						submitComplaint();
					} else {
						Utils.showCustomToast(getApplicationContext(),
								getString(R.string.no_internet),
								Toast.LENGTH_LONG);
					}
				}
			});

			// Recreates the lists after they were nulled above or after a submit, so add calls in
			// onActivityResult find a list.
			if (arrBit == null) {
				arrBit = new ArrayList<Bitmap>();
			}
			if (arrBitLatLong == null) {
				arrBitLatLong = new ArrayList<String>();
			}
			// The limit is two images: at size 2 a toast is shown and no chooser opens.
			btnCapture.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (arrBit != null && arrBit.size() < 2) {
						ShowCamChoice();
					} else {
						Utils.showCustomToast(getApplicationContext(),
								getString(R.string.cap_limit_exceed),
								Toast.LENGTH_SHORT);
					}
				}
			});
		} catch (Exception e) {
			Log.error(TAG, e);
		}
	}

	/**
	 * Swaps in the closing animation pair, matching the opening pair set in onCreate.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		overridePendingTransition(R.anim.activity_open_scale,
				R.anim.activity_close_translate);
	}

	/**
	 * The action bar is set up on every resume because Utils.setActionBar may return a new
	 * instance. loadImage redraws the thumbnails, including ones that onActivityResult added just
	 * before resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		actionBar = Utils.setActionBar(getBaseContext(), actionBar);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBarTitle();

		actionBar.setTitle(actTitle);
		actionBar.show();
		loadImage();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * All results arrive as what == 0, and arg2 selects the kind: 5 problem list, 4 area search, 6
	 * submit. For 5 and 6, arg1 == 1 marks success.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (msg.arg2 == 5) {
					// load the problem list of the department
					if (msg.arg1 == 1) {
						// Reads problems for the current language and department. An empty or null
						// list leaves IsLoad true and the spinner without an adapter.
						arrProblems = new ProblemBll(getApplicationContext())
								.selectProblem(MyApp.lang_code, deptId);
						if (arrProblems != null && arrProblems.size() > 0) {
							IsLoad = false;
							SearchAreaAdapter adapter = new SearchAreaAdapter(
									NewComplaint.this, arrProblems, 1);
							txtProb.setAdapter(adapter);
							// After a restart the spinner comes back to the problem kept in probID.
							for (int i = 0; i < arrProblems.size(); i++)
								if (probID.equals(arrProblems.get(i).area_Id))
									txtProb.setSelection(i);

							// Each selection copies the name into txtProbCat and the id into
							// probID, which submitComplaint sends. The selected row's label is
							// recoloured white.
							txtProb.setOnItemSelectedListener(new OnItemSelectedListener() {

								@Override
								public void onItemSelected(
										AdapterView<?> parent, View view,
										int which, long id) {
									AreaBean objData = arrProblems.get(which);
									String strName = objData.area_Name;
									txtProbCat.setText(strName);
									probID = objData.area_Id;
									((TextView) txtProb.getSelectedView()
											.findViewById(R.id.txtMenuName))
											.setTextColor(Color.WHITE);

								}

								@Override
								public void onNothingSelected(
										AdapterView<?> arg0) {

								}
							});

						}
					}
				} else if (msg.arg2 == 4) {
					// result of the area search
					arrArea = (ArrayList<AreaBean>) msg.obj;
					// A non-empty list opens the area picker. An empty or null result falls back
					// to the local word list so that ward and zone can still be chosen.
					if (arrArea != null && arrArea.size() > 0) {

						ShowArea();
					} else {
						Utils.showCustomToast(getApplicationContext(),
								getString(R.string.err_ncmp_areaNotFound),
								Toast.LENGTH_SHORT);
						ShowWord();
					}
				} else if (msg.arg2 == 6) {
					// result of the complaint submission
					if (msg.arg1 == 1) {
						String token = (String) msg.obj;

						// The token, when present, is shown after the success text through the
						// format string.
						if (token != null && !token.equals("")) {
							Utils.showCustomToast(
									getApplicationContext(),
									getString(R.string.ncmp_submit_sucess)
											+ "\n"
											+ String.format(
													getString(R.string.ncmp_submit_sucess_token),
													token), Toast.LENGTH_LONG);
						} else {
							Utils.showCustomToast(getApplicationContext(),
									getString(R.string.ncmp_submit_sucess),
									Toast.LENGTH_LONG);
						}

						// After a successful submit, the shared image state and the city flag are
						// reset so that the next complaint starts empty, and the screen closes.
						arrBit = null;
						arrBitLatLong = null;
						Const.Image_NAME = "";
						Const.inCity = false;

						finish();
					} else {
						Utils.showCustomToast(getApplicationContext(),
								getString(R.string.ncmp_submit_fail),
								Toast.LENGTH_LONG);

					}
				}
			}
		};
	};

	/**
	 * Lists the searched areas in a dialog. Picking one sets the shown text to three labelled
	 * lines, the address to a comma-joined "area,ward,zone", and the three ids used by submit.
	 */
	private void ShowArea() {
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(
				new ContextThemeWrapper(this, R.style.Theme_Sherlock_Light));
		TextView txt = new TextView(this);
		txt.setText(getString(R.string.dialog_com_title_area));
		txt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_launcher, 0,
				0, 0);
		txt.setTextAppearance(getApplicationContext(), R.style.BlackTextB);
		txt.setGravity(Gravity.CENTER_VERTICAL);
		txt.setTextSize(15);
		txt.setTypeface(MyApp.font);
		txt.setCompoundDrawablePadding(5);
		txt.setPadding(7, 7, 7, 7);
		builderSingle.setCustomTitle(txt);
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
						AreaBean objData = arrArea.get(which);
						String strName = "Area:" + objData.area_Name
								+ "\nWard:" + objData.ward_Name + "\nZone:"
								+ objData.zone_Name;
						txtAddress.setText(strName);
						txtAddress.setVisibility(View.VISIBLE);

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
	 * Offers every word from WordBll when the area search finds nothing. arrArea is replaced with
	 * that list, so the click handler indexes the same data the adapter shows.
	 */
	private void ShowWord() {
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(
				new ContextThemeWrapper(this, R.style.Theme_Sherlock_Light));
		builderSingle.setTitle("Select word");

		arrArea = new WordBll(this).selectWord();
		final WordAdapter adapter = new WordAdapter(this, arrArea);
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
						AreaBean objData = arrArea.get(which);

						txtAddress.setText(objData.ward_Name + ","
								+ objData.zone_Name);

						// Builds the address from the typed search text plus the chosen ward and
						// zone, for example "Main St,Ward 3,East". It then shows it in an editable
						// field.
						address = txtAreaSearch.getText().toString() + ","
								+ objData.ward_Name + "," + objData.zone_Name;
						txtAddressNew.setText(address);
						txtAddressNew.setVisibility(View.VISIBLE);
						txtAddressNew.setFocusableInTouchMode(true);
						areaID = objData.area_Id;
						wardID = objData.ward_ID;
						zoneID = objData.zone_ID;
					}
				});
		builderSingle.show();

	}

	/**
	 * Offers camera or gallery. Item 0 launches the camera with a file path that onActivityResult
	 * later decodes, and any other item opens CustomGallary without waiting for a result.
	 */
	private void ShowCamChoice() {
		String[] items = getResources().getStringArray(
				R.array.dialog_cam_option);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.select_dialog_item, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Use super class to create the View
				View v = super.getView(position, convertView, parent);
				((TextView) v).setTextAppearance(NewComplaint.this,
						R.style.BlackTextB);
				((TextView) v).setTypeface(MyApp.font);
				return v;
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(this, R.style.Theme_Sherlock_Light));
		TextView txt = new TextView(this);
		txt.setText(getString(R.string.dia_cam_title));
		txt.setTextAppearance(getApplicationContext(), R.style.BlackTextB);
		txt.setGravity(Gravity.CENTER_VERTICAL);
		txt.setCompoundDrawablePadding(5);
		txt.setTextSize(15);
		txt.setTypeface(MyApp.font);
		txt.setPadding(7, 7, 7, 7);
		builder.setCustomTitle(txt);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				if (item == 0) {
					try {

						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// Ensures the image folder exists before the camera is told to write into
						// it.
						Storage.verifyImagePath();
						arrBitLatLong = null;

						String latLong = "";

						// With a fix such as latitude 12.97 and longitude 77.59, latLong becomes
						// "12.97_77.59" and the name ends "@12.97_77.59.png". With no fix the "@"
						// part is left out.
						if (MyApp.gps.canGetLocation()) {
							latLong = MyApp.gps.getLatitude() + "_"
									+ MyApp.gps.getLongitude();
						}
						// the location, when known, is kept in the file name after "@"
						if (latLong == null || latLong.equals("")) {
							Const.Image_NAME = System.currentTimeMillis() + "_"
									+ new SimpleDateFormat("yyyy_MM_dd")
											.format(new Date()) + ".png";
						} else {
							Const.Image_NAME = System.currentTimeMillis() + "_"
									+ new SimpleDateFormat("yyyy_MM_dd")
											.format(new Date()) + "@" + latLong
									+ ".png";
						}
						// The camera writes the full photo to Images_DIR/Image_NAME. Image_NAME
						// must survive until onActivityResult reads it, which is why it is a
						// shared static.
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(Const.Images_DIR
										+ File.separator + Const.Image_NAME)));
						startActivityForResult(intent, IMAGE_CAPTURE);

					} catch (Exception e) {
						e.printStackTrace();
						Log.error(this.getClass().getSimpleName(), e);
					}
				} else {
					Intent intent = new Intent(NewComplaint.this,
							CustomGallary.class);
					startActivity(intent);

				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();

	}

	/**
	 * Validates in a fixed order and shows only the first failing message. It then fills a
	 * NewComplaintBean and sends it together with the thumbnails.
	 */
	private void submitComplaint() {
		// Position 0 counts as no problem chosen, so the first row of the list can never be
		// submitted.
		if (txtProb.getSelectedItemPosition() == 0) {
			Utils.showCustomToast(getApplicationContext(),
					getString(R.string.err_ncmp_SelectProb), Toast.LENGTH_SHORT);
		} else if (txtName.getText().toString().equals("")) {
			Utils.showCustomToast(getApplicationContext(),
					getString(R.string.err_reg_name), Toast.LENGTH_SHORT);
		} else if (txtMobile.getText().toString().equals("")) {
			Utils.showCustomToast(getApplicationContext(),
					getString(R.string.err_reg_mobile), Toast.LENGTH_SHORT);
		} else if (address.equals("")) {
			Utils.showCustomToast(getApplicationContext(),
					getString(R.string.txt_Knw_your), Toast.LENGTH_SHORT);
		} else {
			NewComplaintBean objComplaint = new NewComplaintBean();
			objComplaint.compMobile = txtMobile.getText().toString().trim();
			objComplaint.complName = txtName.getText().toString().trim();
			// The same address string goes into both complAddress and locationAddr, and the name
			// also fills complContact.
			objComplaint.complAddress = address;
			objComplaint.complEmailID = Pref.getValue(getApplicationContext(),
					Const.EMAIL, "");
			objComplaint.problemID = probID;
			objComplaint.complContact = txtName.getText().toString().trim();
			objComplaint.wardID = wardID;
			objComplaint.areaID = areaID;
			objComplaint.locationAddr = address;
			objComplaint.remarks = txtRemarks.getText().toString().trim();
			if (arrBitLatLong != null && arrBitLatLong.size() >= 1) {
				String fName = arrBitLatLong.get(0);
				if (fName.contains("@")) {
					fName = fName.split("@")[1];

					objComplaint.latitude = fName.split("_")[0];
					objComplaint.longitude = fName.split("_")[1];
				}
			} else {
				objComplaint.longitude = MyApp.gps.getLongitude() + "";
				objComplaint.latitude = MyApp.gps.getLatitude() + "";
			}
			

			if (WebInterface.isOnline(this)) {
				new ApiNewComplaint(NewComplaint.this,
						6, handler, objComplaint, arrBit)
						.execute();
			} else {
				Utils.showCustomToast(getApplicationContext(),
						getString(R.string.no_internet), Toast.LENGTH_LONG);

			}
		}
	}

	/**
	 * Returns true without inflating a menu, so only the home button appears.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Home closes the screen. action_refresh opens the website, although no menu is inflated here
	 * to show it.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.action_refresh:
			Utils.ShowWebsite(getApplicationContext());
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Finds the action bar title view, the platform one from Honeycomb on and the library one
	 * before it, then applies the language font in white. getIdentifier returns 0 when the id is
	 * missing, so the titleId > 0 check skips styling.
	 */
	public void actionBarTitle() {
		int titleId;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			titleId = getResources().getIdentifier("action_bar_title", "id",
					"android");
		} else {
			titleId = R.id.abs__action_bar_title;

		}

		if (titleId > 0) {
			TextView titleView = (TextView) findViewById(titleId);
			titleView
					.setTypeface(Utils.getFont(getBaseContext(), MyApp.lang_code));
			titleView.setTextColor(Color.WHITE);
		}
	}

	/**
	 * Only RESULT_OK adds an image. Every other result clears Image_NAME so that a stale camera
	 * path is not reused.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case IMAGE_PICK:

				// Gallery images are decoded at full size and then squeezed to 100x100 without
				// filtering.
				Bitmap bmp = Bitmap.createScaledBitmap(imageFromGallery(
						resultCode, data), 100, 100, false);
				arrBit.add(bmp);

				break;
			case IMAGE_CAPTURE:
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				// Only a 100x100 thumbnail is kept, so the photo is decoded at 1/8 of its size.
				options.inSampleSize = 8;
				// inSampleSize 8 turns a 3264x2448 photo into about 408x306 pixels before the
				// final 100x100 scale.
				Bitmap bitmap = BitmapFactory.decodeFile(Const.Images_DIR
						+ File.separator + Const.Image_NAME, options);

				// Camera images are reduced to 100x100 px thumbnails, filtered, before being
				// kept in memory. A file the camera did not write decodes to null and adds none.
				if (bitmap != null) {
					bitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
					arrBit.add(bitmap);
				}
				Const.Image_NAME = "";
				arrBitLatLong = null;
				break;
			}

		} else if (resultCode == RESULT_CANCELED) {
			Const.Image_NAME = "";
		} else {
			Const.Image_NAME = "";

		}
	}

	/**
	 * Rebuilds the thumbnail row from arrBit each time, so the views always match the list order.
	 * An empty or null list clears the row.
	 */
	private void loadImage() {

		if (arrBit != null && arrBit.size() > 0) {
			btnCapture.setImageResource(R.drawable.btn_camera_more);
			llImageContainer.removeAllViews();
			for (int i = 0; i < arrBit.size(); i++) {
				ImageView imgC = new ImageView(this);
				RelativeLayout.LayoutParams paramsC = new RelativeLayout.LayoutParams(
						100, 100);
				imgC.setLayoutParams(paramsC);
				imgC.setScaleType(ScaleType.FIT_XY);
				imgC.setPadding(5, 5, 5, 5);
				imgC.setImageBitmap(arrBit.get(i));
				// Each view is tagged with its list index as a string, which the long-press
				// handler uses to remove the matching bitmap.
				imgC.setTag(i + "");
				// a long press offers to remove the image
				imgC.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						final String str = (String) v.getTag();
						new AlertDialog.Builder(
								NewComplaint.this)
								.setIcon(
										android.R.drawable.ic_dialog_info)
								.setTitle(R.string.dialog_title_imgRmv_ttl)
								.setMessage(
										getString(R.string.dialog_title_imgRmv_msg))
								.setPositiveButton(R.string.dialog_Yes,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												Log.print("------- removed Image "
														+ str);
												// Removing by index shifts later images down. With
												// tags "0" and "1", removing "0" moves the second
												// image to index 0, and the rebuild in loadImage
												// retags it "0".
												arrBit.remove(Integer
														.parseInt(str));
												loadImage();

											}
										})
								.setNegativeButton(R.string.dialog_No, null)
								.show();

						return true;
					}
				});
				llImageContainer.addView(imgC);

			}
		} else {
			llImageContainer.removeAllViews();
		}
	}

	/**
	 * Resolves the picked content Uri to a file path through the MediaStore DATA column, then
	 * decodes that file.
	 */
	private Bitmap imageFromGallery(int resultCode, Intent data) {
		Uri selectedImage = data.getData();
		String[] filePathColumn = { MediaStore.Images.Media.DATA };

		// Get the cursor
		Cursor cursor = getContentResolver().query(selectedImage,
				filePathColumn, null, null, null);
		// Move to first row
		cursor.moveToFirst();

		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		String profile_Path = cursor.getString(columnIndex);
		cursor.close();
		return BitmapFactory.decodeFile(profile_Path);
	}

	/**
	 * Returns the file path for an image Uri using an activity-managed cursor, reading the DATA
	 * column of the first row.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * Saves the department, load flag, problem text, spinner position, remarks and probID, which
	 * onCreate reads back.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		Log.print(TAG, "---onSaveInstanceState");
		outState.putString("DeptId", deptId);
		outState.putString("DeptName", actTitle);
		outState.putBoolean("IsLoad", IsLoad);
		outState.putString("txtProbCat", txtProbCat.getText().toString());
		outState.putString("txtProb", txtProb.getSelectedItemPosition() + "");
		outState.putString("txtRemarks", txtRemarks.getText().toString());
		outState.putString("probID", probID);
	}

	/**
	 * Runs after onCreate, so these values replace the intent extras for later use, mainly the
	 * title set in onResume.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedState) {
		Log.print(TAG, "--------onRestoreInstanceState");

		deptId = savedState.getString("DeptId");
		actTitle = savedState.getString("DeptName");
		IsLoad = savedState.getBoolean("IsLoad", IsLoad);

	}

	/**
	 * Set in onCreate and used by the search action to hide the keyboard.
	 */
	private static InputMethodManager inputManager;

}
