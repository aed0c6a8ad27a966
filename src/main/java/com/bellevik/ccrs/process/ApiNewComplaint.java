/*
 * Registers a new complaint with the civic web service. Once the server returns a token, it starts
 * one UploadImages task per attached bitmap to send the pictures under that token. onPreExecute
 * shows a blocking spinner. doInBackground POSTs ten fields from the NewComplaintBean, lets parse
 * set code and complainToken, then launches the uploads. onPostExecute dismisses the spinner,
 * alerts on any non-zero result, and sends a Message: what is the result, arg1 the server Code,
 * arg2 the callfrom tag, obj the token. Results are 0 after parsing, -2 for an empty body, -3 for
 * any exception, otherwise the HTTP status.
 */
package com.bellevik.ccrs.process;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.bellevik.ccrs.R;
import com.bellevik.ccrs.process.bean.NewComplaintBean;
import com.bellevik.ccrs.utils.ApiResponse;
import com.bellevik.ccrs.utils.Log;
import com.bellevik.ccrs.utils.Utils;
import com.bellevik.ccrs.utils.WebInterface;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ApiNewComplaint extends AsyncTask<Void, Void, Integer> {

	private ProgressDialog mProgressDialog;
	private Activity caller;
	public String tag = "";
	private Handler handler;
	private int retFrom;

	/**
	 * Starts at 0, so a request that fails before parse reports arg1 = 0.
	 */
	private int code = 0;
	/**
	 * Set only when parse sees Code 1; otherwise it stays null and the handler receives a null
	 * obj.
	 */
	public String complainToken;
	public String responseError;

	private NewComplaintBean complaintBean;

	/**
	 * May be null or empty; either case skips the upload loop and only logs that there are no
	 * images.
	 */
	private ArrayList<Bitmap> arrBitmap = null;

	public ApiNewComplaint(Activity oAcView, int callfrom, Handler mHandler,
			NewComplaintBean objComplaint, ArrayList<Bitmap> arrBit) {
		this.caller = oAcView;
		this.handler = mHandler;
		this.retFrom = callfrom;
		this.complaintBean = objComplaint;

		tag = caller.getString(R.string.app_name);

		this.arrBitmap = arrBit;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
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
			String apiAction = "RegisterComplaint";

			ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

			String url = apiURL + apiAction;

			// Every bean field is dereferenced with toString, so a null field throws and the whole
			// request ends as -3 before anything is sent.
			nameValuePairs.add(new BasicNameValuePair("ComplainantMobile",
					complaintBean.compMobile.toString()));
			nameValuePairs.add(new BasicNameValuePair("ComplainantName",
					complaintBean.complName.toString()));
			nameValuePairs.add(new BasicNameValuePair("ComplainantAddress",
					complaintBean.complAddress.toString()));
			nameValuePairs.add(new BasicNameValuePair("ComplainantEmailID",
					complaintBean.complEmailID.toString()));
			nameValuePairs.add(new BasicNameValuePair("ProblemID",
					complaintBean.problemID.toString()));
			nameValuePairs.add(new BasicNameValuePair("ComplainantContact",
					complaintBean.complContact.toString()));
			nameValuePairs.add(new BasicNameValuePair("WardID",
					complaintBean.wardID.toString()));
			nameValuePairs.add(new BasicNameValuePair("AreaID",
					complaintBean.areaID.toString()));
			nameValuePairs.add(new BasicNameValuePair("LocationAddr",
					complaintBean.locationAddr.toString()));
			nameValuePairs.add(new BasicNameValuePair("Remarks",
					complaintBean.remarks.toString()));

			Log.print("API Parameters :: complainantMobile ::"
					+ complaintBean.compMobile.toString());
			Log.print("API Parameters :: complainantName ::"
					+ complaintBean.complName.toString());
			Log.print("API Parameters :: complAddress ::"
					+ complaintBean.complAddress.toString());
			Log.print("API Parameters :: complEmailID ::"
					+ complaintBean.complEmailID.toString());
			Log.print("API Parameters :: complContact ::"
					+ complaintBean.complContact.toString());
			Log.print("API Parameters :: wardID ::"
					+ complaintBean.wardID.toString());
			Log.print("API Parameters :: areaID ::"
					+ complaintBean.areaID.toString());
			Log.print("API Parameters :: locationAddr ::"
					+ complaintBean.locationAddr.toString());
			Log.print("API Parameters :: remarks ::"
					+ complaintBean.remarks.toString());

			ApiResponse aResponse = WebInterface.doPost(url, nameValuePairs);
			Log.print("API Response   :: " + aResponse.response);
			if (aResponse.code == HttpURLConnection.HTTP_OK) {
				if (aResponse.response != null
						&& !aResponse.response.equals("")) {
					returnType = parse(aResponse.response);

					// code is tested first, so trim is only reached once parse has assigned a
					// token. A blank token skips the uploads while the result stays 0.
					if (code == 1 && !complainToken.trim().equals("")) {
						boolean networkAvailable = WebInterface
								.isOnline(caller);
						
						// Upload each attached image against the new token while online
						if (arrBitmap != null && arrBitmap.size() > 0) {
							Log.print("-------- Images in Complaint :: "
									+ arrBitmap.size());
							// Connectivity is rechecked before each image, so a bitmap is skipped
							// if the device is offline at that moment. execute returns at once, so
							// the loop does not wait for any upload to finish.
							for (int i = 0; i < arrBitmap.size(); i++) {
								networkAvailable = WebInterface
										.isOnline(caller);
								if (networkAvailable) 
									new UploadImages(
										complainToken,
										complaintBean.latitude,
										complaintBean.longitude,
										arrBitmap.get(i)).execute();
							}
						} else {
							Log.print("-------- No Images in Complaint ");
						}
					}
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
		messg.arg2 = this.retFrom;
		messg.obj = this.complainToken;

		// Example: a 404 reply shows err_url, and the Message carries what = 404, arg1 = 0 and a
		// null token.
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
			JSONObject jObject = new JSONObject(strResponse);
			code = jObject.getInt("Code");

			int returnType = 0;

			if (code == 1) {
				// Here Head is read as a plain string holding the complaint token, unlike the
				// other services, where it is an array.
				complainToken = jObject.getString("Head");
			}

			return returnType;
		} catch (Exception ex) {
			Log.error(getClass() + "", ex);
			ex.printStackTrace();
			return -3;
		}
	}
}
