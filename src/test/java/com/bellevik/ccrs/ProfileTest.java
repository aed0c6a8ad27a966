/*
 * Covers the profile update screen, opened from side menu row 2. One test checks that it shows the
 * stored details, then sends an edited name, email and newly searched area to the server and
 * mirrors them into Pref. The other test checks validation in a fixed order: name, email presence,
 * email form, then mobile, stopping at the first failure. The first test registers through
 * ApiRegistration, so a USER_ID exists and server.users holds a record to overwrite.
 */
package com.bellevik.ccrs;

import static com.bellevik.ccrs.SideMenuScreensTest.set;
import static com.bellevik.ccrs.SideMenuScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;

import com.bellevik.ccrs.process.ApiRegistration;
import com.bellevik.ccrs.process.bean.UserBean;
import com.bellevik.ccrs.ui.DashFrameUIActivity;
import com.bellevik.ccrs.ui.activity.UpdateProfile;
import com.bellevik.ccrs.utils.Const;
import com.bellevik.ccrs.utils.Pref;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ProfileTest extends AppTestBase {

	@Test
	public void updateSendsTheNewDetailsAndStoresThem() {
		signIn("9800000302");
		DashFrameUIActivity dash = start(DashFrameUIActivity.class);
		UserBean user = new UserBean();
		user.userName = user.contactPersonal = "Ravi Shah";
		user.mobileNo = "9800000302";
		user.emailID = "ravi@example.com";
		user.address = "Satellite,Jodhpur,NEW WEST";
		user.areaID = "101";
		user.wardID = "71";
		user.zoneID = "8";
		// Registration puts the user on the server and stores USER_ID, which is read once idle()
		// has let it finish; that id is the key of the record checked later.
		new ApiRegistration(dash, new Handler(), user).execute();
		idle();
		int id = Pref.getValue(app, Const.USER_ID, 0);

		// Starting with the intent the menu tap produced gives the screen the same "pos" extra it
		// gets in the app.
		UpdateProfile profile = start(UpdateProfile.class, SideMenuScreensTest.menuRow(dash, 2, UpdateProfile.class));
		// no plain http route: the details go over https
		System.clearProperty("http.proxyHost");
		assertEquals("Ravi Shah", text(profile, R.id.txtName));
		assertEquals("ravi@example.com", text(profile, R.id.txtEmail));
		assertEquals("9800000302", text(profile, R.id.txtMobile));
		set(profile, R.id.txtName, "Ravi K Shah");
		set(profile, R.id.txtEmail, "ravi.shah@example.com");
		set(profile, R.id.txtAreaSearch, "Vastrapur");
		profile.findViewById(R.id.imgSearch).performClick();
		idle();
		// Picking the first search result sets the area, ward and address checked below; zone 8 is
		// unchanged from registration.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		profile.findViewById(R.id.btnUpdate).performClick();
		idle();

		Map<String, String> saved = server.users.get(id);
		assertEquals("Ravi K Shah", saved.get("UserName"));
		assertEquals("ravi.shah@example.com", saved.get("EmailID"));
		assertEquals("Vastrapur,Bodakdev,NEW WEST", saved.get("Address"));
		assertEquals("103", saved.get("AreaID"));
		assertEquals("69", saved.get("WardID"));
		assertEquals("8", saved.get("ZoneID"));
		// Pref must hold the same values the server got, since the app reads the user's details
		// from Pref.
		assertEquals("Ravi K Shah", Pref.getValue(app, Const.USER_NAME, ""));
		assertEquals("ravi.shah@example.com", Pref.getValue(app, Const.EMAIL, ""));
		assertEquals("Vastrapur,Bodakdev,NEW WEST", Pref.getValue(app, Const.ADDRESS, ""));
		assertEquals("103", Pref.getValue(app, Const.AREA_ID, ""));
		assertEquals("69", Pref.getValue(app, Const.WARD_ID, ""));
		assertEquals(app.getString(R.string.profile_update_Sucess), toast());
		assertTrue(profile.isFinishing());
	}

	@Test
	public void updateChecksNameThenEmailThenMobile() {
		signIn("9800000303");
		// Opened directly with pos 2; the details stored by signIn are blanked next, so each check
		// has something to fail on.
		UpdateProfile profile = start(UpdateProfile.class, new Intent(app, UpdateProfile.class).putExtra("pos", 2));
		set(profile, R.id.txtName, "");
		set(profile, R.id.txtEmail, "");
		set(profile, R.id.txtMobile, "");
		// Each step fills one more field and clicks again, so every toast shows the next check in
		// the order.
		assertEquals(app.getString(R.string.err_reg_name), update(profile));
		set(profile, R.id.txtName, "Asha Patel");
		assertEquals(app.getString(R.string.err_reg_email), update(profile));
		set(profile, R.id.txtEmail, "asha@");
		assertEquals(app.getString(R.string.err_reg_email_invalid), update(profile));
		set(profile, R.id.txtEmail, "asha@example.com");
		assertEquals(app.getString(R.string.err_reg_mobile), update(profile));
		// The mobile number is still empty, so the screen stays open.
		assertFalse(profile.isFinishing());
	}

	/**
	 * Clicks update, drains the main looper so the click's work completes, and returns the latest
	 * toast text.
	 */
	private static String update(UpdateProfile profile) {
		profile.findViewById(R.id.btnUpdate).performClick();
		idle();
		return toast();
	}
}
