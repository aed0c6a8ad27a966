/*
 * Exercises the dashboard's side menu rows and the screens they open. menuList finds the list
 * inside menu_frame, and menuRow taps a row and checks the started intent's class and "pos" extra.
 * ProfileTest and SetLanguageConfigTest reuse these along with text and set. Rows 1 and 3 through
 * 10 are covered here, and each test signs in with its own mobile number.
 */
package com.bellevik.ccrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bellevik.ccrs.ui.DashFrameUIActivity;
import com.bellevik.ccrs.ui.activity.AboutCCRS;
import com.bellevik.ccrs.ui.activity.CitizenOpinion;
import com.bellevik.ccrs.ui.activity.Feedback;
import com.bellevik.ccrs.ui.activity.Help;
import com.bellevik.ccrs.ui.activity.KnowWard;
import com.bellevik.ccrs.ui.activity.ShareApp;

import java.util.Map;

import org.junit.Test;

public class SideMenuScreensTest extends AppTestBase {

	static ListView menuList(Activity dash) {
		// The menu's ListView is found by android.R.id.list inside menu_frame.
		return (ListView) dash.findViewById(R.id.menu_frame).findViewById(android.R.id.list);
	}

	/** Clicks side menu row pos and returns the intent it started, checked for the screen and "pos" */
	static Intent menuRow(Activity dash, int pos, Class<?> screen) {
		// The row position doubles as the item id; the started intent is read from the dashboard's
		// shadow.
		menuList(dash).performItemClick(null, pos, pos);
		Intent next = shadowOf(dash).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// The default of -1 makes a missing "pos" extra fail the check.
		assertEquals(pos, next.getIntExtra("pos", -1));
		return next;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Casts to EditText, so this is only for input fields; text() reads any TextView.
	 */
	static void set(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Signs in before the start so the dashboard opens with stored user details; menuRow needs
	 * this started dashboard.
	 */
	private DashFrameUIActivity dashboard(String mobile) {
		signIn(mobile);
		return start(DashFrameUIActivity.class);
	}

	@Test
	public void knowWardListsAreaWardAndZone() {
		KnowWard ward = start(KnowWard.class, menuRow(dashboard("9800000201"), 1, KnowWard.class));
		set(ward, R.id.txtAreaSearch, "Satellite");
		ward.findViewById(R.id.imgSearch).performClick();
		idle();
		ListView list = (ListView) ward.findViewById(R.id.listView);
		assertEquals(1, list.getAdapter().getCount());
		// getView builds the row directly, so its text can be read without a layout pass.
		TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txtMenuName);
		assertEquals("Area:Satellite\nWard:Jodhpur\nZone:NEW WEST", row.getText().toString());
	}

	@Test
	public void knowWardReportsAnEmptyOrUnknownArea() {
		// Opened directly; the empty search is refused before any lookup, which is why no idle()
		// is needed before the toast check.
		KnowWard ward = start(KnowWard.class, new Intent(app, KnowWard.class).putExtra("pos", 1));
		ward.findViewById(R.id.imgSearch).performClick();
		assertEquals(app.getString(R.string.err_reg_area), toast());
		set(ward, R.id.txtAreaSearch, "Atlantis");
		ward.findViewById(R.id.imgSearch).performClick();
		idle();
		assertEquals(app.getString(R.string.err_ncmp_areaNotFound), toast());
	}

	@Test
	public void citizenOpinionSendsTheChosenAnswer() {
		CitizenOpinion opinion = start(CitizenOpinion.class, menuRow(dashboard("9800000203"), 3, CitizenOpinion.class));
		// The current count marks where the new opinion will land; the refused submit must leave
		// it unchanged.
		int sent = server.opinions.size();
		opinion.findViewById(R.id.btnSubmitOpinion).performClick();
		idle();
		assertEquals(app.getString(R.string.ctzn_op_Info), toast());
		assertEquals(sent, server.opinions.size());

		((RadioGroup) opinion.findViewById(R.id.rdOption)).check(R.id.rdNo);
		set(opinion, R.id.txtReason, "Roads flood every year");
		opinion.findViewById(R.id.btnSubmitOpinion).performClick();
		idle();
		Map<String, String> got = server.opinions.get(sent);
		// Choosing rdNo is sent as "N".
		assertEquals("N", got.get("Result"));
		assertEquals("Roads flood every year", got.get("Reason"));
		assertEquals(app.getString(R.string.ctzn_submit_sucess), toast());
		assertTrue(opinion.isFinishing());
	}

	@Test
	public void aboutAndCallCentreShowTheirText() {
		DashFrameUIActivity dash = dashboard("9800000204");
		int[] texts = { R.string.about_ccrs_text, R.string.call_centre_text };
		for (int pos = 4; pos <= 5; pos++) {
			AboutCCRS about = start(AboutCCRS.class, menuRow(dash, pos, AboutCCRS.class));
			// Rows 4 and 5 open the same AboutCCRS class; the title is the side_menu entry at that
			// row, and the body is texts[pos - 4].
			assertEquals(app.getResources().getStringArray(R.array.side_menu)[pos], about.getSupportActionBar().getTitle().toString());
			assertEquals(app.getString(texts[pos - 4]), text(about, R.id.txtAbout));
		}
	}

	@Test
	public void taxRowsOpenTheTaxPages() {
		DashFrameUIActivity dash = dashboard("9800000206");
		String[] pages = { "viewSearchProfessionalTaxDuesPaidBeforeLogin", "loadQuickPayPropertyTax" };
		for (int pos = 6; pos <= 7; pos++) {
			menuList(dash).performItemClick(null, pos, pos);
			Intent web = shadowOf(dash).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, web.getAction());
			// Rows 6 and 7 open a browser view intent, and the page is chosen by its actionVal
			// query parameter.
			assertEquals(pages[pos - 6], web.getData().getQueryParameter("actionVal"));
		}
	}

	@Test
	public void feedbackSendsTheRemarkWithTheStoredContact() {
		Feedback feedback = start(Feedback.class, menuRow(dashboard("9800000208"), 8, Feedback.class));
		int sent = server.feedbacks.size();
		feedback.findViewById(R.id.btnSubmitFeedback).performClick();
		idle();
		assertEquals(app.getString(R.string.err_fdbk_empty), toast());
		assertEquals(sent, server.feedbacks.size());

		set(feedback, R.id.txtFeedback, "Please add more wards");
		feedback.findViewById(R.id.btnSubmitFeedback).performClick();
		idle();
		Map<String, String> got = server.feedbacks.get(sent);
		assertEquals("Please add more wards", got.get("Remark"));
		assertEquals("9800000208", got.get("MobileNo"));
		// The contact details sent come from what signIn stored, since nothing is typed into the
		// screen.
		assertEquals("asha@example.com", got.get("EmailID"));
		assertEquals(app.getString(R.string.fdbk_submit_sucess), toast());
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void helpShowsTheHelpText() {
		Help help = start(Help.class, menuRow(dashboard("9800000209"), 9, Help.class));
		assertEquals(app.getString(R.string.help_text), text(help, R.id.txtAbout));
	}

	@Test
	public void shareAppOffersTheLinkAndCloses() {
		ShareApp share = start(ShareApp.class, menuRow(dashboard("9800000210"), 10, ShareApp.class));
		// ShareApp starts a chooser at once, wrapping a SEND intent whose text contains the share
		// link followed by the package name, then finishes.
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(app.getString(R.string.share_app_link) + app.getPackageName()));
		assertTrue(share.isFinishing());
	}
}
