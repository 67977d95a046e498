// Stands in for the Google Maps v1 add-on's GeoPoint: a position in microdegrees.
package com.google.android.maps;

public class GeoPoint {
	final int latitudeE6;
	final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}
}
