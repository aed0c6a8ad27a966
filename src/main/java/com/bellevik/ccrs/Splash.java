/*
 * Entry screen that shows the splash layout and, after three seconds, routes the user by flags
 * stored in Pref. When started with the EXIT extra, which SetLanguageConfig sends after a language
 * change, it finishes at once. With no network it shows a toast and finishes without routing.
 * Otherwise a delayed Runnable calls chooseAction, which sends the user to Registration,
 * VerifyCode or the dashboard.
 */
package com.bellevik.ccrs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.bellevik.ccrs.ui.DashFrameUIActivity;
import com.bellevik.ccrs.ui.activity.Registration;
import com.bellevik.ccrs.ui.activity.VerifyCode;
import com.bellevik.ccrs.utils.Const;
import com.bellevik.ccrs.utils.Log;
import com.bellevik.ccrs.utils.Pref;
import com.bellevik.ccrs.utils.Utils;
import com.bellevik.ccrs.utils.WebInterface;

public class Splash extends Activity {

	private static int SPLASH_TIME_OUT = 3000;
	private String TAG = getClass().getSimpleName();

	/**
	 * Back does nothing here, so the user stays until the delayed routing runs.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Window window = getWindow();
		window.setFormat(PixelFormat.RGBA_8888);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.splash);

			// Checked right after the layout is set and before any other setup, so a relaunch from
			// the language screen ends here.
			if (getIntent().getBooleanExtra("EXIT", false)) {
				finish();
				return;
			}

			ViewGroup root = (ViewGroup) findViewById(R.id.rlLayout);
			Utils.setAppFont(getBaseContext(), root);

			Utils.systemUpgrade(getApplicationContext());

			Log.print("--------- IP Address " + Utils.getIPAddress(true));
			// When offline, a toast is shown and the activity finishes without scheduling
			// chooseAction.
			if (!WebInterface.isOnline(getApplicationContext())) {
				Utils.showCustomToast(getApplicationContext(),
						getString(R.string.no_internet),
						Toast.LENGTH_LONG);
				finish();
			} else {
				// The Handler binds to the main looper, so chooseAction runs on the UI thread
				// after SPLASH_TIME_OUT, 3000 ms.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						chooseAction();
					}
				}, SPLASH_TIME_OUT);
			}
		} catch (Exception e) {
			Log.error(TAG, e);
		}
	}

	/**
	 * Marks the language as chosen, then routes: not registered goes to Registration, registered
	 * but unverified to VerifyCode, verified and logged in to the dashboard, and verified but
	 * logged out back to Registration. Each branch finishes Splash.
	 */
	private void chooseAction() {

		Pref.setValue(getApplicationContext(), Const.IS_Language, true);
		boolean isLogin = Pref.getValue(getApplicationContext(),
				Const.IS_Login, false);
		boolean isRegister = Pref.getValue(getApplicationContext(),
				Const.IS_Register, false);
		boolean isVerify = Pref.getValue(getApplicationContext(),
				Const.IS_Verify, false);
		boolean IsLanguage = Pref.getValue(getApplicationContext(),
				Const.IS_Language, false);

		Log.print("============= isLogin ::: " + isLogin);
		Log.print("============= isRegister:::" + isRegister);
		Log.print("============= isVerify :::" + isVerify);

		overridePendingTransition(R.anim.activity_open_scale,
				R.anim.activity_close_translate);

		IsLanguage = true;

		if (IsLanguage != true) {
			Intent in = new Intent(Splash.this, SetLanguageConfig.class);
			in.putExtra("Mode", 1);
			startActivity(in);
			finish();
		} else if (!isRegister) {
			startActivity(new Intent(Splash.this, Registration.class));
			finish();
		} else if (!isVerify) {
			startActivity(new Intent(Splash.this, VerifyCode.class));
			finish();
		} else if (isLogin) {
			startActivity(new Intent(Splash.this, DashFrameUIActivity.class));
			finish();
		} else {
			startActivity(new Intent(Splash.this, Registration.class));
			finish();
		}
	}
}
