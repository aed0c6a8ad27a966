/*
 * Hosts the dashboard. onStart measures the screen to size the department pager, fills the today
 * and tomorrow labels and weather, and starts background jobs that load problems and wards into
 * the local database. On first setup both tables are downloaded; later a sync call reports which
 * tables changed, and only those are refetched. Handlers receive the job results keyed by message
 * arg2. The problems and wards branches each set a stored flag, and the last sync time and setup
 * flag are saved only once both are true. onResume reverse-geocodes the location into the city
 * label.
 */
package com.bellevik.ccrs.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellevik.ccrs.MyApp;
import com.bellevik.ccrs.R;
import com.bellevik.ccrs.bll.ProblemBll;
import com.bellevik.ccrs.bll.WordBll;
import com.bellevik.ccrs.process.ApiGetSync;
import com.bellevik.ccrs.process.GetWhether;
import com.bellevik.ccrs.process.GetWhetherForcast;
import com.bellevik.ccrs.process.UpdateDBProblems;
import com.bellevik.ccrs.process.UpdateDBWards;
import com.bellevik.ccrs.utils.Const;
import com.bellevik.ccrs.utils.CurrentLocationTracker;
import com.bellevik.ccrs.utils.LocationAddress;
import com.bellevik.ccrs.utils.Log;
import com.bellevik.ccrs.utils.Pref;
import com.bellevik.ccrs.utils.Storage;
import com.bellevik.ccrs.utils.Utils;
import com.bellevik.ccrs.utils.WebInterface;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class MainDashFragment extends Fragment {

	private View v;
	private TextView txtTemp, txtTodate;
	private TextView txtCity;

	private String TAG = this.getClass().getSimpleName();

	private PagerAdapter pagerAdapter;
	private ViewPager viewPager;
	private CirclePageIndicator mIndicator;

	/**
	 * Page index given to the constructor, -1 otherwise; written to the saved state under "mPos".
	 */
	private int mPos = -1;

	private TextView imgWHDay1, imgWHDay2;

	/**
	 * Request code matched in onActivityResult for the camera capture.
	 */
	private static final int IMAGE_CAPTURE = 882;

	/**
	 * Shared label format, weekday abbreviation then day-month, used for both today and tomorrow.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat(
			"E, dd-MM");

	/**
	 * setTempImage draws its first element as tomorrow's icon once it holds at least two bitmaps,
	 * and otherwise starts a forecast fetch.
	 */
	public static ArrayList<Bitmap> arrBitmap;

	/**
	 * Each flag records that one table is stored; whichever handler finishes second persists the
	 * sync time and the setup flag.
	 */
	boolean mProblemsStored = false, mWardsStored = false;
	/**
	 * On first setup this default is what gets persisted; syncHandler replaces it with the value
	 * reported by the sync call.
	 */
	String lastSyncTime = "1753-01-01 00:00:00";
	boolean isTablet = false;

	private Date d = null;
	/**
	 * Holds today's date; setTempImage moves it forward a day and back again, so it must be set
	 * before that call.
	 */
	private Calendar gc = null;
	private String current_dt = "";

	private LinearLayout powerdByLayout;

	public MainDashFragment() {
	}

	public MainDashFragment(int i) {
		mPos = i;
	}

	/**
	 * arg2 15 carries the problem list from UpdateDBProblems (created with 15), arg2 12 means
	 * GetWhether stored the temperature, and arg2 13 means the forecast fetch finished.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 0) {

				if (msg.arg2 == 15) {

					/* store values */
					try {

						// Clearing first makes the stored problems exactly the received list, with
						// no rows left over from an earlier load.
						new ProblemBll(getActivity()).removeAll();

						new ProblemBll(getActivity())
								.insertProblems((ArrayList) msg.obj);

						mProblemsStored = true;

						// Until both tables are stored the setup flag stays false, so an
						// incomplete first download is repeated on the next start.
						if (mWardsStored) {

							Pref.setValue(getActivity(),
									Const.LAST_SYNC_TIME,
									lastSyncTime);

							Pref.setValue(getActivity(),
									Const.IS_FirstDBSet, true);

						}

						// Refreshes the temperature label, showing 20 when none has been stored
						// yet.
						if (txtTemp != null)
							txtTemp.setText(Pref.getValue(getActivity()
									.getApplicationContext(),
									Const.TEMPERATURE, "20")
									+ "\u00B0C");

					} catch (Exception e) {
						e.printStackTrace();
						Log.error(getClass().getSimpleName(),
								e.getMessage());
					}

				}

				if (msg.arg2 == 12 && txtTemp != null) {
					txtTemp.setText(Pref.getValue(getActivity()
							.getApplicationContext(), Const.TEMPERATURE, "20")
							+ "\u00B0C");
				}

				if (msg.arg2 == 13) {
					try {
						setTempImage();
					} catch (Exception e) {
						e.printStackTrace();
						Log.error(getClass().getSimpleName(),
								e.getMessage());
					}

				}
			}

		}

	};

	/**
	 * Receives the ward list under arg2 998 from UpdateDBWards and mirrors the problems branch of
	 * handler, with the same arg2 13 branch for the forecast.
	 */
	Handler wardHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			if (msg.what == 0) {
				if (msg.arg2 == 998) {

					/* store values */
					new WordBll(getActivity()).removeAll();

					new WordBll(getActivity())
							.insertWord((ArrayList) msg.obj);

					mWardsStored = true;

					if (mProblemsStored) {

						Pref.setValue(getActivity(),
								Const.LAST_SYNC_TIME, lastSyncTime);

						Pref.setValue(getActivity(),
								Const.IS_FirstDBSet, true);

					}
					try {
						if (txtTemp != null)
							txtTemp.setText(Pref.getValue(getActivity()
									.getApplicationContext(),
									Const.TEMPERATURE, "20")
									+ "\u00B0C");

					} catch (Exception e) {
						e.printStackTrace();
						Log.error(getClass().getSimpleName(),
								e.getMessage());
					}

				}

				if (msg.arg2 == 13) {
					try {
						setTempImage();
					} catch (Exception e) {
						e.printStackTrace();
						Log.error(getClass().getSimpleName(),
								e.getMessage());
					}

				}

			}

		}

	};

	@Override
	public void onStart() {
		super.onStart();

		GoogleAnalytics.getInstance(this.getActivity()).reportActivityStart(
				this.getActivity());

		// With no stored version code (-1) and no sync time yet, the saved ward, zone, area and
		// address are reset and the user is prompted; the version code is then stored, so this
		// runs once.
		int version_code = Pref.getValue(getActivity(),
				Const.APP_VERSION_CODE, -1);
		if (version_code == -1) {

			String syncTime = Pref.getValue(getActivity(),
					Const.LAST_SYNC_TIME, "");
			if (syncTime.equals("")) {

				Pref.setValue(getActivity(), Const.WARD_ID, "0");
				Pref.setValue(getActivity(), Const.ZONE_ID, "0");
				Pref.setValue(getActivity(), Const.AREA_ID, "0");
				Pref.setValue(getActivity(), Const.ADDRESS, "");

				Toast.makeText(getActivity(),
						"Please update your profile address as wards are updated.",
						Toast.LENGTH_LONG).show();
			}

			try {
				Pref.setValue(getActivity(), Const.APP_VERSION_CODE,
						getActivity()
								.getPackageManager()
								.getPackageInfo(getActivity().getPackageName(),
										0).versionCode);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

		}

		getActivity().getActionBar().setTitle(getString(R.string.app_name));

		try {

			// v is inflated in onCreateView, which runs before onStart, so the lookups here find
			// the layout.
			ViewGroup root = (ViewGroup) v.findViewById(R.id.rlLayout);

			Utils.setAppFont(getActivity().getBaseContext(), root);
			// Location ==============
			MyApp.gps = new CurrentLocationTracker(getActivity());

			powerdByLayout = (LinearLayout) v.findViewById(R.id.powerBy);
			txtTodate = (TextView) v.findViewById(R.id.txtTodate);

			txtCity = (TextView) v.findViewById(R.id.txtCity);
			txtTemp = (TextView) v.findViewById(R.id.txtTemp);
			imgWHDay1 = (TextView) v.findViewById(R.id.imgWHDay1);
			imgWHDay2 = (TextView) v.findViewById(R.id.imgWHDay2);

			powerdByLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					visitVBSoft();

				}
			});
			// setTempImage below shifts gc by a day, so gc must be set first.
			d = new Date();
			gc = new GregorianCalendar();
			gc.setTime(d);

			current_dt = sdf.format(gc.getTime());

			setTempImage();

			Point size = getScreenSize();

			// DashFragment reads screen_height and iconHeight to compute its rows; the height is
			// the real display height less 200 pixels.
			Const.screen_width = size.x;
			Const.screen_height = size.y - 200;
			Log.print("------------ Height :"
					+ Const.screen_height);

			Const.iconHeight = getResources().getDrawable(R.drawable.ic_launcher)
					.getIntrinsicHeight();
			// Pages are the icon count divided by rows, plus one; e.g. height 1000 and icon 100
			// give 10 rows, and 25 icons give 25/10+1 = 3 pages. On tablets the extra page is
			// dropped, and iconHeight is set to 35 only after cnt is computed, so it only affects
			// later readers such as DashFragment.
			int cnt = Math.round(Const.screen_height / Const.iconHeight);
			Const.NoofPager = Const.icons_dept_0.length / cnt + 1;
			isTablet = getResources().getBoolean(R.bool.isTablet);
			if (isTablet) {
				Const.iconHeight = 35;
				Const.NoofPager = Const.icons_dept_0.length / cnt;
				android.util.Log.v("Pages", "No of pages " + Const.NoofPager);
			}

			viewPager = (ViewPager) v.findViewById(R.id.pager);
			mIndicator = (CirclePageIndicator) v.findViewById(R.id.indicator);

			boolean isDBset = Pref.getValue(getActivity(),
					Const.IS_FirstDBSet, false);

			// Before setup completes, both tables are downloaded whole; afterwards only the sync
			// check runs. Offline, nothing is fetched and the flag stays unchanged until a later
			// start.
			if (!isDBset) {

				if (WebInterface.isOnline(getActivity())) {

					new UpdateDBProblems(getActivity(), 15, handler)
							.execute();
					new UpdateDBWards(getActivity(), 998, wardHandler).execute();

					Pref.setValue(getActivity(), "progressShown", true);

				}

			} else {

				if (WebInterface.isOnline(getActivity())) {

					new ApiGetSync(getActivity(), 997, syncHandler)
							.execute();

					Pref.setValue(getActivity(), "progressShown", true);
				}

			}

			if (WebInterface.isOnline(getActivity())) {

				// The temperature fetch reports to handler with arg2 12, which refreshes the
				// label.
				new GetWhether(getActivity(), handler, 12).execute();
			}

			imgWHDay2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					try {

						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);

						Storage.verifyImagePath();
						// The file name is the current millis and date, with "@" and
						// latitude_longitude appended when a location is available.
						String latLong = "";
						// Send current latitude longitude with photo
						if (MyApp.gps.canGetLocation()) {

							latLong = MyApp.gps.getLatitude() + "_"
									+ MyApp.gps.getLongitude();

						}

						if (latLong == null || latLong.equals("")) {

							// The name is kept in Const.Image_NAME and cleared in onActivityResult
							// whatever the result.
							Const.Image_NAME = System
									.currentTimeMillis()
									+ "_"
									+ (new SimpleDateFormat("yyyy_MM_dd")
											.format(System.currentTimeMillis()))
									+ ".png";
						} else {
							Const.Image_NAME = System
									.currentTimeMillis()
									+ "_"
									+ (new SimpleDateFormat("yyyy_MM_dd")
											.format(new Date())) + "@"
									+ latLong + ".png";
						}
						// The camera writes the full image to this file under Const.Images_DIR.
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(Const.Images_DIR + File.separator
										+ Const.Image_NAME)));

						startActivityForResult(intent, IMAGE_CAPTURE);

					} catch (Exception e) {
						e.printStackTrace();
						Log.error(getClass().getSimpleName(), e);
					}
				}
			});

			// The adapter is attached only after Const.NoofPager is set, since its getCount reads
			// that value.
			pagerAdapter = new PagerAdapter(getFragmentManager());
			viewPager.setAdapter(pagerAdapter);

			mIndicator.setViewPager(viewPager);
			mIndicator.setCurrentItem(0);

		} catch (Exception e) {
			// Any failure above skips the remaining setup, including the pager, and is only
			// logged.
			e.printStackTrace();
			Log.error(TAG, e);
		}

	}

	protected void visitVBSoft() {

		// Opens the link from R.string.url_VBS with an ACTION_VIEW intent.
		Intent i = new Intent(Intent.ACTION_VIEW, Uri
				.parse(getString(R.string.url_VBS)));
		getActivity().startActivity(i);
	}

	/**
	 * getRealSize reports the full display size including system bars; it needs API 17, hence the
	 * lint suppression.
	 */
	@SuppressLint("NewApi")
	private Point getScreenSize() {
		Point p = new Point();

		WindowManager window = (WindowManager) getActivity()
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = window.getDefaultDisplay();
		display.getRealSize(p);

		return p;
	}

	@Override
	public void onStop() {

		GoogleAnalytics.getInstance(getActivity()).reportActivityStop(
				getActivity());
		super.onStop();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tracker t = ((MyApp) getActivity().getApplication())
				.getTracker(MyApp.TrackerName.APP_TRACKER);
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Only inflates the layout; all view lookups and setup happen in onStart.
		v = inflater.inflate(R.layout.dash_grid, null, false);
		return v;

	}

	/**
	 * Sets the today and tomorrow labels; tomorrow's date comes from moving gc ahead one day and
	 * back, so gc still holds today afterwards. With fewer than two bitmaps it starts a forecast
	 * fetch, and that fetch's arg2 13 message calls this method again. Otherwise the first bitmap
	 * is drawn at 70x70 below the tomorrow label.
	 */
	private void setTempImage() {

		if (txtTodate != null)
			txtTodate.setText(getString(R.string.today_text)
					+ "\n"
					+ sdf.format(System.currentTimeMillis()));

		if (imgWHDay1 != null) {

			gc.add(Calendar.DATE, 1);

			current_dt = sdf.format(gc.getTime());

			imgWHDay1.setText(getString(R.string.tomorrow_text) + "\n"
					+ current_dt);
			gc.add(Calendar.DATE, -1);
		}

		if (arrBitmap == null || arrBitmap.size() < 2) {
			if (WebInterface.isOnline(getActivity()))
				new GetWhetherForcast(getActivity(), handler, 13)
						.execute();
		} else {

			Bitmap bmp = arrBitmap.get(0);
			if (bmp != null && imgWHDay1 != null) {
				Drawable d = new BitmapDrawable(bmp);
				d.setBounds(0, 0, 70, 70);

				imgWHDay1.setCompoundDrawables(null, null, null, d);
			}

		}

	}

	public void onPause() {

		super.onPause();
	}

	/**
	 * Only the page index is kept across recreation.
	 */
	public void onSaveInstanceState(Bundle b) {
		super.onSaveInstanceState(b);
		// Save the current page
		b.putInt("mPos", mPos);
	}

	@Override
	public void onResume() {
		super.onResume();

		try {
			// MyApp.gps is created in onStart, which precedes onResume. Without a location the
			// settings prompt is shown; otherwise the resolved address arrives in GeocoderHandler.
			if (!MyApp.gps.canGetLocation()) {
				MyApp.gps.showSettingsAlert(getActivity());

			} else {

				try {

					LocationAddress
							.getAddressFromLocation(MyApp.gps.getLatitude(),
									MyApp.gps.getLongitude(), getActivity(),
									new GeocoderHandler());

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Only what 1 carries a result; a missing or empty address falls back to a fixed default city
	 * name.
	 */
	private class GeocoderHandler extends Handler {
		@Override
		public void handleMessage(Message message) {
			String locationAddress;
			switch (message.what) {
			case 1:
				Bundle bundle = message.getData();
				locationAddress = bundle.getString("address");

				if (locationAddress != null && !locationAddress.equals(""))

					txtCity.setText(locationAddress);
				else
					txtCity.setText("Ahmedabad");
				break;
			default:
				break;
			}

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Each result path clears Const.Image_NAME, so the next capture builds a new name.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case IMAGE_CAPTURE:

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;

				Const.Image_NAME = "";
				break;

			}

		} else if (resultCode == Activity.RESULT_CANCELED) {

			Const.Image_NAME = "";

		} else {
			Const.Image_NAME = "";

		}

	}

	private Handler syncHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			if (msg.what == 0) {
				if (msg.arg2 == 997) {

					/* store values */
					try {

						// Element 0 is taken as the new sync time, and the list is then searched
						// for table names.
						List<String> tables = (List<String>) msg.obj;
						// A table that did not change counts as stored, so the handler of the one
						// that did saves last_sync_time; with neither, it is saved here.
						lastSyncTime = tables.get(0);
						mProblemsStored = !tables.contains("Problems");
						mWardsStored = !tables.contains("words");
						if (mProblemsStored && mWardsStored)
							Pref.setValue(getActivity(), Const.LAST_SYNC_TIME, lastSyncTime);

						// E.g. a list holding a time and "words" leaves mProblemsStored true and
						// mWardsStored false, so only wards are refetched and wardHandler saves
						// the time.
						if (tables.contains("Problems"))
							new UpdateDBProblems(getActivity(), 15,
									handler).execute();

						if (tables.contains("words"))
							new UpdateDBWards(getActivity(), 998,
									wardHandler).execute();

						// A "Preferences" entry resets the saved ward, zone, area and address and
						// prompts the user, like the reset in onStart.
						if (tables.contains("Preferences")) {

							Pref.setValue(getActivity(), Const.WARD_ID, "0");
							Pref.setValue(getActivity(), Const.ZONE_ID,
									"0");
							Pref.setValue(getActivity(), Const.AREA_ID,
									"0");
							Pref.setValue(getActivity(), Const.ADDRESS, "");

							Toast.makeText(
									getActivity(),
									"Please update your profile address as wards are updated.",
									Toast.LENGTH_LONG).show();

						}

					} catch (Exception e) {
						e.printStackTrace();
						Log.error(getClass().getSimpleName(),
								e.getMessage());
					}

				}

				if (msg.arg2 == 13) {
					try {

						setTempImage();

					} catch (Exception e) {
						e.printStackTrace();
						Log.error(getClass().getSimpleName(),
								e.getMessage());
					}

				}
			}
		}
	};

}
