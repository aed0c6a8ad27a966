/*
 * Fetches a forecast for one fixed city, downloads the weather icons of its first two entries and
 * leaves them in the static MainDashFragment.arrBitmap list. All network work runs on the
 * background thread, including the icon downloads inside parse. onPostExecute only builds the
 * Message, with the status as what, the service's cod as arg1 and retTag as arg2, and sends it.
 * The list is shared static state: it is replaced during doInBackground, and the message is sent
 * only after that.
 */
package com.bellevik.ccrs.process;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bellevik.ccrs.R;
import com.bellevik.ccrs.ui.MainDashFragment;
import com.bellevik.ccrs.utils.ApiResponse;
import com.bellevik.ccrs.utils.Const;
import com.bellevik.ccrs.utils.WebInterface;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetWhetherForcast extends AsyncTask<Void, Void, Integer> {

	public String tag = "";
	private Activity caller;
	private Handler handler;
	private int code;
	public String responseError;
	private int retTag;
	/**
	 * Base path for the icons; each image URL is this path plus the icon code from the reply plus
	 * ".png".
	 */
	private static String IMG_URL = "http://openweathermap.org/img/w/";

	public GetWhetherForcast(Activity caller, Handler handler, int retTag ) {
		this.caller = caller;
		this.handler = handler;		
		this.retTag = retTag;		
		this.tag = caller.getString(R.string.app_name);		
	}

	@Override
	protected Integer doInBackground(Void... arg0) {
		int result = 0;
		try {			
			
			String url = Const.BASE_FORECAST_URL;
			ApiResponse pResponse = WebInterface.doGet(
					String.format(url,"Ahmedabad,Gujarat,India").trim());
			
			// If the body is null, the result stays at its initial 0 and nothing is parsed, so the
			// handler sees status 0.
			if(pResponse.response!=null){
				
				if (pResponse.code == HttpURLConnection.HTTP_OK) {
					Log.v("API Response   :: ", pResponse.response);
					if (pResponse.response != null && !pResponse.response.equals("")) {									
						result = parse(pResponse.response);						
					} else {
						result =  -2;
					}
				} else {					
					result = pResponse.code;					
				}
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
			
			if (code == 200) {

				JSONArray forecastList = jObj.getJSONArray("list");
				
				// With fewer than two entries the icons are skipped entirely, and the list keeps
				// whatever it held from an earlier run.
				if (forecastList != null && forecastList.length() >= 2) {
					
					// Get Images
					
					// Reset ArrayBitmap!
					MainDashFragment.arrBitmap = new ArrayList<Bitmap>();
					
					//Day 1
					String img1 = forecastList.getJSONObject(0).getJSONArray("weather").getJSONObject(0).getString("icon");
					// Each icon comes from the first "weather" object of its entry. Day one is
					// added before day two, so indexes 0 and 1 follow the reply's order.
					Bitmap bmp = WebInterface.GetBitmapfromUrl(IMG_URL+img1+".png");
					// add Bitmap
					MainDashFragment.arrBitmap.add(bmp);

					
					//Day 2					
					String img2 = forecastList.getJSONObject(1).getJSONArray("weather").getJSONObject(0).getString("icon");
					bmp = WebInterface.GetBitmapfromUrl(IMG_URL+img2+".png");
					// add Bitmap
					MainDashFragment.arrBitmap.add(bmp);
				}				
			}			
		} catch (Exception e) {
			result = -3;
			Log.e("" + getClass(), ""+e);
			e.printStackTrace();
		}		
		return result;
	}

}
