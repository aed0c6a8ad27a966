/*
 * Reverse-geocodes a latitude/longitude pair on a background thread. It records in the shared
 * static Const.inCity whether the first result's locality matches the city named in parse.
 * doInBackground issues the GET, hands a non-empty 200 body to parse, and folds every outcome into
 * one int: 0 after parsing, -2 for an empty body, -3 for any exception, otherwise the HTTP status.
 * onPostExecute then runs on the UI thread, alerts only on 404, and posts that int as Message.what
 * to the caller's Handler.
 */
package com.bellevik.ccrs.process;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bellevik.ccrs.R;
import com.bellevik.ccrs.utils.ApiResponse;
import com.bellevik.ccrs.utils.Const;
import com.bellevik.ccrs.utils.Log;
import com.bellevik.ccrs.utils.Utils;
import com.bellevik.ccrs.utils.WebInterface;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiCheckCity extends AsyncTask<Void, Void, Integer> {

	private Context caller;
	public String tag = "";
	private Handler handler;
	private int retTag;

	private int code;

	public String latitude, longitude;

	public ApiCheckCity(Context ctx, int callfrom, Handler mHandler,
			String latitude, String longitude) {
		this.caller = ctx;
		this.retTag = callfrom;
		this.handler = mHandler;
		this.longitude = longitude;
		this.latitude = latitude;
		tag = caller.getString(R.string.app_name);
	}

	@Override
	protected Integer doInBackground(Void... arg0) {
		int returnType;
		try {
			// Coordinates are concatenated exactly as given, so the strings must already be plain
			// decimal degrees; nothing here encodes them.
			String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng="
					+ latitude + "," + longitude + "&sensor=true";

			ApiResponse aResponse = WebInterface.doGet(url);
			Log.print("----API Response   :: " + aResponse.response);
			if (aResponse.code == HttpURLConnection.HTTP_OK) {
				if (aResponse.response != null
						&& !aResponse.response.equals("")) {
					returnType = parse(aResponse.response);
				} else {
					returnType = -2;
				}
			} else {
				// Any non-200 status, for example 404, becomes the return value itself, so
				// onPostExecute can compare it with the HttpURLConnection constants.
				returnType = aResponse.code;
			}
		} catch (Exception ex) {
			returnType = -3;
			Log.error(getClass() + " :: doInBackground()", ex);
			ex.printStackTrace();
		}
		return returnType;
	}

	@Override
	protected void onPostExecute(Integer returnType) {
		super.onPostExecute(returnType);

		Message messg = new Message();
		messg.what = returnType;
		messg.arg1 = this.code;

		if (returnType != 0) {
			if (returnType == HttpURLConnection.HTTP_NOT_FOUND) {
				Utils.showAlert(caller, tag, caller.getString(R.string.err_url),
						"OK");
			}
		}
		handler.sendMessage(messg);
	}

	public int parse(String strResponse) {
		try {

			int returnType = 0;

			JSONObject jObj = new JSONObject(strResponse);

			String status = jObj.getString("status");

			// When status is anything other than OK, the method still returns 0 and leaves
			// Const.inCity at its previous value.
			if (status.equalsIgnoreCase("OK")) {
				JSONArray results = jObj.getJSONArray("results");
				// An OK reply with an empty results array throws here, and parse returns -3.
				JSONObject firstResult = results.getJSONObject(0);

				JSONArray addressComponents = firstResult
						.getJSONArray("address_components");

				String streetAddress = "", city = "";

				for (int i = 0; i < addressComponents.length(); i++) {
					JSONObject component = addressComponents.getJSONObject(i);
					String longName = component.getString("long_name");
					JSONArray types = component.getJSONArray("types");
					// Only the first listed type of each component is checked, so a component
					// whose locality tag is not first is ignored and cannot change Const.inCity.
					String type = types.getString(0);
					if (!TextUtils.isEmpty(longName)
							|| !longName.equals(null) || longName.length() > 0
							|| longName != "") {
						if (type.equalsIgnoreCase("street_number")) {
							streetAddress = longName + " ";
							Log.print("--------" + streetAddress);
						} else if (type.equalsIgnoreCase("locality")) {
							city = longName;
							Log.print("--------" + city);
							// Flags whether the reverse-geocoded locality is the service city
							if (city.equalsIgnoreCase("ahmedabad")) {
								Const.inCity = true;
							} else {
								Const.inCity = false;
							}
						}
					}
				}
			}
			return returnType;
		} catch (Exception ex) {
			Log.error(getClass() + "", ex);
			ex.printStackTrace();
			return -3;
		}
	}
}
