/*
 * Shows the side menu list built from the side_menu string array and the Const.icons images, and
 * turns a tap into navigation. The row position picks the target: most positions open an app
 * screen through its newInstance with that position, two open external web pages in a browser, and
 * position 11 opens the language screen. Taps are expected inside DashFrameUIActivity, and any
 * exception from the cast or the launch is logged instead of thrown.
 */
package com.bellevik.ccrs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bellevik.ccrs.adapter.SideMenuAdapter;
import com.bellevik.ccrs.ui.DashFrameUIActivity;
import com.bellevik.ccrs.ui.activity.AboutCCRS;
import com.bellevik.ccrs.ui.activity.CitizenOpinion;
import com.bellevik.ccrs.ui.activity.ComplaintStatus;
import com.bellevik.ccrs.ui.activity.Feedback;
import com.bellevik.ccrs.ui.activity.Help;
import com.bellevik.ccrs.ui.activity.KnowWard;
import com.bellevik.ccrs.ui.activity.ShareApp;
import com.bellevik.ccrs.ui.activity.UpdateProfile;
import com.bellevik.ccrs.utils.Const;
import com.bellevik.ccrs.utils.Log;

public class SideMenuFragment extends ListFragment {

	private SideMenuAdapter adapter;
	private String TAG = getClass().getSimpleName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so layout params from the container are not applied.
		return inflater.inflate(R.layout.side_menu_list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			// Labels and icons are paired by index, so the positions in sideMenuAction follow the
			// order of the side_menu array.
			String[] listMenus = getResources()
					.getStringArray(R.array.side_menu);
			adapter = new SideMenuAdapter(getActivity().getBaseContext(),
					listMenus, Const.icons);
			setListAdapter(adapter);
		} catch (Exception e) {
			Log.error(TAG, e);
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		try {
			// The cast throws if the host is not DashFrameUIActivity; the catch below logs that
			// instead of crashing.
			sideMenuAction((DashFrameUIActivity) getActivity(), position);
		} catch (Exception e) {
			Log.error(TAG, e);
		}
	}

	private void sideMenuAction(Activity activity, int pos) {
		// open the screen or web page for the chosen side menu entry
		Intent intent;
		// Positions above 11 match no case and do nothing.
		switch (pos) {

		case 0:
			intent = ComplaintStatus.newInstance(activity, pos);
			startActivity(intent);
			break;
		case 1:
			intent = KnowWard.newInstance(activity, pos);
			startActivity(intent);
			break;
		case 2:
			intent = UpdateProfile.newInstance(activity, pos);
			startActivity(intent);
			break;
		case 3:
			intent = CitizenOpinion.newInstance(activity, pos);
			startActivity(intent);
			break;
		case 4:
			intent = AboutCCRS.newInstance(activity, pos);
			startActivity(intent);
			break;
		// Positions 4 and 5 both open AboutCCRS, differing only in the pos value passed.
		case 5:
			intent = AboutCCRS.newInstance(activity, pos);
			startActivity(intent);
			break;
		case 6:
			String profurl = "http://ahmedabadcity.gov.in/portal/web?requestType=ApplicationRH&actionVal=viewSearchProfessionalTaxDuesPaidBeforeLogin&queryType=Select&screenId=2900000";

			// ACTION_VIEW with an http Uri hands the page to an installed browser; if none handles
			// it, startActivity throws and the tap handler logs it.
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(profurl));
			startActivity(intent);
			break;
		case 7:
			String propertyurl = "http://ahmedabadcity.gov.in/portal/web?requestType=ApplicationRH&actionVal=loadQuickPayPropertyTax&queryType=Select&screenId=1400001";

			intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(propertyurl));
			startActivity(intent);
			break;
		case 8:
			intent = Feedback.newInstance(activity, pos);
			startActivity(intent);
			break;
		case 9:
			intent = Help.newInstance(activity, pos);
			startActivity(intent);
			break;
		case 10:
			intent = ShareApp.newInstance(activity, pos);
			startActivity(intent);
			break;
		case 11:
			// Passes 11 as "pos", which makes SetLanguageConfig show its data update button.
			intent = SetLanguageConfig.newInstance(activity, pos);
			startActivity(intent);
			break;
		}

	}

}
