// Stands in for the Google Maps v1 add-on's MapActivity (com.google.android.maps), which is not
// available here: a plain Activity that asks its subclass whether a route is displayed.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
