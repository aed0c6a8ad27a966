/*
 * Tests the registration form. A complete form with an area picked from search is sent to the
 * server, sets IS_Register and USER_ID, and opens VerifyCode. Incomplete forms fail in a fixed
 * order with nothing sent. The area search refuses blank text and reports an unknown area. user()
 * finds the server record by mobile number and returns null when there is none.
 */
package com.bellevik.ccrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.bellevik.ccrs.ui.activity.Registration;
import com.bellevik.ccrs.ui.activity.VerifyCode;
import com.bellevik.ccrs.utils.Const;
import com.bellevik.ccrs.utils.Pref;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class RegistrationTest extends AppTestBase {

	/**
	 * Sets text on any TextView by id; the form's fields are filled through this.
	 */
	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private Map<String, String> user(String mobile) {
		return server.users.values().stream().filter(u -> mobile.equals(u.get("MobileNo"))).findFirst().orElse(null);
	}

	@Test
	public void registersWithThePickedAreaAndOpensVerifyCode() {
		// no plain http route: the details go over https
		System.clearProperty("http.proxyHost");
		Registration reg = start(Registration.class);
		type(reg, R.id.txtName, "Ravi Shah");
		type(reg, R.id.txtEmail, "ravi@example.com");
		type(reg, R.id.txtMobile, "9800000201");
		// Part of a name is enough for the search; picking the first result writes area, ward and
		// zone on three lines into txtAddress.
		type(reg, R.id.txtAreaSearch, "Satell");
		reg.findViewById(R.id.imgSearch).performClick();
		idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("Area:Satellite\nWard:Jodhpur\nZone:NEW WEST", ((TextView) reg.findViewById(R.id.txtAddress)).getText().toString());
		reg.findViewById(R.id.btnRegister).performClick();
		idle();

		Map<String, String> user = user("9800000201");
		assertEquals("Ravi Shah", user.get("UserName"));
		assertEquals("Satellite,Jodhpur,NEW WEST", user.get("Address"));
		// The area, ward and zone ids sent are those of the picked result, not anything typed.
		assertEquals("101 71 8", user.get("AreaID") + " " + user.get("WardID") + " " + user.get("ZoneID"));
		assertTrue(Pref.getValue(app, Const.IS_Register, false));
		// The USER_ID stored locally must equal the MobileSetup_ID the server assigned.
		assertEquals(Integer.parseInt(user.get("MobileSetup_ID")), Pref.getValue(app, Const.USER_ID, 0));
		assertEquals(VerifyCode.class.getName(), nextStarted());
		assertTrue(reg.isFinishing());
	}

	@Test
	public void validatesTheFormInOrderAndSearchesOnlyWithText() {
		Registration reg = start(Registration.class);
		// errors[i] pairs with fill[i]; each row fills one more field than the last, so the
		// expected toast moves one check on. For example, row 2 has "ravi@", giving the
		// invalid-email error, and row 4 has every field but the area, giving err_reg_area.
		int[] errors = { R.string.err_reg_name, R.string.err_reg_email, R.string.err_reg_email_invalid, R.string.err_reg_mobile,
				R.string.err_reg_area };
		String[][] fill = { { "", "", "" }, { "Ravi Shah", "", "" }, { "Ravi Shah", "ravi@", "" },
				{ "Ravi Shah", "ravi@example.com", "" }, { "Ravi Shah", "ravi@example.com", "9800000202" } };
		for (int i = 0; i < errors.length; i++) {
			type(reg, R.id.txtName, fill[i][0]);
			type(reg, R.id.txtEmail, fill[i][1]);
			type(reg, R.id.txtMobile, fill[i][2]);
			reg.findViewById(R.id.btnRegister).performClick();
			idle();
			assertEquals(app.getString(errors[i]), toast());
		}
		assertNull(user("9800000202"));
		assertFalse(Pref.getValue(app, Const.IS_Register, false));
		assertNull(nextStarted());

		// Toasts are reset so toast() reflects only the blank search; whitespace counts as empty
		// and no dialog may open.
		ShadowToast.reset();
		type(reg, R.id.txtAreaSearch, "  ");
		reg.findViewById(R.id.imgSearch).performClick();
		assertEquals(app.getString(R.string.err_reg_area), toast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		type(reg, R.id.txtAreaSearch, "Nowhere");
		reg.findViewById(R.id.imgSearch).performClick();
		idle();
		// An unknown area reuses the complaint screen's not-found message.
		assertEquals(app.getString(R.string.err_ncmp_areaNotFound), toast());
	}
}
