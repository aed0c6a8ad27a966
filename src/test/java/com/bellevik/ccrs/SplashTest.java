/*
 * Tests Splash routing. After a 3 s delay, Splash finishes and opens Registration, VerifyCode or
 * the dashboard according to the stored flags. On a new install it creates the Words table with 48
 * rows. Without a network it shows a toast and closes at once without routing.
 */
package com.bellevik.ccrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.bellevik.ccrs.ui.DashFrameUIActivity;
import com.bellevik.ccrs.ui.activity.Registration;
import com.bellevik.ccrs.ui.activity.VerifyCode;
import com.bellevik.ccrs.utils.Const;
import com.bellevik.ccrs.utils.DBHelper;
import com.bellevik.ccrs.utils.Pref;

import java.time.Duration;

import org.junit.Test;

public class SplashTest extends AppTestBase {

	private String routeAfterSplash() {
		Splash splash = start(Splash.class);
		// 2900 ms and then 200 ms bracket the 3 s delay: nothing may start before it, and the
		// route must have started by 3100 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull("routed before the 3 s delay", nextStarted());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(splash.isFinishing());
		return nextStarted();
	}

	@Test
	public void newInstallCreatesTheTablesAndGoesToRegistration() {
		assertEquals(Registration.class.getName(), routeAfterSplash());
		Cursor words = new DBHelper(app).query("SELECT count(*) FROM Words");
		words.moveToFirst();
		assertEquals(48, words.getInt(0));
		words.close();
	}

	@Test
	public void routesByTheStoredFlags() {
		// The flags accumulate across the three calls: IS_Register alone goes to VerifyCode,
		// adding IS_Verify goes to Registration, and adding IS_Login goes to the dashboard.
		Pref.setValue(app, Const.IS_Register, true);
		assertEquals(VerifyCode.class.getName(), routeAfterSplash());

		Pref.setValue(app, Const.IS_Verify, true);
		assertEquals(Registration.class.getName(), routeAfterSplash());

		Pref.setValue(app, Const.IS_Login, true);
		assertEquals(DashFrameUIActivity.class.getName(), routeAfterSplash());
	}

	@Test
	public void offlineShowsTheToastAndCloses() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the device is made offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		Splash splash = start(Splash.class);
		assertEquals(app.getString(R.string.no_internet), toast());
		assertTrue(splash.isFinishing());
		// Idling past the delay shows that no delayed route fires after the offline close.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNull(nextStarted());
	}
}
