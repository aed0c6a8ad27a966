/*
 * Starts AreaSearchable and checks that its layout holds lv_area as a ListView.
 */
package com.bellevik.ccrs;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.bellevik.ccrs.ui.activity.AreaSearchable;

import org.junit.Test;

public class AreaSearchableTest extends AppTestBase {

	@Test
	public void startsWithItsAreaList() {
		assertTrue(start(AreaSearchable.class).findViewById(R.id.lv_area) instanceof ListView);
	}
}
