/*
 * Tests the language screen in three uses. From side menu row 11, a pick stores the code in Pref
 * and MyApp, changes the resource locale, kills the process and restarts through Splash with EXIT.
 * Opened with Mode 1 on first run, the update button is hidden and a pick routes on without a
 * kill. The update button, once confirmed, reloads the problem and ward tables. count() reads a
 * table's row count straight through DBHelper.
 */
package com.bellevik.ccrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.ListView;

import com.bellevik.ccrs.bll.ProblemBll;
import com.bellevik.ccrs.bll.WordBll;
import com.bellevik.ccrs.process.bean.AreaBean;
import com.bellevik.ccrs.process.bean.BackProcessBean;
import com.bellevik.ccrs.ui.DashFrameUIActivity;
import com.bellevik.ccrs.ui.activity.VerifyCode;
import com.bellevik.ccrs.utils.Const;
import com.bellevik.ccrs.utils.DBHelper;
import com.bellevik.ccrs.utils.Pref;
import com.bellevik.ccrs.utils.Utils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

public class SetLanguageConfigTest extends AppTestBase {

	@Test
	public void pickingGujaratiStoresAndAppliesItThenRestartsThroughSplash() {
		signIn("9800000401");
		DashFrameUIActivity dash = start(DashFrameUIActivity.class);
		SetLanguageConfig lang = start(SetLanguageConfig.class, SideMenuScreensTest.menuRow(dash, 11, SetLanguageConfig.class));
		ListView list = (ListView) lang.findViewById(R.id.listView);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("English", list.getAdapter().getItem(0));
		assertEquals("ગુજરાતી", list.getAdapter().getItem(1));
		assertEquals(View.VISIBLE, lang.findViewById(R.id.btnUpdateConfig).getVisibility());

		// Position 1 is the Gujarati entry listed above.
		list.performItemClick(null, 1, 1);
		assertEquals("gu", Pref.getValue(app, Const.Lang_CODE, ""));
		assertEquals("gu", MyApp.lang_code);
		assertEquals("gu", app.getResources().getConfiguration().locale.getLanguage());
		// ShadowProcess only records the kill, so the test keeps running and can check the restart
		// intent.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		Intent restart = shadowOf(lang).getNextStartedActivity();
		assertEquals(Splash.class.getName(), restart.getComponent().getClassName());
		assertTrue(restart.getBooleanExtra("EXIT", false));
		assertTrue(lang.isFinishing());
		// Splash started with EXIT closes without routing on
		Splash splash = start(Splash.class, restart);
		// Four seconds is past Splash's 3 s delay, so any route it would take has had time to
		// start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertTrue(splash.isFinishing());
		assertNull(nextStarted());

		// a dashboard opened anew reads values-gu
		DashFrameUIActivity again = start(DashFrameUIActivity.class);
		// Menu row 11 now reads in Gujarati, showing the locale still holds for a newly created
		// activity.
		assertEquals("સેટિંગ્સ", SideMenuScreensTest.menuList(again).getAdapter().getItem(11));
	}

	@Test
	public void firstRunPickRoutesOnWithoutTheUpdateButton() {
		// Registered and logged in but not verified.
		Pref.setValue(app, Const.IS_Register, true);
		Pref.setValue(app, Const.IS_Login, true);
		SetLanguageConfig lang = start(SetLanguageConfig.class, new Intent(app, SetLanguageConfig.class).putExtra("Mode", 1));
		assertEquals(View.GONE, lang.findViewById(R.id.btnUpdateConfig).getVisibility());

		((ListView) lang.findViewById(R.id.listView)).performItemClick(null, 0, 0);
		assertEquals("en", Pref.getValue(app, Const.Lang_CODE, ""));
		assertTrue(Pref.getValue(app, Const.IS_Language, false));
		// registered but not verified goes to VerifyCode before the login flag counts
		assertEquals(VerifyCode.class.getName(), nextStarted());
		// A first-run pick routes with a normal start and no kill, unlike the side-menu pick.
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(lang.isFinishing());
	}

	@Test
	public void updateReplacesProblemsAndWards() {
		// A problem and a ward with id 999 are seeded first, so the counts below show that the
		// update replaces rows rather than adding to them.
		Utils.systemUpgrade(app);
		BackProcessBean problem = new BackProcessBean();
		problem.prob_id = "999";
		problem.prob_desc = "Old problem";
		new ProblemBll(app).insertProblems(new ArrayList<BackProcessBean>(Arrays.asList(problem)));
		AreaBean ward = new AreaBean();
		ward.ward_ID = "999";
		ward.ward_Name = "Old ward";
		new WordBll(app).insertWord(new ArrayList<AreaBean>(Arrays.asList(ward)));

		SetLanguageConfig lang = start(SetLanguageConfig.class, new Intent(app, SetLanguageConfig.class).putExtra("pos", 11));
		lang.findViewById(R.id.btnUpdateConfig).performClick();
		// The confirmation dialog's positive button starts the reload.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// the rows of stubs/standin/problems.csv and wards.csv, without the seeded ones
		assertEquals(195, count("Problems"));
		// 48 matches the ward count after a first start in DashboardTest and SplashTest, so the
		// seeded ward is gone.
		assertEquals(48, count("Words"));
	}

	/**
	 * Runs a count query and reads the single row's first column; the table name is one of the
	 * callers' fixed names.
	 */
	private int count(String table) {
		Cursor c = new DBHelper(app).query("SELECT count(*) FROM " + table);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}
}
