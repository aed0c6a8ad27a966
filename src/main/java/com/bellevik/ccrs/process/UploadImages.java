/*
 * Uploads one bitmap for a complaint token, together with latitude and longitude, to the citizen
 * service. doInBackground converts the image to Base64 text with encodeTobase64, posts it with the
 * token and coordinates, and logs the reply. There is no handler or UI, the HTTP status and body
 * are not acted on, and the task returns null in every case.
 */
package com.bellevik.ccrs.process;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Base64;

import com.bellevik.ccrs.utils.ApiResponse;
import com.bellevik.ccrs.utils.Log;
import com.bellevik.ccrs.utils.WebInterface;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class UploadImages extends AsyncTask<Void, Void, Integer> {

	private String tokenID;
	private Bitmap bitmap;
	private String latitude;
	private String longitude;

	public UploadImages(String token, String lat, String lon, Bitmap bmp) {
		this.tokenID = token;
		this.bitmap = bmp;
		this.latitude = lat;
		this.longitude = lon;
	}

	@Override
	protected Integer doInBackground(Void... par) {
		try {
            Log.print("------------ Upload Start ---------");
			String image = encodeTobase64(bitmap);
			String url = "https://www.civic-portal.example/MobileLive/Webservice/CitizenApp.asmx/InsertImageforToken";

			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("TokenNo", tokenID));
			// Base64.DEFAULT breaks lines every 76 characters, and trim only strips the line break
			// at the end, not the ones inside.
			params.add(new BasicNameValuePair("Image", image.trim()));
			params.add(new BasicNameValuePair("Latitude", latitude));
			params.add(new BasicNameValuePair("Longitude", longitude));

            Log.print("---------- API Parameters :: tokenID ::" +tokenID);
            Log.print("---------- API Parameters :: image ::" +image);
            Log.print("---------- API Parameters :: latitude ::" +latitude);
            Log.print("---------- API Parameters :: longitude ::" +longitude);



            ApiResponse pResponse = WebInterface.doPost(url, params);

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
        Log.print("------------ Finish Upload  ---------");
	}

	/**
	 * Compresses the bitmap as PNG and Base64-encodes the bytes. PNG is lossless, so the quality
	 * argument of 70 has no effect on the output. Any exception, such as one from a null bitmap,
	 * is caught and an empty string is returned, and that empty string is then posted as the
	 * image.
	 */
	public String encodeTobase64(Bitmap image) {
		String imageEncoded = "";
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			image.compress(Bitmap.CompressFormat.PNG, 70, baos);
			byte[] b = baos.toByteArray();
			imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return imageEncoded;
	}
}
