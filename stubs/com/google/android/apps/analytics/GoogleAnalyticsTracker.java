// Stands in for Google Analytics v1's GoogleAnalyticsTracker (com.google.android.apps.analytics):
// records the session and the page views it is given, and sends nothing.
package com.google.android.apps.analytics;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

public class GoogleAnalyticsTracker {
	private static GoogleAnalyticsTracker instance;

	public String accountId;
	public boolean sessionOpen;
	public final List<String> pageViews = new ArrayList<String>();
	public int dispatched;

	public static GoogleAnalyticsTracker getInstance() {
		if (instance == null) {
			instance = new GoogleAnalyticsTracker();
		}
		return instance;
	}

	public void startNewSession(String accountId, Context context) {
		this.accountId = accountId;
		sessionOpen = true;
	}

	public void trackPageView(String pageUrl) {
		pageViews.add(pageUrl);
	}

	// Nothing is sent: marks everything recorded so far as dispatched
	public boolean dispatch() {
		dispatched = pageViews.size();
		return true;
	}

	public void stopSession() {
		sessionOpen = false;
	}
}
