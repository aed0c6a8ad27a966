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
			String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng="
					+ latitude + "," + longitude + "&sensor=true";

			ApiResponse aResponse = WebInterface.doGet(url);
			Log.print("----API Response   :: " + aResponse.response.toString());
			if (aResponse.code == HttpURLConnection.HTTP_OK) {
				if (aResponse.response != null
						&& !aResponse.response.equals("")) {
					returnType = parse(aResponse.response);
				} else {
					returnType = -2;
				}
			} else {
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

			String Status = jObj.getString("status");

			if (Status.equalsIgnoreCase("OK")) {
				JSONArray Results = jObj.getJSONArray("results");
				JSONObject zero = Results.getJSONObject(0);

				JSONArray address_components = zero
						.getJSONArray("address_components");

				String Street_address = "", City = "";

				for (int i = 0; i < address_components.length(); i++) {
					JSONObject zero2 = address_components.getJSONObject(i);
					String long_name = zero2.getString("long_name");
					JSONArray mtypes = zero2.getJSONArray("types");
					String Type = mtypes.getString(0);
					if (!TextUtils.isEmpty(long_name)
							|| !long_name.equals(null) || long_name.length() > 0
							|| long_name != "") {
						if (Type.equalsIgnoreCase("street_number")) {
							Street_address = long_name + " ";
							Log.print("--------" + Street_address);
						} else if (Type.equalsIgnoreCase("locality")) {
							City = long_name;
							Log.print("--------" + City);
							// Flags whether the reverse-geocoded locality is the service city
							if (City.equalsIgnoreCase("ahmedabad")) {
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
