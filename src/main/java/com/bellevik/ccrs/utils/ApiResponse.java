/*
 * Pairs a numeric result code with the response text of a call.
 */
package com.bellevik.ccrs.utils;

public class ApiResponse {
	public int code;
	public String response;
}
