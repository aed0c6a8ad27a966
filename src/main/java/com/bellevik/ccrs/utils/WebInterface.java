/*
 * Thin HTTP client over HttpURLConnection. open() makes each connection with the timeouts, and
 * doGet and doPost send the request. read() turns the reply into an ApiResponse with status code
 * and UTF-8 body, while GetBitmapfromUrl decodes the reply into a Bitmap. Each request method
 * disconnects in a finally block, and IO errors reach the caller.
 */
package com.bellevik.ccrs.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * HTTP calls over HttpURLConnection, so the JVM's proxy settings apply.
 */
public class WebInterface {

	/**
	 * Thirty seconds, applied separately to connecting and to each read.
	 */
	private static final int TIMEOUT = 30 * 1000;

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static ApiResponse doGet(String url) throws IOException {
		Log.print("GET :: " + url);
		HttpURLConnection con = open(url);
		try {
			return read(con);
		} finally {
			con.disconnect();
		}
	}

	/**
	 * Sends the pairs as an application/x-www-form-urlencoded body (UTF-8).
	 */
	public static ApiResponse doPost(String url, ArrayList<BasicNameValuePair> params)
			throws IOException {
		Log.print("POST :: " + url);
		StringBuilder body = new StringBuilder();
		for (BasicNameValuePair pair : params) {
			// The '&' goes only between pairs: [a=1, b=2] gives "a=1&b=2", and an empty list gives
			// an empty body.
			if (body.length() > 0)
				body.append('&');
			body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
			// A null value still sends the name with an empty value, as "name=".
			if (pair.getValue() != null)
				body.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
		}
		byte[] data = body.toString().getBytes("UTF-8");

		HttpURLConnection con = open(url);
		try {
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			// The fixed length must equal the bytes written, so it is taken from data; writing a
			// different count fails the request.
			con.setFixedLengthStreamingMode(data.length);
			OutputStream out = con.getOutputStream();
			out.write(data);
			out.close();
			return read(con);
		} finally {
			con.disconnect();
		}
	}

	public static Bitmap GetBitmapfromUrl(String url) throws IOException {
		HttpURLConnection con = open(url);
		try {
			InputStream in = con.getInputStream();
			Bitmap bmp = BitmapFactory.decodeStream(in);
			in.close();
			return bmp;
		} finally {
			con.disconnect();
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		// Callers build queries with plain spaces (dates, messages); a request line cannot hold them.
		HttpURLConnection con = (HttpURLConnection) new URL(url.replace(" ", "%20"))
				.openConnection();
		con.setConnectTimeout(TIMEOUT);
		con.setReadTimeout(TIMEOUT);
		return con;
	}

	private static ApiResponse read(HttpURLConnection con) throws IOException {
		ApiResponse res = new ApiResponse();
		res.code = con.getResponseCode();
		// Non-2xx replies carry their body on the error stream, which can be null; then the
		// response stays an empty string.
		InputStream in = (res.code >= 200 && res.code < 300) ? con.getInputStream()
				: con.getErrorStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		if (in != null) {
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1)
				buf.write(b, 0, n);
			in.close();
		}
		// Decoding the whole buffer once keeps a multi-byte character split across two 4096-byte
		// reads intact.
		res.response = buf.toString("UTF-8");
		return res;
	}
}
