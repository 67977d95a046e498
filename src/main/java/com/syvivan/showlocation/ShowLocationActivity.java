/*
 * A map screen showing two moving markers: the device's own GPS fixes, drawn with
 * CustomMapOverlay, and a location polled from the backend every five seconds, drawn with
 * PoodleOverlay. Both paths write the shared currentPt and replace the whole overlay list, so
 * whichever updated last decides what is shown. onCreate runs initMap before initLocationManager
 * because the GPS callbacks use mapView. When the REVEAL_MAP extra is true it also plays a video
 * over the map until it ends.
 */
package com.syvivan.showlocation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.VideoView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.gson.Gson;
import com.syvivan.hubit.HubitActivity;
import com.syvivan.hubitdata.network.BackendCallback;
import com.syvivan.hubitdata.network.NetworkDataType;

import java.util.Iterator;
import java.util.List;

import com.syvivan.hubit.R;

public class ShowLocationActivity extends MapActivity {

	private GeoPoint currentPt;
	private LocationManager locationManager;
	private MapController mapController;
	private MapView mapView;
	private  List<Overlay> mapOverlays;
	private VideoView videoView;
	private Handler msgHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tracker);

		initMap();
		initLocationManager();

		// GeoPoint takes microdegrees, so this is latitude 1.309491, longitude 103.865089 until
		// the first GPS fix or poll.
		currentPt = new GeoPoint(1309491, 103865089);
		mapView.getController().animateTo(currentPt);
		mapController.setZoom(17);

		// Add back button
		Button back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		
		// Clears HubitActivity.bBottonLock and dismisses HubitActivity's progress dialog once this
		// screen is up.
		HubitActivity.bBottonLock = false;
		HubitActivity.myProgressDialog.dismiss();
		
		Intent i = getIntent();
		if (i != null) {
			// getExtras() is used without a null check, so this activity must be started with
			// extras.
			boolean bPlayRevealMapAnimation = getIntent().getExtras().getBoolean("REVEAL_MAP");
			if (bPlayRevealMapAnimation)
			{
				videoView = (VideoView)findViewById(R.id.bigReveal_videoView);
				String uri = "android.resource://" + getPackageName() + "/" + R.raw.bigreveal;
				videoView.setVideoURI(Uri.parse(uri));
				videoView.requestFocus();
				videoView.start();
				// When the video ends, the background image and the video view are both hidden,
				// uncovering the map.
				videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						ImageView im = (ImageView)findViewById(R.id.bg_ImageView);
						im.setVisibility(View.GONE);
						videoView.setVisibility(View.GONE);
					}
				});
			}
		}
		
		// Prepare a handler so we can cycle the map location
		msgHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				BackendCallback bc = new BackendCallback();
				String jsonReturn = bc.getSparkyLocation();
				// An empty reply means the fetch or decryption failed; the map stays as it is and
				// only the next poll is scheduled.
				if (jsonReturn.length() > 0)
				{
					Gson gson = new Gson();
					NetworkDataType.GetLocationResult node = gson.fromJson(jsonReturn, NetworkDataType.GetLocationResult.class);
					// Example: lat 1.3095 becomes 1309500 microdegrees; the cast truncates toward
					// zero.
					currentPt = new GeoPoint((int)(node.lat*1E6), (int)(node.lng*1E6));
					mapController.animateTo(currentPt);
					PoodleOverlay poodle = new PoodleOverlay();

					List<Overlay> listOfOverlays = mapView.getOverlays();
					listOfOverlays.clear();
					listOfOverlays.add(poodle);
					mapView.invalidate();
				}
				// Each message schedules the next one, so polling repeats every 5 s until
				// onDestroy removes the pending message with what 1.
				msgHandler.sendEmptyMessageDelayed(1,5000); //every 5 seconds
			}
		};
		// The first poll runs 1 s after creation.
		msgHandler.sendEmptyMessageDelayed(1,1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this, the self-rescheduling poll would keep running after the activity is gone.
		msgHandler.removeMessages(1);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			HubitActivity.myProgressDialog.dismiss();
			finish();
			bRet = true;
		} else {
			bRet = super.onKeyDown(keyCode, event);
		}

		return bRet;
	}

	private void initMap() {
		mapView = (MapView) findViewById(R.id.mapview);
		mapView.setBuiltInZoomControls(true);
		mapController = mapView.getController();

		mapController.setZoom(17);
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	private void initLocationManager() {
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Requests GPS fixes at most every 1 ms, and only after the device moves 50 m; the
		// listener is called on this thread's looper, the main thread.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				1L, 50.0f, new GeoUpdateHandler());
	}

	public class GeoUpdateHandler implements LocationListener {

		@Override
		public void onLocationChanged(Location location) {
			mapOverlays = mapView.getOverlays();

			// Removes every overlay, including a PoodleOverlay from the last poll, before adding
			// the new marker.
			if (mapOverlays.size() > 0) {
				Iterator<Overlay> iterator = mapOverlays.iterator();
				while (iterator.hasNext()) {
					iterator.next();
					iterator.remove();
				}
			}

			currentPt = new GeoPoint((int) (location.getLatitude() * 1E6),
					(int) (location.getLongitude() * 1E6));
			CustomMapOverlay overlay = new CustomMapOverlay(currentPt);
			mapView.getOverlays().add(overlay);

			mapView.getController().animateTo(currentPt);
			mapView.postInvalidate();
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	} 
	
	/**
	 * Draws the pin at the activity's currentPt as it is at draw time, not when the overlay was
	 * made, so a later GPS fix moves it too; the bitmap is decoded on each draw, and its top-left
	 * corner sits 50 px above the point.
	 */
	public class PoodleOverlay extends Overlay {
		@Override
		public boolean draw(Canvas canvas, MapView mapView, boolean shadow,
				long when) {
			super.draw(canvas, mapView, shadow);                   

			Point screenPts = new Point();
			mapView.getProjection().toPixels(currentPt, screenPts);
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.poodle_pin);
			canvas.drawBitmap(bmp, screenPts.x, screenPts.y-50, null);         
			return true;
		}
	}  
}
