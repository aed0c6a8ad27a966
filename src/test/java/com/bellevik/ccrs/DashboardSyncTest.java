package com.bellevik.ccrs;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.bellevik.ccrs.bll.ProblemBll;
import com.bellevik.ccrs.bll.WordBll;
import com.bellevik.ccrs.process.bean.AreaBean;
import com.bellevik.ccrs.process.bean.BackProcessBean;
import com.bellevik.ccrs.ui.DashFrameUIActivity;
import com.bellevik.ccrs.utils.Const;
import com.bellevik.ccrs.utils.Pref;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

public class DashboardSyncTest extends AppTestBase {

	/** Signs in with the tables downloaded and a sync time after every earlier server change */
	private void signInSynced(String mobile) throws InterruptedException {
		signIn(mobile);
		Pref.setValue(app, Const.IS_FirstDBSet, true);
		// the sync time has whole seconds: wait for a new second so earlier changes fall before it
		Thread.sleep(1001 - System.currentTimeMillis() % 1000);
		Pref.setValue(app, Const.LAST_SYNC_TIME, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
	}

	@Test
	public void changedWordsDownloadOnlyTheWards() throws Exception {
		signInSynced("9800000601");
		BackProcessBean problem = new BackProcessBean();
		problem.prob_id = "22";
		problem.prob_desc = "Stored before";
		new ProblemBll(app).insertProblems(new ArrayList<BackProcessBean>(Arrays.asList(problem)));
		AreaBean ward = new AreaBean();
		ward.ward_ID = "999";
		new WordBll(app).insertWord(new ArrayList<AreaBean>(Arrays.asList(ward)));
		server.markTableChanged("words");
		// the server's sync time has whole seconds: sync in a later second than the change
		Thread.sleep(1001 - System.currentTimeMillis() % 1000);

		start(DashFrameUIActivity.class);
		// the 48 wards of stubs/standin/wards.csv, the seeded one gone
		assertEquals(48, new WordBll(app).selectWord().size());
		assertEquals(Arrays.asList("- Select -", "Stored before"), DataRulesTest.names(new ProblemBll(app).selectProblem("en", "3")));
		assertEquals("71", Pref.getValue(app, Const.WARD_ID, ""));

		// the new sync time was saved, so the next start downloads nothing again
		new WordBll(app).insertWord(new ArrayList<AreaBean>(Arrays.asList(ward)));
		start(DashFrameUIActivity.class);
		assertEquals(49, new WordBll(app).selectWord().size());
	}

	@Test
	public void changedPreferencesResetTheStoredPlace() throws Exception {
		signInSynced("9800000602");
		server.markTableChanged("Preferences");
		DashFrameUIActivity dash = start(DashFrameUIActivity.class);
		// no table was downloaded, yet the fetched temperature shows
		assertEquals("35\u00B0C", ((TextView) dash.findViewById(R.id.txtTemp)).getText().toString());
		assertEquals("0", Pref.getValue(app, Const.WARD_ID, ""));
		assertEquals("0", Pref.getValue(app, Const.ZONE_ID, ""));
		assertEquals("0", Pref.getValue(app, Const.AREA_ID, ""));
		assertEquals("", Pref.getValue(app, Const.ADDRESS, "unchanged"));
	}
}
