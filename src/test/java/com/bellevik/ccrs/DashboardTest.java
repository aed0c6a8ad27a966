/*
 * Drives a signed-in first launch of the dashboard under Robolectric and checks what that launch
 * loads. It covers the first-run flag, the ward and problem tables, the date, temperature and city
 * labels, a two-entry bitmap list, the department pager with its grid, and the camera intent fired
 * from one image. GPS is enabled with a last known fix before the activity starts, so the
 * location-dependent work has a position to use.
 */
package com.bellevik.ccrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.bellevik.ccrs.bll.ProblemBll;
import com.bellevik.ccrs.bll.WordBll;
import com.bellevik.ccrs.ui.DashFrameUIActivity;
import com.bellevik.ccrs.ui.MainDashFragment;
import com.bellevik.ccrs.utils.Const;
import com.bellevik.ccrs.utils.Pref;

import org.junit.Test;

public class DashboardTest extends AppTestBase {

	@Test
	public void firstStartDownloadsTablesAndShowsWeatherCityAndDepartments() throws Exception {
		signIn("9800000001");
		// arrBitmap is static, so it is cleared here; that way the size of 2 checked below can
		// only come from this launch.
		MainDashFragment.arrBitmap = null;
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(23.2156);
		here.setLongitude(72.6369);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		DashFrameUIActivity dash = start(DashFrameUIActivity.class);
		// The short sleep gives work that runs off the main looper time to post its results before
		// idle() drains them; the assertions below read what that work stored.
		Thread.sleep(300);
		idle();

		assertTrue(Pref.getValue(app, Const.IS_FirstDBSet, false));
		// Both counts include the "- Select -" header row that DataRulesTest shows at index 0, so
		// department "3" in English has two real problems.
		assertEquals(48, new WordBll(app).selectWord().size());
		assertEquals(3, new ProblemBll(app).selectProblem("en", "3").size());
		assertTrue(((TextView) dash.findViewById(R.id.txtTodate)).getText().toString().startsWith(app.getString(R.string.today_text)));
		assertEquals("35\u00B0C", ((TextView) dash.findViewById(R.id.txtTemp)).getText().toString());
		assertEquals(2, MainDashFragment.arrBitmap.size());
		// Robolectric's geocoder finds no address, so the city falls back to the service city
		assertEquals("Ahmedabad", ((TextView) dash.findViewById(R.id.txtCity)).getText().toString());
		ViewPager pager = (ViewPager) dash.findViewById(R.id.pager);
		assertEquals(Const.NoofPager, pager.getAdapter().getCount());
		// The grid of the pager's first page lists departments; its first item is the one named
		// below.
		GridView grid = (GridView) pager.getChildAt(0).findViewById(R.id.gridView);
		assertEquals("Drainage", grid.getAdapter().getItem(0));

		// This image acts as a shortcut to the camera, so its click must start an image capture
		// for a result rather than a plain start.
		dash.findViewById(R.id.imgWHDay2).performClick();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(dash).getNextStartedActivityForResult().intent.getAction());
	}
}
