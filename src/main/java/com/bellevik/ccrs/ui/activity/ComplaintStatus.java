/*
 * Lists the signed-in citizen's complaints and their status. On creation it shows the empty-list
 * text and, when online, starts ApiMyComplaint with the shared handler. On a success reply the
 * handler puts the returned ComplaintBean list into a MyComplaintAdapter and hides the empty text.
 * Every other reply leaves the empty text visible.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.bellevik.ccrs.MyApp;
import com.bellevik.ccrs.R;
import com.bellevik.ccrs.adapter.MyComplaintAdapter;
import com.bellevik.ccrs.process.ApiMyComplaint;
import com.bellevik.ccrs.process.bean.ComplaintBean;
import com.bellevik.ccrs.utils.Log;
import com.bellevik.ccrs.utils.Utils;
import com.bellevik.ccrs.utils.WebInterface;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.ArrayList;

public class ComplaintStatus extends SherlockActivity {

	private MyComplaintAdapter adapter;
	private ListView listView;
	private ActionBar actionBar;
	private TextView list_empty;
	private String TAG = this.getClass().getSimpleName();
	/**
	 * Filled only by the handler from the API reply; stays null until the first successful
	 * response.
	 */
	private ArrayList<ComplaintBean> arrComplaints = null;

	/**
	 * Stores the menu position as "pos"; this screen takes its title from getTitle() instead.
	 */
	public static Intent newInstance(Activity act, int pos) {
		Intent intent = new Intent(act, ComplaintStatus.class);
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
			overridePendingTransition(R.anim.activity_open_translate,
					R.anim.activity_close_scale);
			setContentView(R.layout.complaint_status);
			((MyApp) getApplication()).getTracker(MyApp.TrackerName.APP_TRACKER);

			ViewGroup root = (ViewGroup) findViewById(R.id.rlLayout);
			Utils.setAppFont(getBaseContext(), root);

			actionBar = getSupportActionBar();
			listView = (ListView) findViewById(R.id.listView);
			list_empty = (TextView) findViewById(R.id.list_empty);
			// Shown up front so the screen reads as empty while the request runs or if it never
			// starts because the device is offline.
			list_empty.setVisibility(View.VISIBLE);

			// The request is started once per onCreate only, so a rotation or recreation fetches
			// the list again.
			if (WebInterface.isOnline(getApplicationContext())) {
				new ApiMyComplaint(this, 0, handler).execute();
			} else
				Utils.showCustomToast(getApplicationContext(), getString(R.string.no_internet),Toast.LENGTH_LONG);

		} catch (Exception e) {
			Log.error(TAG, e);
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
		actionBar.show();
		actionBar.setTitle(getTitle());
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
		// The refresh item opens the website through Utils.ShowWebsite instead of reloading the
		// list.
		case R.id.action_refresh:
			Utils.ShowWebsite(getApplicationContext());
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Uses the platform title id from Honeycomb on and ActionBarSherlock's id before it; a zero id
	 * from getIdentifier skips the font and colour change.
	 */
	public void actionBarTitle() {
		int actionBarTitleId;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			actionBarTitleId = getResources().getIdentifier("action_bar_title",
					"id", "android");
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
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				//=========================Success response==========================
				if (msg.arg1 == 1) {
					// The cast relies on ApiMyComplaint putting an ArrayList of ComplaintBean in
					// obj whenever arg1 is 1.
					arrComplaints = (ArrayList<ComplaintBean>) msg.obj;
					adapter = new MyComplaintAdapter(ComplaintStatus.this,
							arrComplaints);
					listView.setAdapter(adapter);
					list_empty.setVisibility(View.GONE);
				} else {
					// Any non-success reply, such as arg1 0, shows the empty text again without
					// clearing an adapter set earlier.
					list_empty.setVisibility(View.VISIBLE);
				}
			}
		}
	};
}
