package com.bellevik.ccrs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.bellevik.ccrs.utils.Const;
import com.bellevik.ccrs.utils.Pref;
import com.bellevik.ccrs.utils.Utils;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Runs the app under Robolectric against the stand-in server, reached through the JVM proxy settings.
 * AsyncTasks run their background part at once on the calling thread; idle() delivers their results.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static StandInServer server;
	protected Application app;

	@Before
	public void setUpHost() throws Exception {
		if (server == null) {
			server = StandInServer.start(0);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.port());
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", "" + server.tunnelPort());
		HttpsURLConnection.setDefaultSSLSocketFactory(StandInServer.sslContext().getSocketFactory());
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		app = RuntimeEnvironment.getApplication();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	protected <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(app, type));
	}

	/** Text of the latest toast made by Utils.showCustomToast */
	protected static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null
				: ((TextView) toast.getView().findViewById(R.id.txtToastMessage)).getText().toString();
	}

	/** Class name of the next activity started, or null */
	protected String nextStarted() {
		Intent next = shadowOf(app).getNextStartedActivity();
		return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
	}

	/** Creates the tables as Splash does and stores a registered, verified, logged-in user */
	protected void signIn(String mobile) {
		Utils.systemUpgrade(app);
		Pref.setValue(app, Const.IS_Register, true);
		Pref.setValue(app, Const.IS_Verify, true);
		Pref.setValue(app, Const.IS_Login, true);
		Pref.setValue(app, Const.MOBILE, mobile);
		Pref.setValue(app, Const.USER_NAME, "Asha Patel");
		Pref.setValue(app, Const.EMAIL, "asha@example.com");
		Pref.setValue(app, Const.ADDRESS, "Satellite,Jodhpur,NEW WEST");
		Pref.setValue(app, Const.WARD_ID, "71");
		Pref.setValue(app, Const.ZONE_ID, "8");
		Pref.setValue(app, Const.AREA_ID, "101");
	}
}
