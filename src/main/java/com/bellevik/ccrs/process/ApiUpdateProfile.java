/*
 * Updates the saved citizen profile on the remote service and, on success, refreshes the local
 * copy in preferences. A progress dialog is shown before the request. doInBackground posts the
 * stored user ID with the UserBean fields and device ID and maps the HTTP outcome to a status.
 * parse reads Code and rewrites the saved profile when it is 1, and onPostExecute dismisses the
 * dialog, alerts on any nonzero status and messages the handler with the status and Code.
 */
package com.bellevik.ccrs.process;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.bellevik.ccrs.R;
import com.bellevik.ccrs.process.bean.UserBean;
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

public class ApiUpdateProfile extends AsyncTask<Void, Void, Integer> {

	private ProgressDialog mProgressDialog;
	private Activity caller;
	private Handler handler;
	public String responseError;
	private UserBean userBean;
	/**
	 * Set by parse from the reply's Code and forwarded as msg.arg1; it remains 0 if no reply was
	 * parsed.
	 */
	private int code;

	public String tag = "";

	public ApiUpdateProfile(Activity caller, Handler h, UserBean userData) {
		this.caller = caller;
		this.handler = h;
		this.userBean = userData;
		tag = caller.getString(R.string.app_name);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressDialog = new ProgressDialog(caller);
		mProgressDialog.setMessage(caller.getString(R.string.loading_message));
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	@Override
	protected Integer doInBackground(Void... values) {
		int result = 0;
		try {

			String url = "https://www.citizen-services.example/MobileLive/Webservice/CitizenApp.asmx/UpdateUserDetail";
			// Preparing Request Parameters
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// The user ID stored at registration; when none is stored, the default 0 is sent as
			// "0".
			int id = Pref.getValue(caller, Const.USER_ID, 0);
			params.add(new BasicNameValuePair("MobileSetup_ID", id + ""));
			params.add(new BasicNameValuePair("MobileNo", userBean.mobileNo.toString()));
			params.add(new BasicNameValuePair("UserName", userBean.userName.toString()));
			params.add(new BasicNameValuePair("EmailID", userBean.emailID.toString()));
			params.add(new BasicNameValuePair("WardID", userBean.wardID.toString()));
			// A null field in the bean makes toString() throw here, which ends the task with
			// status -3 before the post.
			params.add(new BasicNameValuePair("ContactPersonal", userBean.contactPersonal.toString())); 

			params.add(new BasicNameValuePair("UNO", Utils.getDeviceID(caller)));
			params.add(new BasicNameValuePair("Address", userBean.address.toString()));
			params.add(new BasicNameValuePair("AreaID", userBean.areaID.toString()));
			params.add(new BasicNameValuePair("ZoneID", userBean.zoneID.toString()));
			Log.print("API Parameters :: DeviceID::" + Utils.getDeviceID(caller));
			Log.print("API Parameters :: UserName ::" + userBean.userName.toString());
			Log.print("API Parameters :: EmailID ::" + userBean.emailID.toString());
			Log.print("API Parameters :: WardID ::" + userBean.wardID.toString());
			Log.print("API Parameters :: ContactPersonal ::" + userBean.contactPersonal.toString());

			Log.print("API Parameters :: wardID ::" + userBean.wardID.toString());
			Log.print("API Parameters :: areaID ::" + userBean.areaID.toString());
			Log.print("API Parameters :: Address ::" + userBean.address.toString());
			Log.print("API Parameters :: ZoneID ::" + userBean.zoneID.toString());

			// getting JSON string from URL
			ApiResponse apiResponse = WebInterface.doPost(url, params);
			Log.print("API Response   :: " + apiResponse.response);
			// Status mapping: the parse result for a non-empty 200 body, -2 for an empty one,
			// otherwise the HTTP status; exceptions become -3.
			if (apiResponse.code == HttpURLConnection.HTTP_OK) {
				if (apiResponse.response != null && !apiResponse.response.equals("")) {
					result = parse(apiResponse.response);
				} else {
					result = -2;
				}
			} else {
				result = apiResponse.code;
			}

		} catch (Exception e) {
			result = -3;
			Log.error(this.getClass() + " :: doInBackground()", e);
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		mProgressDialog.dismiss();
		Message msg = new Message();
		// what 0 does not by itself mean the update took effect; the receiver must also check that
		// arg1 equals 1.
		msg.what = result;
		msg.arg1 = code;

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
			code = jObj.getInt("Code");
			// Unlike registration, this path does not rewrite the last sync time; only the user ID
			// from Head and the submitted profile fields are saved.
			if (code == 1) {
				// save id and other details in pref

				Pref.setValue(caller, Const.USER_ID, jObj.getInt("Head"));
				Pref.setValue(caller, Const.MOBILE, userBean.mobileNo);
				Pref.setValue(caller, Const.WARD_ID, userBean.wardID);
				Pref.setValue(caller, Const.ZONE_ID, userBean.zoneID);
				Pref.setValue(caller, Const.AREA_ID, userBean.areaID);
				Pref.setValue(caller, Const.USER_NAME, userBean.userName);
				Pref.setValue(caller, Const.ADDRESS, userBean.address);
				Pref.setValue(caller, Const.EMAIL, userBean.emailID);

			} 

		} catch (Exception e) {
			result = -3;
			Log.error(this.getClass() + "", e);
			e.printStackTrace();
		}
		return result;
	}

}
