/*
 * Downloads the ward list from the citizen service and delivers it to the caller as AreaBean
 * records, each naming a ward and the zone it belongs to. An optional progress dialog is governed
 * by the "progressShown" preference, then a parameterless POST runs and parse fills arrWards. The
 * Message carries the status as what, the server Code as arg1 and retTag as arg2, and carries the
 * list as obj only on status 0. A non-zero status also raises an alert before the Message is sent.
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
import com.bellevik.ccrs.utils.Pref;
import com.bellevik.ccrs.utils.Utils;
import com.bellevik.ccrs.utils.WebInterface;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateDBWards extends AsyncTask<Void, Void, Integer> {

	private boolean isProgressShown;
	public String tag = "";
	private Activity caller;
	private int retTag;
	private Handler handler;
	private ProgressDialog mProgressDialog;
	/**
	 * Null until a reply with Code 1 is parsed, so status 0 with any other Code sends a null obj.
	 */
	private ArrayList<AreaBean> arrWards = null;

	public String deptID;
	public String areaSearch;

	private int code;
	public String responseError;

	public UpdateDBWards(Activity caller, int retTag,Handler handler) {
		this.caller = caller;
		this.retTag = retTag;
		this.handler = handler;
		this.tag = caller.getString(R.string.app_name);
		// Snapshot of the preference taken at construction; later changes do not affect this task.
		this.isProgressShown = Pref.getValue(caller, "progressShown",false);
		
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(!isProgressShown)
		{
			mProgressDialog = new ProgressDialog(caller);			
			mProgressDialog.setMessage(caller.getString(R.string.loading_message_db));
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}
	}

	@Override
	protected Integer doInBackground(Void... arg0) {
		int result;
		try {
			String url = "https://www.civic-portal.example/MobileLive/Webservice/CitizenApp.asmx/GetWard";
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

			ApiResponse apiResponse = WebInterface.doPost(url,params);
			
			Log.print("----API Response   :: " + apiResponse.response);
						
			// Non-200 codes become the status directly. For example, 404 selects the wrong-URL
			// alert and 500 the unknown-error alert.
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
			Log.error(getClass() + " :: doInBackground()", e);
			e.printStackTrace();
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		
		// No dialog exists when the preference suppressed it, so it is dismissed only if it was
		// created and is still showing.
		if(mProgressDialog!=null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();

		Message msg = new Message();
		msg.what = result;
		msg.arg1 = code;
		msg.arg2 = retTag;

		if (result == 0) {		
			msg.obj = arrWards;
		} else if (result == HttpURLConnection.HTTP_NOT_FOUND) {
				Utils.showAlert(caller, tag, caller.getString(R.string.err_url), "OK");				 
			} else if (result == -1) { 
				Utils.showAlert(caller, tag, responseError, "OK");				 
			} else if (result == -2) { 				
				Utils.showAlert(caller, tag, caller.getString(R.string.err_unable_respond), "OK");
			} else {				
				Utils.showAlert(caller, tag, caller.getString(R.string.err_unknown), "OK");	 
		}		
		handler.sendMessage(msg);		
	}

	public int parse(String response) {
		int result = 0;
		try {
			JSONObject jObj = new JSONObject(response);
			code = jObj.getInt("Code");			
			// Code 1 marks success in this service's replies. Other values still return status 0,
			// with no list.
			if (code == 1) {
				
				JSONArray jArray = jObj.getJSONArray("Head");
				if(jArray!=null)
				{				
					arrWards = new ArrayList<AreaBean>();
					// Rows are copied in reply order. A row missing any of the four keys throws,
					// the catch returns -3, and the partly filled list is not delivered.
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jOB = jArray.getJSONObject(i);
						AreaBean objBean = new AreaBean();
						objBean.ward_ID = jOB.getString("OrgLocn_ID");
						objBean.ward_Name = jOB.getString("OrgLocn_Name");
						// The zone ID comes from the ward's report-to location field, while the
						// zone name comes from a separate "Zone" field.
						objBean.zone_ID= jOB.getString("OrgLocn_ReportTo_OrgLocnID");
						objBean.zone_Name = jOB.getString("Zone");
						arrWards.add(objBean);
					}
				}
			}
			
		} catch (Exception e) {
			result = -3;
			Log.error("" + getClass(), e);
			e.printStackTrace();
		}		
		return result;
	}

}
