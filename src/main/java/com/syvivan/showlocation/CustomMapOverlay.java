/*
 * A map overlay that marks one fixed GeoPoint with a red dot beside a black rounded box labelled
 * Current Position. On every draw it projects the point to screen pixels and then places the box
 * and the text at fixed pixel offsets from it, so the marker follows panning and zooming.
 */
package com.syvivan.showlocation;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

public class CustomMapOverlay extends Overlay {
	private GeoPoint geoPt;
	private static final int CIRCLE_RADIUS = 20;

	public CustomMapOverlay(GeoPoint pt) {
		geoPt = pt;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// The projection changes with panning and zooming, so it is fetched on every draw instead
		// of being stored.
		Projection projection = mapView.getProjection();

		Point point = new Point();
		projection.toPixels(geoPt, point);

		// Styling
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		
		RectF rect = new RectF(); 
		// The box is 275 px wide and 60 px tall: it starts 40 px right of the point and runs from
		// 40 px above it to 20 px below.
		rect.set(point.x + 40, point.y - 40, point.x + 315, point.y + 20);
		
		// Text information
		Paint textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(25);
		textPaint
				.setTypeface(Typeface.MONOSPACE);

		// Circle
		Paint innerPaint = new Paint();
		innerPaint.setColor(Color.RED);
		innerPaint.setAntiAlias(true);
		
		// Draw the information
		canvas.drawRoundRect(rect, 10, 10, paint);
		canvas.drawCircle(point.x, point.y, CIRCLE_RADIUS, innerPaint);
		// The text starts 60 px right of the point, 20 px inside the box's left edge, with its
		// baseline on the point's row.
		canvas.drawText("Current Position", point.x + 60, point.y,
				textPaint);
	}
}
