/*
 * Sends a free-text feedback remark to the remote service on a background thread, together with
 * the mobile number and email saved in preferences, and reports the result to a Handler. A
 * progress dialog opens before the post, and doInBackground converts the HTTP outcome into a
 * status. parse records the server's Code, and onPostExecute closes the dialog, alerts on a
 * nonzero status and sends the status, Code and retTag to the handler.
 */
package com.bellevik.ccrs.process;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.bellevik.ccrs.R;
import com.bellevik.ccrs.process.bean.AreaBean;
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

public class ApiSubmitFeedback extends AsyncTask<Void, Void, Integer> {

	private ProgressDialog mProgressDialog;
	/**
	 * The progress dialog and the alerts are built from this Context, so it must be one able to
	 * host windows, such as an Activity.
	 */
	private Context caller;
	private Handler handler;
	public String responseError;
	public String remarks;
	public String voteStat;
	private int retTag;
	private int code;

	public String tag = "";
	private ArrayList<AreaBean> arrArea = null;

	public ApiSubmitFeedback(Context caller, int retTag, Handler h, String reason) {
		this.caller = caller;
		this.retTag = retTag;
		this.handler = h;
		this.remarks = reason;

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

			String url = "https://www.citizen-services.example/MobileLive/Webservice/CitizenApp.asmx/InsertFeedback";
			// Preparing Request Parameters
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// When no profile has been saved, the literal "not available" is sent in place of the
			// mobile number or email.
			params.add(new BasicNameValuePair("MobileNo", Pref.getValue(caller, Const.MOBILE, "not available")));
			params.add(new BasicNameValuePair("EmailID", Pref.getValue(caller, Const.EMAIL, "not available")));
			params.add(new BasicNameValuePair("Remark", remarks));
			Log.print("----API Parameters :: Remark ::" + remarks);

			// getting JSON string from URL
			ApiResponse apiResponse = WebInterface.doPost(url, params);
			Log.print("----API Response   :: " + apiResponse.response);
			// A non-200 status is passed on as the result itself, so a 404 selects the err_url
			// alert and other codes show err_unknown.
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
		msg.what = result;
		// arg1 is 0 when parse never ran, for example after a non-200 reply, since code keeps its
		// default.
		msg.arg1 = code;
		msg.arg2 = retTag;
		msg.obj = arrArea;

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

	/**
	 * Only Code is read, and any value leaves the status 0, so the receiver must inspect msg.arg1
	 * for the server's answer; invalid JSON or a missing or non-integer Code gives -3.
	 */
	public int parse(String response) {
		int result = 0;
		try {
			JSONObject jObj = new JSONObject(response);
			code = jObj.getInt("Code");
			
		} catch (Exception e) {
			result = -3;
			Log.error(this.getClass() + "", e);
			e.printStackTrace();
		}
		return result;
	}

}
