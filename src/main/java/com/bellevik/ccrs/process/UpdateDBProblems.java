/*
 * Downloads the full problem catalogue from the citizen service and hands it to the caller as a
 * list of BackProcessBean records. A progress dialog is shown only when the "progressShown"
 * preference is false, so repeated loads can run silently. doInBackground posts with no parameters
 * and parse fills arrProblems. onPostExecute closes any dialog, attaches the list as msg.obj on
 * status 0 and shows an alert for other statuses. It then sends the Message with the server Code
 * as arg1 and retTag as arg2.
 */
package com.bellevik.ccrs.process;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.bellevik.ccrs.R;
import com.bellevik.ccrs.process.bean.BackProcessBean;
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

public class UpdateDBProblems extends AsyncTask<Void, Void, Integer> {

	private boolean isProgressShown;
	public String tag = "";
	private Activity caller;
	private int retTag;
	private Handler handler;
	private ProgressDialog mProgressDialog;
	/**
	 * Stays null unless the reply has Code 1, so a zero status with any other Code delivers a null
	 * obj.
	 */
	private ArrayList<BackProcessBean> arrProblems = null;

	public String deptID;
	public String areaSearch;

	private int code;
	public String responseError;

	public UpdateDBProblems(Activity caller, int retTag,Handler handler) {
		this.caller = caller;
		this.retTag = retTag;
		this.handler = handler;
		this.tag = caller.getString(R.string.app_name);
		// Read once here at construction; onPreExecute uses this snapshot, not the current
		// preference value.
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
			String url = "https://www.civic-portal.example/MobileLive/Webservice/CitizenApp.asmx/GetProblems";
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

			ApiResponse apiResponse = WebInterface.doPost(url,params);
			
			Log.print("----API Response   :: " + apiResponse.response);
						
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
		
		// The dialog may never have been created when the preference was set, hence the null check
		// before dismissing.
		if(mProgressDialog!=null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();

		Message msg = new Message();
		msg.what = result;
		msg.arg1 = code;
		msg.arg2 = retTag;

		if (result == 0) {		
			// The list travels with the message only on status 0. On any other status obj stays
			// unset, even if parse had built part of the list.
			msg.obj = arrProblems;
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
			if (code == 1) {
				
				// A missing "Head" key makes getJSONArray throw, which ends in the catch with -3.
				JSONArray jArray = jObj.getJSONArray("Head");
				if(jArray!=null)
				{				
					arrProblems = new ArrayList<BackProcessBean>();
					// A fresh list is built on every successful parse, so an empty "Head" array
					// yields an empty, non-null list.
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jOB = jArray.getJSONObject(i);
						BackProcessBean objBean = new BackProcessBean();
						// Every field is read with getString, so a missing key in any row aborts
						// the whole parse with -3. For example, if row 3 lacks Dept_Name, rows 0
						// to 2 are already in the list, but status -3 keeps it from the handler.
						objBean.prob_id = jOB.getString("Problem_ID");
						objBean.prob_desc = jOB.getString("Problem_Description");
						objBean.prob_desc_guj = jOB.getString("Problem_DescriptionGujarati");
						objBean.prob_Catg_Id = jOB.getString("PrblCatg_ID");
						objBean.prob_Catg_Name = jOB.getString("PrblCatg_Name");

						objBean.dept_Id = jOB.getString("Dept_ID");
						objBean.dept_Name = jOB.getString("Dept_Name");						
						arrProblems.add(objBean);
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
