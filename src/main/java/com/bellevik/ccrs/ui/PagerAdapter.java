/*
 * Supplies the dashboard pager with one DashFragment per page and passes the page index as the
 * "POS" argument. The page count is read from Const.NoofPager, which must be set before the
 * adapter is attached.
 */
package com.bellevik.ccrs.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.bellevik.ccrs.utils.Const;

public class PagerAdapter extends FragmentPagerAdapter {

	public PagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int index) {

		Fragment frag = DashFragment.newInstance();
		Bundle args = new Bundle();
		args.putInt("POS", index);
		frag.setArguments(args);
		return frag;

	}

	@Override
	public int getCount() {
		return Const.NoofPager;
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

}
