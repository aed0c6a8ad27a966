/*
 * Checks the complaint status screen end to end, and its row adapter on its own. The first test
 * signs in and files a complaint through ApiNewComplaint so the server holds one with a token. It
 * then opens ComplaintStatus from the dashboard's first side-menu entry and expects one row
 * showing that token. The second test feeds MyComplaintAdapter four statuses through one recycled
 * row.
 */
package com.bellevik.ccrs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bellevik.ccrs.adapter.MyComplaintAdapter;
import com.bellevik.ccrs.process.ApiNewComplaint;
import com.bellevik.ccrs.process.bean.ComplaintBean;
import com.bellevik.ccrs.process.bean.NewComplaintBean;
import com.bellevik.ccrs.ui.DashFrameUIActivity;
import com.bellevik.ccrs.ui.activity.ComplaintStatus;

import java.util.ArrayList;

import org.junit.Test;

public class ComplaintStatusTest extends AppTestBase {

	@Test
	public void sideMenuOpensTheListOfTheUsersComplaints() {
		signIn("9800000701");
		DashFrameUIActivity dash = start(DashFrameUIActivity.class);
		NewComplaintBean c = new NewComplaintBean();
		c.compMobile = "9800000701";
		c.complName = c.complContact = "Asha Patel";
		c.complEmailID = "asha@example.com";
		c.complAddress = c.locationAddr = "Satellite,Jodhpur,NEW WEST";
		c.problemID = "22";
		c.wardID = "71";
		c.areaID = "101";
		c.remarks = "";
		new ApiNewComplaint(dash, 6, new Handler(Looper.getMainLooper()), c, null).execute();
		idle();
		// The token is read back from the server's stored complaint for this mobile, since the
		// handler above ignores the task's result.
		String token = server.complaints.values().stream().filter(m -> "9800000701".equals(m.get("ComplainantMobile")))
				.findFirst().get().get("Token_No");

		ListView menu = (ListView) dash.getSupportFragmentManager().findFragmentById(R.id.menu_frame).getView()
				.findViewById(android.R.id.list);
		menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
		// Passing this intent to start gives ComplaintStatus the same intent the menu click built.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(ComplaintStatus.class.getName(), intent.getComponent().getClassName());
		ComplaintStatus status = start(ComplaintStatus.class, intent);

		ListView list = (ListView) status.findViewById(R.id.listView);
		assertEquals(1, list.getAdapter().getCount());
		TextView number = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txtCmpNum);
		assertEquals(app.getString(R.string.cmp_num, token), number.getText().toString());
		assertEquals(View.GONE, status.findViewById(R.id.list_empty).getVisibility());
	}

	@Test
	public void statusDotsAndEndDate() {
		String[] states = { "Open", "Closed by officer", "Kept on hold", "Assigned" };
		// Expected dots, in the order of states: green for Open, red for the closed state, yellow
		// for the other two.
		int[] dots = { R.drawable.circle_green, R.drawable.circle_red, R.drawable.circle_yellow, R.drawable.circle_yellow };
		ArrayList<ComplaintBean> rows = new ArrayList<ComplaintBean>();
		for (String state : states) {
			ComplaintBean b = new ComplaintBean();
			b.token_No = "100001";
			b.status = state;
			b.endDate = state.equals("Open") ? "" : "2024-01-05";
			b.detail = "Rain water logging";
			rows.add(b);
		}
		MyComplaintAdapter adapter = new MyComplaintAdapter(app, rows);
		View row = null;
		for (int i = 0; i < states.length; i++) {
			// one recycled row, as the list reuses them
			row = adapter.getView(i, row, null);
			TextView txtStatus = (TextView) row.findViewById(R.id.txtStatus);
			// Index 2 of getCompoundDrawables is the right-hand drawable; its resource id names
			// the dot.
			assertEquals(states[i], dots[i], shadowOf(txtStatus.getCompoundDrawables()[2]).getCreatedFromResId());
			// Only the Open row, whose end date is empty, hides the date.
			assertEquals(i == 0 ? View.GONE : View.VISIBLE, row.findViewById(R.id.txtDate).getVisibility());
		}
		// The row now holds the last state, Assigned, whose label shows as WIP rather than the
		// status text.
		assertEquals("WIP", ((TextView) row.findViewById(R.id.txtStatus)).getText().toString());
	}
}
