/*
 * Checks a user's PIN against the remote citizen service in the background and reports the outcome
 * to the calling screen. onPreExecute shows a blocking progress dialog, doInBackground posts the
 * stored user ID and the PIN and turns the reply into a status, and onPostExecute dismisses the
 * dialog, shows an alert for any non-zero status and then sends one Message to the handler. When
 * the server confirms the PIN, parse marks the user verified and logged in and overwrites the
 * stored user ID with the one the server returns.
 */
package com.bellevik.ccrs.process;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.bellevik.ccrs.R;
import com.bellevik.ccrs.utils.ApiResponse;
import com.bellevik.ccrs.utils.Const;
import com.bellevik.ccrs.utils.Log;
import com.bellevik.ccrs.utils.Pref;
import com.bellevik.ccrs.utils.Utils;
import com.bellevik.ccrs.utils.WebInterface;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ApiVerifyPIN extends AsyncTask<Void, Void, Integer> {

	public String tag = "";
	private Activity caller;
	private Handler handler;
	private ProgressDialog mProgressDialog;

	private String strPIN;
	/**
	 * Server-side status taken from the JSON "Code" field. It stays 0 if parsing never reaches
	 * that field, and it is handed to the handler as arg1.
	 */
	private int code;
	public String responseError;

	public ApiVerifyPIN(Activity caller,Handler handler,String PIN) {
		this.caller = caller;
		this.handler = handler;
		this.strPIN = PIN;
		this.tag = caller.getString(R.string.app_name);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressDialog = new ProgressDialog(caller);
		mProgressDialog.setMessage(caller.getString(R.string.loading_message));	
		mProgressDialog.setIndeterminate(true);
		// Not cancelable, so the user cannot close it while the request runs; onPostExecute is
		// where it gets dismissed.
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	@Override
	protected Integer doInBackground(Void... arg0) {
		int result;
		try {
			String url = "https://www.civic-portal.example/MobileLive/Webservice/CitizenApp.asmx/VerifyUserPIN";
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// The ID is read as an int preference that defaults to 0 and is sent as text, so an
			// unset ID goes out as "0".
			params.add(new BasicNameValuePair("MobileSetup_ID",""+Pref.getValue(caller, Const.USER_ID, 0)));
			params.add(new BasicNameValuePair("MobileSetup_PIN", strPIN));

			Log.print("API Parameters :: MobileSetup_ID ::" +Pref.getValue(caller, Const.USER_ID, 0));
			Log.print("API Parameters :: MobileSetup_PIN :: ****");


			ApiResponse apiResponse = WebInterface.doPost(url,params);
			
			Log.print("API Response   :: " + apiResponse.response);
						
			if (apiResponse.code == HttpURLConnection.HTTP_OK) {
				if (apiResponse.response != null && !apiResponse.response.equals("")) {					
					result = parse(apiResponse.response);
				} else {
					result = -2;
				}
			} else {
				// A non-200 status is returned as it is. For example, 404 reaches onPostExecute as
				// 404 and selects the wrong-URL alert, while 500 selects the unknown-error alert.
				result = apiResponse.code;
			}
		} catch (Exception e) {
			result = -3;
			Log.error(getClass() + " :: doInBackground()", e);
			e.printStackTrace();
		}
		
		return result;
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		mProgressDialog.dismiss();

		Message msg = new Message();
		msg.what = result;
		msg.arg1 = code;

		// Zero covers both a verified PIN and a reply whose Code is not 1, so no alert appears for
		// either; the handler tells them apart by arg1.
		if (result != 0) {
			if (result == HttpURLConnection.HTTP_NOT_FOUND) {
				Utils.showAlert(caller, tag, caller.getString(R.string.err_url), "OK");
			} else if (result == -1) {
				Utils.showAlert(caller, tag, responseError, "OK");
			} else if (result == -2) {
				Utils.showAlert(caller, tag, caller.getString(R.string.err_unable_respond), "OK");
			} else {
				Utils.showAlert(caller, tag, caller.getString(R.string.err_unknown), "OK");
			}
		}		
		handler.sendMessage(msg);		
	}

	public int parse(String response) {
		int result = 0;
		try {
			JSONObject jObj = new JSONObject(response);
			// getInt throws if "Code" is absent or not numeric, which lands in the catch and
			// yields -3.
			code = jObj.getInt("Code");			
			if (code == 1) {
				Pref.setValue(caller, Const.IS_Verify, true);
				Pref.setValue(caller, Const.IS_Login, true);
				// Only the first element of "Head" is read. For example,
				// {"Code":1,"Head":[{"MobileSetup_ID":42}]} stores 42 as the user ID, after both
				// flags have already been set to true.
				JSONObject jo = jObj.getJSONArray("Head").getJSONObject(0);
				Pref.setValue(caller, Const.USER_ID, jo.getInt("MobileSetup_ID"));
			}			
		} catch (Exception e) {
			result = -3;
			Log.error("" + getClass(), e);
			e.printStackTrace();
		}		
		return result;
	}

}
