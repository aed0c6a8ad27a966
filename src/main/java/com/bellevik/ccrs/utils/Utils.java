/*
 * Static helpers for the UI (fonts, action bar, toasts, dialogs), for device facts (id, network
 * address, email check) and for startup. Only systemUpgrade keeps state: it records the last
 * finished DBHelper.upgrade step in Pref under DB_STEP, so across app starts each step below
 * DB_STEPS runs once and in order.
 */
package com.bellevik.ccrs.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.bellevik.ccrs.MyApp;
import com.bellevik.ccrs.R;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class Utils {

	private static final String FONT_EN = "fonts/DejaVuSans.ttf";
	private static final String FONT_GU = "fonts/Lohit-Gujarati.ttf";

	/** Pref key of the last DBHelper.upgrade step done; -1 before the first. */
	private static final String DB_STEP = "db_upgrade_step";
	/** Number of steps DBHelper.upgrade knows (0 .. DB_STEPS - 1). */
	private static final int DB_STEPS = 1;

	/**
	 * Puts MyApp.font on every TextView (buttons and edit texts included) under the group.
	 */
	public static void setAppFont(Context context, ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof TextView) {
				((TextView) child).setTypeface(MyApp.font);
			} else if (child instanceof ViewGroup) {
				// Nested layouts are walked depth-first; a view that is neither a TextView nor a
				// ViewGroup keeps its font.
				setAppFont(context, (ViewGroup) child);
			}
		}
	}

	public static Typeface getFont(Context context, String langCode) {
		// Only the code "gu" picks the Gujarati font; any other code, null included, gets DejaVu,
		// since equals is called on the literal.
		String path = "gu".equals(langCode) ? FONT_GU : FONT_EN;
		return Typeface.createFromAsset(context.getAssets(), path);
	}

	public static ActionBar setActionBar(Context context, ActionBar actionBar) {
		actionBar.setBackgroundDrawable(new ColorDrawable(context.getResources()
				.getColor(R.color.actionbar_bg)));
		actionBar.setDisplayShowTitleEnabled(true);
		return actionBar;
	}

	public static void showCustomToast(Context context, String message, int duration) {
		View root = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
		TextView txtToastMessage = (TextView) root.findViewById(R.id.txtToastMessage);
		txtToastMessage.setTypeface(MyApp.font);
		txtToastMessage.setText(message);
		Toast toast = new Toast(context);
		toast.setView(root);
		toast.setDuration(duration);
		int y = (int) context.getResources().getDimension(R.dimen.toast_positon);
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, y);
		toast.show();
	}

	public static void showAlert(Context context, String title, String message, String button) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(button, null)
				.show();
	}

	public static void ShowWebsite(Context context) {
		String url = context.getResources().getString(R.string.url_VBS);
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		// Needed when the context is not an Activity, such as the application context, which
		// cannot start an activity without a new task.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	public static boolean checkEmail(String email) {
		// A null email makes matcher() throw NullPointerException; the whole string must match,
		// not just a part of it.
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static String getDeviceID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * First non-loopback address of the device, IPv4 or IPv6 as asked; "" if there is none.
	 */
	public static String getIPAddress(boolean useIPv4) {
		try {
			for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
					if (addr.isLoopbackAddress())
						continue;
					boolean isIPv4 = addr instanceof Inet4Address;
					if (useIPv4 && isIPv4)
						return addr.getHostAddress();
					if (!useIPv4 && !isIPv4) {
						// drops the zone suffix, e.g. fe80::1%wlan0
						String host = addr.getHostAddress();
						int zone = host.indexOf('%');
						// Example: "fe80::1%wlan0" has '%' at index 7, so the result is "fe80::1";
						// an address with no zone comes back whole.
						return zone < 0 ? host : host.substring(0, zone);
					}
				}
			}
		} catch (Exception e) {
			// Any failure while listing interfaces is logged and ends in the empty-string result
			// below.
			Log.error("Utils getIPAddress", e);
		}
		return "";
	}

	/**
	 * Creates the database and runs each DBHelper.upgrade step not done yet, once, in order.
	 */
	public static void systemUpgrade(Context context) {
		// On first run the key is missing, so done is -1 and the loop starts at step 0; with
		// DB_STEPS = 1 that runs step 0 and stores 0, and later runs skip the loop.
		int done = Pref.getValue(context, DB_STEP, -1);
		DBHelper db = new DBHelper(context);
		for (int step = done + 1; step < DB_STEPS; step++) {
			Log.print("systemUpgrade step " + step);
			db.upgrade(step);
			// Saved after each step, not once at the end, so a failure in a later step does not
			// redo the earlier ones on the next start.
			Pref.setValue(context, DB_STEP, step);
		}
		db.close();
	}
}
