/*
 * Shows the area_searchable layout and attaches mCursorAdapter to the lv_area list view when the
 * activity is created, while doSearch wraps a query string in a Bundle under the key "query".
 */
package com.bellevik.ccrs.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SimpleCursorAdapter;
import android.widget.ListView;

import com.bellevik.ccrs.R;

public class AreaSearchable extends FragmentActivity {
	ListView mLVArea;
	SimpleCursorAdapter mCursorAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.area_searchable);
		mLVArea = (ListView)findViewById(R.id.lv_area);
		mLVArea.setAdapter(mCursorAdapter);
	}

	private void doSearch(String query) {
		Bundle data = new Bundle();
		data.putString("query", query);
	}
}
