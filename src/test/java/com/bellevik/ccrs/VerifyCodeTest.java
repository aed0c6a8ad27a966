/*
 * Tests the PIN screen. registered() opens VerifyCode with IS_Register set and registers the
 * mobile through ApiRegistration, so server.pins holds a PIN under the stored USER_ID. The right
 * PIN opens the dashboard and sets IS_Verify and IS_Login. Wrong and blank codes each give their
 * own toast and leave the flags unset, and the refresh menu item shows the resend alert.
 */
package com.bellevik.ccrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.bellevik.ccrs.process.ApiRegistration;
import com.bellevik.ccrs.process.bean.UserBean;
import com.bellevik.ccrs.ui.DashFrameUIActivity;
import com.bellevik.ccrs.ui.activity.VerifyCode;
import com.bellevik.ccrs.utils.Const;
import com.bellevik.ccrs.utils.Pref;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

public class VerifyCodeTest extends AppTestBase {

	/** Opens VerifyCode as Splash does for a registered user, after registering the mobile on the server */
	private VerifyCode registered(String mobile) {
		Pref.setValue(app, Const.IS_Register, true);
		VerifyCode verify = start(VerifyCode.class);
		UserBean user = new UserBean();
		user.mobileNo = mobile;
		user.userName = user.contactPersonal = "Meena Joshi";
		user.emailID = "meena@example.com";
		user.address = "Satellite,Jodhpur,NEW WEST";
		user.areaID = "101";
		user.wardID = "71";
		user.zoneID = "8";
		// The handler is bound to the main looper, and idle() lets registration finish, so USER_ID
		// is stored before this returns.
		new ApiRegistration(verify, new Handler(Looper.getMainLooper()), user).execute();
		idle();
		return verify;
	}

	private static void enter(VerifyCode verify, String code) {
		((TextView) verify.findViewById(R.id.txtCode)).setText(code);
		verify.findViewById(R.id.btnVerify).performClick();
		idle();
	}

	@Test
	public void serversPinOpensTheDashboard() {
		// no plain http route: the PIN goes over https
		System.clearProperty("http.proxyHost");
		VerifyCode verify = registered("9800000301");
		// The PIN is looked up under the user id that registration stored.
		enter(verify, server.pins.get(Pref.getValue(app, Const.USER_ID, 0)));
		assertEquals(DashFrameUIActivity.class.getName(), nextStarted());
		assertTrue(verify.isFinishing());
		assertTrue(Pref.getValue(app, Const.IS_Verify, false));
		assertTrue(Pref.getValue(app, Const.IS_Login, false));
	}

	@Test
	public void refusesWrongAndEmptyCodesAndResendShowsTheAlert() {
		VerifyCode verify = registered("9800000302");
		enter(verify, "12345"); // PINs have four digits
		assertEquals(app.getString(R.string.err_vrfy_enter_valid), toast());
		assertNull(nextStarted());
		assertFalse(Pref.getValue(app, Const.IS_Verify, false));

		// A code of only spaces counts as empty and gets a different message from a wrong code.
		enter(verify, "  ");
		assertEquals(app.getString(R.string.err_vrfy_enter_code), toast());

		// RoboMenuItem lets the options handler run without an inflated menu.
		verify.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
		assertEquals("Please wait we are sending code again", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
