/*
 * Checks the local problem and ward tables through ProblemBll and WordBll. Problem lookups are
 * filtered by a language code and a department id, and every returned list starts with a "- Select
 * -" row. Text containing apostrophes must survive an insert and a read back unchanged.
 */
package com.bellevik.ccrs;

import static org.junit.Assert.assertEquals;

import com.bellevik.ccrs.bll.ProblemBll;
import com.bellevik.ccrs.bll.WordBll;
import com.bellevik.ccrs.process.bean.AreaBean;
import com.bellevik.ccrs.process.bean.BackProcessBean;
import com.bellevik.ccrs.ui.DashFrameUIActivity;
import com.bellevik.ccrs.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class DataRulesTest extends AppTestBase {

	/**
	 * Keeps area_Name of each row in order, so a whole spinner list can be compared with a single
	 * assertEquals.
	 */
	static List<String> names(List<AreaBean> rows) {
		List<String> names = new ArrayList<String>();
		for (AreaBean row : rows)
			names.add(row.area_Name);
		return names;
	}

	@Test
	public void problemsComeByDepartmentAndLanguage() {
		signIn("9800000501");
		start(DashFrameUIActivity.class);
		ProblemBll problems = new ProblemBll(app);
		assertEquals(Arrays.asList("- Select -", "Rain water logging", "Storm water drain choked"), names(problems.selectProblem("en", "3")));
		assertEquals(Arrays.asList("- Select -", "વરસાદી પાણી ભરાયેલું છે", "વરસાદી ગટર ચોકઅપ છે"), names(problems.selectProblem("gu", "3")));
		// A department with no problems still yields the header row, never an empty list.
		assertEquals(Arrays.asList("- Select -"), names(problems.selectProblem("en", "99")));
	}

	@Test
	public void quotedValuesComeBackUnchanged() {
		Utils.systemUpgrade(app);
		BackProcessBean problem = new BackProcessBean();
		problem.prob_id = "50";
		problem.prob_desc = "Children's park";
		new ProblemBll(app).insertProblems(new ArrayList<BackProcessBean>(Arrays.asList(problem)));
		// Index 1 is used because index 0 is always the "- Select -" row; the inserted problem
		// sets no language or department, yet it is found under "en" and "20".
		assertEquals("Children's park", new ProblemBll(app).selectProblem("en", "20").get(1).area_Name);

		AreaBean ward = new AreaBean();
		ward.ward_ID = "99";
		ward.ward_Name = "Children's park";
		ward.zone_Name = "St. Mary's";
		new WordBll(app).insertWord(new ArrayList<AreaBean>(Arrays.asList(ward)));
		List<AreaBean> wards = new WordBll(app).selectWord();
		// The assertions rely on the inserted ward being the last row that selectWord returns.
		assertEquals("Children's park", wards.get(wards.size() - 1).ward_Name);
		assertEquals("St. Mary's", wards.get(wards.size() - 1).zone_Name);
	}
}
