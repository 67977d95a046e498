// Stands in for the Google Maps v1 add-on's Projection: maps a GeoPoint to view pixels
// (Web Mercator, 256-pixel tiles) around the MapView's centre at its zoom.
package com.google.android.maps;

import android.graphics.Point;

public class Projection {
	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	public Point toPixels(GeoPoint in, Point out) {
		MapController controller = mapView.getController();
		double[] point = world(in, controller.zoom);
		double[] center = world(controller.center, controller.zoom);
		if (out == null) {
			out = new Point();
		}
		out.x = (int) Math.round(point[0] - center[0]) + mapView.getWidth() / 2;
		out.y = (int) Math.round(point[1] - center[1]) + mapView.getHeight() / 2;
		return out;
	}

	private static double[] world(GeoPoint point, int zoom) {
		double size = 256.0 * (1 << zoom);
		double lat = Math.toRadians(point.latitudeE6 / 1E6);
		double x = (point.longitudeE6 / 1E6 + 180.0) / 360.0 * size;
		double y = (1.0 - Math.log(Math.tan(lat) + 1.0 / Math.cos(lat)) / Math.PI) / 2.0 * size;
		return new double[] { x, y };
	}
}
