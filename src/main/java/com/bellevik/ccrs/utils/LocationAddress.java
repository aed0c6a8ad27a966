/*
 * Looks up the locality for a latitude and longitude on a new background thread and reports back
 * through the caller's Handler. The Handler always receives exactly one Message with what set to 1
 * and a Bundle whose "address" entry holds the locality. When the lookup fails or finds nothing,
 * that entry holds an empty string instead.
 */
package com.bellevik.ccrs.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationAddress {
	private static final String TAG = "LocationAddress";
	
	public static void getAddressFromLocation(final double latitude, final double longitude,
	        final Context context, final Handler handler) {
	    Thread thread = new Thread() {
	        @Override
	        public void run() {
	            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
	            String result = "";
	            Address address = null;
	            try {
	                // Asks for at most one match, so only the best result is considered.
	                List<Address> list = geocoder.getFromLocation(
	                		latitude, longitude, 1);
	                if (list != null && list.size() > 0) {
	                    address = list.get(0);
	                }
	            } catch (IOException e) {
	                android.util.Log.e(TAG, "Unable connect to Geocoder", e);
	            } finally {
	                // Sending from finally means the handler is still notified even after an
	                // IOException, or after any other exception, which is then rethrown on this
	                // thread.
	                Message message = Message.obtain();
	                message.setTarget(handler);
	                if (address != null) {
	                    message.what = 1;
	                    Bundle bundle = new Bundle();
	                    
	                    // getLocality can itself return null, and in that case the bundle carries
	                    // null rather than an empty string.
	                    result = address.getLocality();
	                    bundle.putString("address", result);
	                    message.setData(bundle);
	                }else {
	                    // The same what value as the success branch, so a receiver can tell
	                    // failure only from the empty string.
	                    message.what = 1;
	                    Bundle bundle = new Bundle();
	                    result="";
	                    bundle.putString("address", result);
	                    message.setData(bundle);
	                }
	                message.sendToTarget();
	            }
	        }
	    };
	    thread.start();
	}
	
}
