/*
 * Shows one page of the department grid. The page index comes from the "POS" argument, and a
 * rows-per-page count is computed once and then cached in preferences. That window is sliced out
 * of the department name, ID and icon arrays, which must stay index-aligned. Tapping a cell opens
 * the new-complaint screen with that department's ID and name as string extras.
 */
package com.bellevik.ccrs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bellevik.ccrs.R;
import com.bellevik.ccrs.adapter.CompDeptAdapter;
import com.bellevik.ccrs.ui.activity.NewComplaint;
import com.bellevik.ccrs.utils.Const;
import com.bellevik.ccrs.utils.Log;
import com.bellevik.ccrs.utils.Pref;

import java.util.ArrayList;

public final class DashFragment extends Fragment {

	private CompDeptAdapter adapter;
	private GridView gridView;
	private int position;
	private String[] arrdeptName;
	private int[] arrdeptId;
	private ArrayList<String> temp_Name = null;
	private ArrayList<Integer> temp_DeptId = null;
	private ArrayList<Integer> temp_icons_dept = null;
	private static final String ROW_NUMBER = "ROW_NUMBER";

	public DashFragment() {
	}

	public static Fragment newInstance() {
		return new DashFragment();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.dash_fragment, container,
				false);
		gridView = (GridView) rootView.findViewById(R.id.gridView);
		position = getArguments().getInt("POS");
		arrdeptName = getActivity().getResources().getStringArray(
				R.array.cmp_dept);
		arrdeptId = getActivity().getResources().getIntArray(R.array.cmp_dept_id);

		Log.print("----------- Drawable Height :"
				+ Const.iconHeight);

		android.util.Log.d("----------icon height ", Const.iconHeight + "");

		// The row count is derived once from the screen and icon heights that MainDashFragment
		// stores in Const, then reused from preferences so every page slices with the same size.
		int row = Pref.getValue(getActivity(), ROW_NUMBER, 0);

		if (row <= 0) {

			row = Math.round(Const.screen_height / Const.iconHeight);
			Pref.setValue(getActivity(), ROW_NUMBER, row);
		}

		android.util.Log.d("----------screen height ", Const.screen_height + "");
		android.util.Log.d("----------Row ", row + "");
		// Page p covers indices from p*row up to but not including p*row+row, clipped to the name
		// count; e.g. with row 6, page 2 spans 12 to 17, and with 15 departments the end clips to
		// 15.
		int start = position * row;
		int end = start + row;
		if (end > arrdeptName.length)
			end = arrdeptName.length;
		Log.print("------------ Start :" + start);
		Log.print("------------ End :" + end);

		temp_Name = new ArrayList<String>();
		temp_DeptId = new ArrayList<Integer>();
		temp_icons_dept = new ArrayList<Integer>();

		int cnt = 0;
		// Icons and IDs are read at the same index as names, so the icon and ID arrays must be at
		// least as long as the name array.
		for (int i = start; i < end; i++) {
			Log.print("------------- " + arrdeptName[i]);
			temp_Name.add(arrdeptName[i]);
			temp_icons_dept.add(Const.icons_dept_0[i]);
			temp_DeptId.add(arrdeptId[i]);
			Log.print("------------- Cnt :" + cnt + "-- "
					+ temp_Name.get(cnt));
			cnt++;
		}

		adapter = new CompDeptAdapter(getActivity().getApplicationContext(),
				position, temp_Name, temp_icons_dept);
		adapter.notifyDataSetChanged();
		if (adapter != null)
			gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				Intent in = NewComplaint.newInstance(getActivity(), 0);
				// pos indexes the page-local lists, not the full arrays, which is why the sliced
				// lists are kept as fields.
				in.putExtra("DeptId", "" + temp_DeptId.get(pos));
				in.putExtra("DeptName", ""+ temp_Name.get(pos));
				startActivity(in);

			}
		});
		return rootView;

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
