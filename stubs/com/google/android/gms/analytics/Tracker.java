// Stand-in for Google Analytics (com.google.android.gms.analytics), which no registry here serves.
// It keeps the calls the app makes and sends nothing.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

	Tracker() {
	}

	public void send(Map<String, String> params) {
	}
}
