/*
 * Runs three background API tasks against the server started by AppTestBase, each with a Help
 * activity as context. It checks their effects: the static Const.inCity flag, the Message sent to
 * a handler, and the SMS the server records.
 */
package com.bellevik.ccrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bellevik.ccrs.process.ApiCheckCity;
import com.bellevik.ccrs.process.ApiGetProblems;
import com.bellevik.ccrs.process.BGSendMessage;
import com.bellevik.ccrs.process.bean.AreaBean;
import com.bellevik.ccrs.ui.activity.Help;
import com.bellevik.ccrs.utils.Const;
import com.bellevik.ccrs.utils.Pref;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class BackgroundCallsTest extends AppTestBase {

	private final List<Message> received = new ArrayList<Message>();
	/**
	 * Each message is copied with Message.obtain(m), since the looper recycles the original once
	 * dispatch returns.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper(), m -> received.add(Message.obtain(m)));

	@Test
	public void checkCityTellsWhetherThePointIsInAhmedabad() {
		Help activity = start(Help.class);
		Const.inCity = false;
		new ApiCheckCity(activity, 1, handler, "23.03", "72.58").execute();
		idle();
		assertTrue(Const.inCity);
		new ApiCheckCity(activity, 1, handler, "21.17", "72.83").execute();
		idle();
		assertFalse(Const.inCity);
		// Each city check sends one message, so the two calls leave two.
		assertEquals(2, received.size());
	}

	@Test
	public void getProblemsHandsTheDepartmentsProblemsToTheHandler() {
		MyApp.lang_code = "en";
		new ApiGetProblems(start(Help.class), 7, handler, "3").execute();
		idle();
		Message m = received.get(0);
		// The 7 given to the constructor comes back as arg2, with what 0 and arg1 1.
		assertEquals("0 1 7", m.what + " " + m.arg1 + " " + m.arg2);
		@SuppressWarnings("unchecked")
		ArrayList<AreaBean> problems = (ArrayList<AreaBean>) m.obj;
		assertEquals(2, problems.size());
		// Problems come back in AreaBean fields: id in area_Id, text in area_Name and the
		// department asked for in zone_ID.
		assertEquals("22 Rain water logging 3", problems.get(0).area_Id + " " + problems.get(0).area_Name + " " + problems.get(0).zone_ID);
		assertEquals("23 Storm water drain choked", problems.get(1).area_Id + " " + problems.get(1).area_Name);
	}

	@Test
	public void sendMessageTextsTheTokenToTheStoredMobile() {
		Pref.setValue(app, Const.MOBILE, "9800001801");
		new BGSendMessage(start(Help.class), "100777").execute();
		idle();
		assertTrue(server.smsMessages.stream()
				.anyMatch(s -> s.get("MobileNo").equals("9800001801") && s.get("Message").endsWith(" 100777")));
	}
}
