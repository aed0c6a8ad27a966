/*
 * Walks the complaint screen reached from the dashboard's Storm water tile. It checks the problem
 * spinner, a photo taken through the camera intent, submission to the server, the selection kept
 * across recreation, a photo that fails to decode, validation, and the fallback when an area is
 * not found. Each test signs in with its own mobile number, so complaint() finds only that test's
 * submission. openStormWater runs first in every test and returns a NewComplaint started with the
 * intent the dashboard itself produced.
 */
package com.bellevik.ccrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.bellevik.ccrs.process.bean.AreaBean;
import com.bellevik.ccrs.ui.DashFrameUIActivity;
import com.bellevik.ccrs.ui.activity.NewComplaint;
import com.bellevik.ccrs.utils.Const;
import com.bellevik.ccrs.utils.Pref;

import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowAlertDialog;

public class NewComplaintTest extends AppTestBase {

	/** Taps Storm water (department 3) in the dashboard's first page and opens the screen it asks for */
	private NewComplaint openStormWater(String mobile) {
		signIn(mobile);
		// stored by ApiRegistration; without it the dashboard clears the address
		Pref.setValue(app, Const.LAST_SYNC_TIME, "2024-01-01 00:00:00");
		DashFrameUIActivity dash = start(DashFrameUIActivity.class);
		GridView grid = (GridView) ((ViewPager) dash.findViewById(R.id.pager)).getChildAt(0).findViewById(R.id.gridView);
		// Position 2 of the first page's grid must be the Storm water tile; the intent is checked
		// for department id 3 and that name.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(NewComplaint.class.getName(), intent.getComponent().getClassName());
		assertEquals("3 Storm water", intent.getStringExtra("DeptId") + " " + intent.getStringExtra("DeptName"));
		// Starting with the captured intent gives the screen the same DeptId and DeptName extras a
		// real tap would give.
		return start(NewComplaint.class, intent);
	}

	private Map<String, String> complaint(String mobile) {
		// Returns the first submitted complaint whose ComplainantMobile matches, or null when
		// there is none; the last test uses null to show nothing was sent.
		return server.complaints.values().stream().filter(c -> mobile.equals(c.get("ComplainantMobile"))).findFirst().orElse(null);
	}

	@Test
	public void submitsTheChosenProblemAtThePersonalAddressWithAPhoto() throws Exception {
		NewComplaint screen = openStormWater("9800000501");
		Spinner problems = (Spinner) screen.findViewById(R.id.txtProb);
		// Three entries: the header plus the two department 3 problems that DataRulesTest also
		// lists.
		assertEquals(3, problems.getCount());
		assertEquals("- Select -", ((AreaBean) problems.getItemAtPosition(0)).area_Name);
		assertEquals("Rain water logging", ((AreaBean) problems.getItemAtPosition(1)).area_Name);
		assertEquals("Storm water drain choked", ((AreaBean) problems.getItemAtPosition(2)).area_Name);
		// The entry at index 2 is what is sent as ProblemID "23" below.
		problems.setSelection(2);
		idle();

		// camera choice; the camera writes the file named in EXTRA_OUTPUT
		screen.findViewById(R.id.btnCapture).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The test writes a 40 by 30 PNG to that path and then returns RESULT_OK with a null data
		// intent, so the screen must read the photo from the file.
		try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
		// NewComplaint.arrBit is static and holds one entry per decoded photo.
		assertEquals(1, NewComplaint.arrBit.size());

		// no plain http route: the complaint and the photo go over https
		System.clearProperty("http.proxyHost");
		screen.findViewById(R.id.btnSubmit).performClick();
		idle();
		Map<String, String> sent = complaint("9800000501");
		assertEquals("23", sent.get("ProblemID"));
		// With the address choice left as it is, the complaint carries the signed-in address
		// together with ward 71 and area 101.
		assertEquals("Satellite,Jodhpur,NEW WEST", sent.get("LocationAddr"));
		assertEquals("71 101", sent.get("WardID") + " " + sent.get("AreaID"));
		String token = sent.get("Token_No");
		// Images are keyed by the numeric token returned for the complaint; one entry with
		// non-empty Image data shows the upload used that token.
		List<Map<String, String>> images = server.images.get(Integer.parseInt(token));
		assertEquals(1, images.size());
		assertFalse(images.get(0).get("Image").isEmpty());
		// The success toast joins the plain success line and the token line with a newline.
		assertEquals(app.getString(R.string.ncmp_submit_sucess) + "\n" + app.getString(R.string.ncmp_submit_sucess_token, token), toast());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aRestartKeepsTheProblemListAndTheChosenProblem() {
		// Reusing the opened screen's intent gives the new controller the same department extras.
		Intent intent = openStormWater("9800000503").getIntent();
		ActivityController<NewComplaint> shown = Robolectric.buildActivity(NewComplaint.class, intent).setup();
		idle();
		((Spinner) shown.get().findViewById(R.id.txtProb)).setSelection(2);
		idle();
		// recreate destroys and rebuilds the activity; the problem list must still hold 3 entries
		// and the selection must stay at position 2.
		Spinner problems = (Spinner) shown.recreate().get().findViewById(R.id.txtProb);
		idle();
		assertEquals(3, problems.getCount());
		assertEquals(2, problems.getSelectedItemPosition());
	}

	@Test
	public void aCameraThatWritesNoFileAddsNoPhoto() {
		// a missing file decodes to null, as on a phone
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		NewComplaint screen = openStormWater("9800000504");
		screen.findViewById(R.id.btnCapture).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// No file is written to EXTRA_OUTPUT before RESULT_OK comes back, so decoding fails and
		// arrBit must stay empty.
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertEquals(0, NewComplaint.arrBit.size());
	}

	@Test
	public void needsAProblemAndOffersTheWardsWhenTheAreaIsNotFound() {
		NewComplaint screen = openStormWater("9800000502");
		// The spinner is still on "- Select -", so the submit is refused before anything else is
		// checked.
		screen.findViewById(R.id.btnSubmit).performClick();
		idle();
		assertEquals(app.getString(R.string.err_ncmp_SelectProb), toast());

		((RadioGroup) screen.findViewById(R.id.radioAddress)).check(R.id.rdOther);
		((TextView) screen.findViewById(R.id.txtAreaSearch)).setText("Nowhere");
		// After switching to the other-address option, an unknown area shows the not-found toast
		// and a ward dialog; picking its first entry fills txtAddressNew with the typed text, ward
		// and zone.
		screen.findViewById(R.id.imgSearch).performClick();
		idle();
		assertEquals(app.getString(R.string.err_ncmp_areaNotFound), toast());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		TextView addressNew = (TextView) screen.findViewById(R.id.txtAddressNew);
		assertEquals(View.VISIBLE, addressNew.getVisibility());
		assertEquals("Nowhere,Amraiwadi,EAST", addressNew.getText().toString());
		// Neither the refused submit nor the search sent a complaint.
		assertNull(complaint("9800000502"));
	}
}
