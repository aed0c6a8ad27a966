/*
 * Sends the complaint token number as an SMS to the mobile number stored in preferences, by
 * building one GET URL that carries the message text and the recipient and requesting it in the
 * background. There is no handler or dialog. The HTTP status and body are read but not acted on,
 * and the task finishes with a null result and a log line.
 */
package com.bellevik.ccrs.process;

import android.app.Activity;
import android.os.AsyncTask;

import com.bellevik.ccrs.utils.ApiResponse;
import com.bellevik.ccrs.utils.Const;
import com.bellevik.ccrs.utils.Log;
import com.bellevik.ccrs.utils.Pref;
import com.bellevik.ccrs.utils.WebInterface;

import java.net.HttpURLConnection;

public class BGSendMessage extends AsyncTask<Void, Void, Integer> {

	private Activity caller;
	private String tokenID;

	public BGSendMessage(Activity cont, String token) {
		this.caller = cont;
		this.tokenID = token;
	}

	@Override
	protected Integer doInBackground(Void... par) {
		try {
            Log.print("------------ Upload Start ---------");

            // The token and the stored mobile number, which defaults to an empty string, are
            // joined straight into the query string.
            String url = "https://sms-gateway.example/httpmsgid/SMSSenders.aspx?UserID=YOUR_USER_ID&UserPass=YOUR_PASSWORD&Message=Your AMC CCRS Complaint No is "+tokenID+"&MobileNo="+Pref.getValue(caller, Const.MOBILE, "")+"&GSMID=YOUR_SENDER_ID";
            Log.print("---------- API Parameters :: tokenID ::" +tokenID);


			ApiResponse pResponse = WebInterface.doGet(url);

			Log.print("API Response   :: " + pResponse.response);

		if (pResponse.code == HttpURLConnection.HTTP_OK) {
				if (pResponse.response != null && !pResponse.response.equals("")) {

				}
			} else {
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.error("UploadImages Asyscronus", e);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
        Log.print("------------ Message Sent Sucess  ---------");
	}
}
