/*
 * Searches the remote service for areas whose name matches a search text within one ward and hands
 * the matches back to a Handler as AreaBean objects. A progress dialog is shown before the request
 * and dismissed after it. doInBackground posts AreaName and WardID and maps the HTTP outcome to a
 * status, and parse fills arrArea from the Head array when Code is 1. onPostExecute sends the
 * status, Code, the caller's retTag and the list in one Message, alerting first on any nonzero
 * status.
 */
package com.bellevik.ccrs.process;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.bellevik.ccrs.R;
import com.bellevik.ccrs.process.bean.AreaBean;
import com.bellevik.ccrs.utils.ApiResponse;
import com.bellevik.ccrs.utils.Log;
import com.bellevik.ccrs.utils.Utils;
import com.bellevik.ccrs.utils.WebInterface;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ApiSearchArea extends AsyncTask<Void, Void, Integer> {

	private ProgressDialog mProgressDialog;
	private Activity caller;
	private Handler handler;
	public String responseError;
	public String areaSearch;
	private int wardID;
	/**
	 * Caller-chosen value echoed back unchanged as msg.arg2, letting the receiver match a reply to
	 * the request that started it.
	 */
	private int retTag;
	private int code;

	public String tag = "";
	/**
	 * Remains null unless parse sees Code 1 with a Head array; it can then be an empty list when
	 * Head has no entries.
	 */
	private ArrayList<AreaBean> arrArea = null;

	public ApiSearchArea(Activity caller, int retTag, Handler h, String areaSrch, int WardID) {
		this.caller = caller;
		this.retTag = retTag;
		this.handler = h;
		this.areaSearch = areaSrch;
		this.wardID = WardID;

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

			String url = "https://www.citizen-services.example/MobileLive/Webservice/CitizenApp.asmx/GetSearchAreaDetail";
			// Preparing Request Parameters
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("AreaName", areaSearch.toString()));
			// The int ward ID is sent as its decimal string, so 12 becomes "12".
			params.add(new BasicNameValuePair("WardID", wardID + ""));
			Log.print("----API Parameters :: AreaName ::" + areaSearch.toString());
			Log.print("----API Parameters :: wardID ::" + wardID);

			// getting JSON string from URL
			ApiResponse apiResponse = WebInterface.doPost(url, params);
			Log.print("----API Response   :: " + apiResponse.response);
			// Same status mapping as the other request tasks: parse result on a non-empty 200, -2
			// on an empty body, the HTTP code otherwise, and -3 on any exception.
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
		msg.arg1 = code;
		msg.arg2 = retTag;
		// obj is the parsed list or null; null arrives with any Code other than 1 and with any
		// failure that happens before the list is created, so a receiver must handle it.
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

	public int parse(String response) {
		int result = 0;
		try {
			JSONObject jObj = new JSONObject(response);
			code = jObj.getInt("Code");
			if (code == 1) {
				JSONArray jArray = jObj.getJSONArray("Head");
				if (jArray != null) {
					arrArea = new ArrayList<AreaBean>();
					// Every entry needs all six keys; a missing key throws mid-loop, leaving
					// arrArea holding the entries added so far while the status becomes -3.
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jOB = jArray.getJSONObject(i);
						AreaBean objBean = new AreaBean();
						objBean.area_Id = jOB.getString("Area_ID");
						objBean.area_Name = jOB.getString("Area_Name");
						objBean.ward_ID = jOB.getString("Ward_ID");
						objBean.ward_Name = jOB.getString("Ward_Name");
						objBean.zone_ID = jOB.getString("Zone_ID");
						objBean.zone_Name = jOB.getString("Zone_Name");
						arrArea.add(objBean);
					}
				}
			}
		} catch (Exception e) {
			result = -3;
			Log.error(this.getClass() + "", e);
			e.printStackTrace();
		}
		return result;
	}

}
