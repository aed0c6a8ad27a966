/*
 * Fetches the problems registered for one department from the civic web service and hands them to
 * the caller as a list of AreaBean objects. onPreExecute shows a modal spinner. doInBackground
 * POSTs the DeptID and passes the JSON body to parse, which fills code and arrProblems.
 * onPostExecute dismisses the spinner, alerts on any non-zero result, and always sends a Message:
 * what is the result, arg1 the server Code, arg2 the callfrom tag, obj the list. Results are 0
 * after parsing, -2 for an empty body, -3 for any exception, otherwise the HTTP status.
 */
package com.bellevik.ccrs.process;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.bellevik.ccrs.MyApp;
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

public class ApiGetProblems extends AsyncTask<Void, Void, Integer> {

	private ProgressDialog mProgressDialog;
	private Activity caller;
	public String tag = "";
	private Handler handler;
	private int retTag;

	private int code;
	public String responseError;

	public String deptID;
	public String areaSearch;

	/**
	 * Stays null unless the server answers with Code 1, so the handler must accept a null obj.
	 */
	private ArrayList<AreaBean> arrProblems = null;

	public ApiGetProblems(Activity oAct, int callfrom, Handler mHan,
			String dept) {
		this.caller = oAct;
		this.retTag = callfrom;
		this.handler = mHan;
		this.deptID = dept;

		tag = caller.getString(R.string.app_name);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog cannot be cancelled, so the user is blocked until onPostExecute dismisses it.
		mProgressDialog = new ProgressDialog(caller);
		mProgressDialog.setMessage(caller
				.getString(R.string.loading_message));
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	@Override
	protected Integer doInBackground(Void... arg0) {
		int returnType;
		try {

			String apiURL = "https://www.civic-services.example/MobileLive/Webservice/CitizenApp.asmx/";
			String apiAction = "GetDepartmentWiseProblem";

			ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

			String url = apiURL + apiAction;

			// A null deptID throws here; the catch below turns that into -3 and the unknown-error
			// alert.
			nameValuePairs.add(new BasicNameValuePair("DeptID", deptID
					.toString()));

			ApiResponse aResponse = WebInterface.doPost(url, nameValuePairs);
			Log.print("----API Response   :: " + aResponse.response);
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

		mProgressDialog.dismiss();
		Message messg = new Message();
		messg.what = returnType;
		messg.arg1 = this.code;
		messg.arg2 = this.retTag;
		messg.obj = this.arrProblems;

		// Example: a 500 reply falls through to the final else and shows err_unknown, while the
		// Message still carries what = 500.
		if (returnType != 0) {
			if (returnType == HttpURLConnection.HTTP_NOT_FOUND) {
				Utils.showAlert(caller, tag, caller.getString(R.string.err_url),
						"OK");
			} else if (returnType == -1) {
				Utils.showAlert(caller, tag, responseError, "OK");
			} else if (returnType == -2) {
				Utils.showAlert(caller, tag,
						caller.getString(R.string.err_unable_respond), "OK");
			} else {
				Utils.showAlert(caller, tag,
						caller.getString(R.string.err_unknown), "OK");
			}
		}

		handler.sendMessage(messg);
	}

	public int parse(String strResponse) {
		try {
			JSONObject jObj = new JSONObject(strResponse);
			this.code = jObj.getInt("Code");

			int returnType = 0;

			// Any Code other than 1 still returns 0, so the caller must read msg.arg1 to tell a
			// refused request from a delivered list.
			if (this.code == 1) {
				JSONArray jArray = jObj.getJSONArray("Head");
				if (jArray != null) {
					arrProblems = new ArrayList<AreaBean>();

					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jOB = jArray.getJSONObject(i);
						AreaBean objBean = new AreaBean();

						// Problem data is stored in the area-shaped bean: the problem fills the
						// area slot, its category the ward slot, and its department the zone slot.
						objBean.area_Id = jOB.getString("Problem_ID");
						objBean.ward_ID = jOB.getString("PrblCatg_ID");
						objBean.zone_ID = jOB.getString("Dept_ID");
						
						// Only the problem description follows MyApp.lang_code; the category and
						// department names are read the same way in both branches.
						if(MyApp.lang_code.equals("gu")) {
							objBean.area_Name = jOB.getString("Problem_DescriptionGujarati");
							objBean.ward_Name = jOB.getString("PrblCatg_Name");
							objBean.zone_Name = jOB.getString("Dept_Name");
						} else {
							objBean.area_Name = jOB.getString("Problem_Description");
							objBean.ward_Name = jOB.getString("PrblCatg_Name");
							objBean.zone_Name = jOB.getString("Dept_Name");
						}

						arrProblems.add(objBean);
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
