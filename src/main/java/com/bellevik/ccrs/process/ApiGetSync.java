/*
 * Asks the civic web service which tables changed since the last stored sync time, and returns the
 * server's current date plus those table names to the caller. The constructor reads a preference
 * that decides whether onPreExecute shows a spinner. doInBackground sends a GET carrying the
 * stored time, and parse fills code and tables. onPostExecute dismisses any spinner, alerts on a
 * non-zero result, and sends a Message: what is the result, arg1 the server Code, arg2 the
 * callfrom tag, obj the list. Results are 0 parsed, -2 empty body, -3 exception, else the HTTP
 * status.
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
import com.bellevik.ccrs.utils.Const;
import com.bellevik.ccrs.utils.Log;
import com.bellevik.ccrs.utils.Pref;
import com.bellevik.ccrs.utils.Utils;
import com.bellevik.ccrs.utils.WebInterface;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiGetSync extends AsyncTask<Void, Void, Integer> {

	private ProgressDialog mProgressDialog;
	private Activity caller;
	public String tag = "";
	private Handler handler;
	private int retTag;
	boolean isProgressShown;

	private int code;
	public String responseError;

	public String deptID;
	public String areaSearch;
	private String syncTime = "";
	private String tableNames = "";
	
	/**
	 * Created eagerly, so the handler gets an empty list rather than null when the server Code is
	 * not 1.
	 */
	private List<String> tables = new ArrayList<String>();
	private ArrayList<BackProcessBean> arrArea = null;

	public ApiGetSync(Activity oAct, int callfrom, Handler mHan) {
		this.caller = oAct;
		this.retTag = callfrom;
		this.handler = mHan;
		tag = caller.getString(R.string.app_name);
		
		// When progressShown is true no dialog is built, which is why onPostExecute null-checks
		// mProgressDialog before dismissing.
		this.isProgressShown = Pref.getValue(caller, "progressShown", false);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (!isProgressShown) {

			mProgressDialog = new ProgressDialog(caller);
			mProgressDialog.setMessage(caller
					.getString(R.string.loading_message_db));
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}
	}

	@Override
	protected Integer doInBackground(Void... arg0) {
		int returnType;
		try {

			String apiURL = "https://www.civic-services.example/MobileLive/Webservice/CitizenApp.asmx/";
			String apiAction = "Synchronization";

			String url = apiURL + apiAction;

			// The stored time falls back to a fixed earliest date when nothing has been saved,
			// asking the server for every change. The value is appended as it is, with its space
			// unencoded.
			url += "?Date="
					+ Pref.getValue(caller, Const.LAST_SYNC_TIME, "1753-01-01 00:00:00");
			ApiResponse aResponse = WebInterface.doGet(url);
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

		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
		Message messg = new Message();
		messg.what = returnType;
		messg.arg1 = this.code;
		messg.arg2 = this.retTag;
		messg.obj = this.tables;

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

			if (this.code == 1) {
				JSONArray jsonArr = jObj.getJSONArray("Head");
				// First entry is the server date, followed by the changed table names
				tables.add(jObj.getString("CurrentDate"));
				// With Code 1 and an empty Head, the list holds only the date, so its size is 1.
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject jObject = jsonArr.getJSONObject(i);
					tables.add(jObject.getString("Sch_Tablename"));
				}
			}
			return returnType;
		} catch (Exception ex) {
			Log.error(getClass() + "", ex);
			ex.printStackTrace();
			// A missing key throws into here, leaving any entries already added in tables, which
			// onPostExecute still sends as obj.
			return -3;
		}
	}
}
