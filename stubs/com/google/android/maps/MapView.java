// Stands in for the Google Maps v1 add-on's MapView: a View (inflated from a layout) that holds a
// controller (centre, zoom) and a list of overlays, and draws the overlays. It loads no tiles.
package com.google.android.maps;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
	private final MapController controller = new MapController();
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final Projection projection = new Projection(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return projection;
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			// Only the pass with shadow false is drawn; the add-on draws every overlay twice,
			// first with shadow true.
			overlay.draw(canvas, this, false, getDrawingTime());
		}
	}
}
