package com.bellevik.ccrs.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.bellevik.ccrs.R;

/**
 * Position from the LocationManager: GPS or network provider, last known location.
 */
public class CurrentLocationTracker {

	private final LocationManager locationManager;

	public CurrentLocationTracker(Context context) {
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * True when the GPS or the network provider is enabled.
	 */
	public boolean canGetLocation() {
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	public double getLatitude() {
		Location location = getLocation();
		return location != null ? location.getLatitude() : 0;
	}

	public double getLongitude() {
		Location location = getLocation();
		return location != null ? location.getLongitude() : 0;
	}

	/**
	 * Last known location of the GPS, else of the network provider; null when neither has one.
	 */
	private Location getLocation() {
		Location location = null;
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
			location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null
				&& locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		return location;
	}

	/**
	 * Dashboard: location is off, offers the location settings.
	 */
	public void showSettingsAlert(Activity activity) {
		settingsAlert(activity, "Location is not enabled. Do you want to open the location settings?");
	}

	/**
	 * New complaint: asks to enable location so the complaint carries the position.
	 */
	public void enableSettingsAlert(Activity activity) {
		settingsAlert(activity, "Enable location to send your position with the complaint.");
	}

	private void settingsAlert(final Activity activity, String message) {
		new AlertDialog.Builder(activity)
				.setTitle("Location settings")
				.setMessage(message)
				.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				})
				.setNegativeButton(activity.getString(R.string.dialog_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						})
				.show();
	}
}
