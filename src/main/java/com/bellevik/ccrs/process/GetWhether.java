/*
 * Fetches the current weather for one fixed city in the background, stores the rounded temperature
 * as a string preference, and then notifies a handler. doInBackground turns the HTTP exchange into
 * a status: 0 after parsing, -2 for an empty body, -3 for an exception, and otherwise the HTTP
 * code. onPostExecute wraps that status in a Message, together with the service's own "cod" value
 * and the caller's retTag. No dialog or alert is shown, so the handler has to read msg.what
 * itself.
 */
package com.bellevik.ccrs.process;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bellevik.ccrs.R;
import com.bellevik.ccrs.utils.ApiResponse;
import com.bellevik.ccrs.utils.Const;
import com.bellevik.ccrs.utils.Pref;
import com.bellevik.ccrs.utils.WebInterface;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class GetWhether extends AsyncTask<Void, Void, Integer> {

	public String tag = "";
	private Activity caller;
	private Handler handler;
	private int code;
	public String responseError;
	/**
	 * Caller-chosen value passed back as arg2, so one handler can tell which request finished.
	 */
	private int retTag;
	
	public GetWhether(Activity caller, Handler handler, int retTag ) {
		this.caller = caller;
		this.handler = handler;		
		this.retTag = retTag;		
		this.tag = caller.getString(R.string.app_name);		
	}

	@Override
	protected Integer doInBackground(Void... arg0) {
		int result;
		try {
			String url = Const.WEATHER_URL;
			// The fixed city string is substituted into the configured URL with String.format
			// before the request is made.
			url = String.format(url, "Ahmedabad,Gujarat,India");			
			Log.d("API Parameters ", " ----------- Wherethe url ::"+url);
			
			
			ApiResponse apiResponse = WebInterface.doGet(url.trim());			
			Log.v("API Response   :: ", apiResponse.response);
						
			if (apiResponse.code == HttpURLConnection.HTTP_OK) {
				if (apiResponse.response != null && !apiResponse.response.equals("")) {					
					result = parse(apiResponse.response);
					Log.d("Temp","Temp is "+ result);
				} else {
					result = -2;
				}
			} else {
				result = apiResponse.code;
			}
		} catch (Exception e) {
			result = -3;
			Log.e(getClass() + " :: doInBackground()", ""+e);
			e.printStackTrace();
		}
		
		return result;
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);		
		Message msg = new Message();
		msg.what = result;
		msg.arg1 = code;
		msg.arg2 = retTag;

		if (result == 0) {			
		} else if (result == HttpURLConnection.HTTP_NOT_FOUND) {
			  
			} else if (result == -1) {
			} else if (result == -2) { 				
			} else {				
		}		
		handler.sendMessage(msg);		
	}

	public int parse(String response) {
		int result = 0;
		
		try {
			JSONObject jObj = new JSONObject(response);						
			code = jObj.getInt("cod");
			
			// The weather reply reports success as cod 200. Any other cod leaves the stored
			// temperature unchanged, but parse still returns 0.
			if (code == 200) {

				JSONObject mainTemp = jObj.getJSONObject("main");
				double temp = mainTemp.getDouble("temp");
				// Math.round gives the nearest whole degree with halves rounded up, so 27.5
				// becomes 28 and -0.5 becomes 0.
				int finTemp = (int) Math.round(temp);
				
				Pref.setValue(caller, Const.TEMPERATURE, ""+finTemp);
			}
			
		} catch (Exception e) {
			result = -3;
			Log.e("" + getClass(), ""+e);
			e.printStackTrace();
		}		
		return result;
	}
	
}
