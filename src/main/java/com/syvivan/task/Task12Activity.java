package com.syvivan.task;

import android.app.Activity;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.syvivan.starhub.util.HighpassFilter;
import com.syvivan.starhub.util.LowpassFilter;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import com.syvivan.hubit.R;

/*
 * User has to shake the phone hard enough to dance the jive.
 */

public class Task12Activity extends Activity {

	private SensorManager myManager;
	private Sensor accSensor;
	private final SensorEventListener mySensorListener = new SensorEventListener() {
		public void onSensorChanged(SensorEvent event) {
			updateAcceleration(event.values[0], event.values[1], event.values[2]);
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};
	private List<Sensor> sensors;
	private volatile float x, y, z = 0;
	private volatile boolean isUsingTimer;
	/**
	 * Matches the 50 ms tick in danceCalculate: 1000 / 50 = 20 ticks per second.
	 */
	private float kUpdateFrequency = 20;
	static final int DIRECTION_NONE = 0;
	static final int DIRECTION_ASCENDING = 1;
	static final int DIRECTION_DESCENDING = -1;
	private int counter, directionX, directionY, directionZ;
	private float oldX, oldY, oldZ, valleyX, valleyY, valleyZ, peakX, peakY,
			peakZ;
	private int countPeakX, countValleyX, countPeakY, countValleyY, countPeakZ,
			countValleyZ;
	private volatile boolean listenToSensor;
	protected LowpassFilter lowpassFilter;
	protected HighpassFilter highpassFilter;
	private float minMovementThreshold = (float) 0.1;
	protected Timer danceTimer;
	protected Handler taskHandler;

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Make sure screen stays on.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Initialize the UI.
		setContentView(R.layout.text_task);
		
		applyFont();

		myManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensors = myManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
		// With no accelerometer, accSensor stays null.
		if (sensors.size() > 0) {
			accSensor = sensors.get(0);
		}

		taskHandler = new Handler();
		danceTimer = new Timer();
		isUsingTimer = true;

		danceTime();
		danceCalculate();

		Button back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				isUsingTimer = false;
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Registered here and unregistered in onStop, so readings stop while the activity is
		// hidden.
		myManager.registerListener(mySensorListener, accSensor,
				SensorManager.SENSOR_DELAY_GAME);
	}

	protected void onStop() {
		myManager.unregisterListener(mySensorListener);
		super.onStop();
	}

	protected void onDestroy() {
		// Stop the dance timer loop
		this.isUsingTimer = false;
		super.onDestroy();
	}

	private void updateAcceleration(float sensor_x, float sensor_y, float sensor_z) {
		// Dividing by 9.8 expresses readings in g, so the 0.1 and 0.7 thresholds are in g.
		x = (float) (sensor_x / 9.8);
		y = (float) (sensor_y / 9.8);
		z = (float) (sensor_z / 9.8);
	}

	public synchronized void calculateAccelerometer() {
		if (listenToSensor) {
			float runningSpeed;

			lowpassFilter.addAcceleration(x, y, z);
			highpassFilter.addAcceleration(x, y, z);

			// 20 * 4 = 80 ticks, about 4 seconds of samples per check, so the check comes before
			// the failure at 5 s. Counter 0 also matches, so the first tick after each restart
			// checks what the failed attempt gathered after its last check.
			if (counter % (int) (kUpdateFrequency * 4) == 0) {
				// An axis's speed is the mean of its average peak and its average valley
				// magnitude; an axis with no peaks or valleys counts 0 for them.
				float speedX = (peakX / Math.max(countPeakX, 1) + Math.abs(valleyX
						/ Math.max(countValleyX, 1))) / 2;
				float speedY = (peakY / Math.max(countPeakY, 1) + Math.abs(valleyY
						/ Math.max(countValleyY, 1))) / 2;
				float speedZ = (peakZ / Math.max(countPeakZ, 1) + Math.abs(valleyZ
						/ Math.max(countValleyZ, 1))) / 2;
				// This takes the largest of the three axis speeds.
				runningSpeed = speedX > speedZ ? speedX > speedY ? speedX
						: speedY : speedZ > speedY ? speedZ : speedY;

				if (runningSpeed > (float) 0.7) {
					shakeSuccesed();
				}

				// Reset peak and valley accumulators
				peakX = peakY = peakZ = valleyX = valleyY = valleyZ = 0;
				countPeakX = countValleyX = countPeakY = countValleyY = countPeakZ = countValleyZ = 0;
			}
			counter++;

			// Samples at or below 0.1 g are ignored and do not move oldX.
			if (Math.abs(highpassFilter.x) > minMovementThreshold) {
				// A turn from falling to rising records the previous sample as a valley, once per
				// turn.
				if (oldX < highpassFilter.x) {
					if (directionX != DIRECTION_ASCENDING) {
						valleyX += oldX;
						countValleyX += 1;
						directionX = DIRECTION_ASCENDING;
					}
				} else if (oldX > highpassFilter.x) {
					if (directionX != DIRECTION_DESCENDING) {
						peakX += oldX;
						countPeakX += 1;
						directionX = DIRECTION_DESCENDING;
					}
				}

				oldX = (float) highpassFilter.x;
			}

			if (Math.abs(highpassFilter.y) > minMovementThreshold) {
				if (oldY < highpassFilter.y) {
					if (directionY != DIRECTION_ASCENDING) {
						valleyY += oldY;
						countValleyY += 1;
						directionY = DIRECTION_ASCENDING;
					}
				} else if (oldY > highpassFilter.y) {
					if (directionY != DIRECTION_DESCENDING) {
						peakY += oldY;
						countPeakY += 1;
						directionY = DIRECTION_DESCENDING;
					}
				}

				oldY = (float) highpassFilter.y;
			}

			if (Math.abs(highpassFilter.z) > minMovementThreshold) {
				if (oldZ < highpassFilter.z) {
					if (directionZ != DIRECTION_ASCENDING) {
						valleyZ += oldZ;
						countValleyZ += 1;
						directionZ = DIRECTION_ASCENDING;
					}
				} else if (oldZ > highpassFilter.z) {
					if (directionZ != DIRECTION_DESCENDING) {
						peakZ += oldZ;
						countPeakZ += 1;
						directionZ = DIRECTION_DESCENDING;
					}
				}

				oldZ = (float) highpassFilter.z;
			}
		}
	}

	/**
	 * Fresh filters and a zeroed counter discard state from the failed attempt. Synchronized with
	 * the timer thread's calculateAccelerometer, so a tick sees the state before or after.
	 */
	private final synchronized void danceTime() {
		if (isUsingTimer) {
			counter = 0;
			listenToSensor = true;
			((TextView) findViewById(R.id.mainTextView))
					.setText("C'mon, let's jive.");

			// Instanciate filters
			lowpassFilter = new LowpassFilter(kUpdateFrequency, 5);
			lowpassFilter.adaptive = false;
			highpassFilter = new HighpassFilter(kUpdateFrequency, 5);
			highpassFilter.adaptive = false;

			Runnable t = new Runnable() {
				public void run() {
					danceFailed();
				}
			};
			// If no success comes within 5 seconds, danceFailed waits 3 seconds and calls
			// danceTime again. This repeats until isUsingTimer is cleared.
			taskHandler.postDelayed(t, 5000);
		}
	}

	private final void danceCalculate() {
		// Each one-shot task reschedules itself and runs on the Timer thread, not the UI thread.
		// Once isUsingTimer is cleared, the next task ends the timer's thread.
		danceTimer.schedule(new TimerTask() {
			public void run() {
				if (isUsingTimer) {
					calculateAccelerometer();
					danceCalculate();
				} else {
					danceTimer.cancel();
				}
			}
		}, 50L);
	}

	private final void danceFailed() {
		if (isUsingTimer) {
			listenToSensor = false;
			((TextView) findViewById(R.id.mainTextView))
					.setText("Where's your groove? Try again.");

			Runnable t = new Runnable() {
				public void run() {
					danceTime();
				}
			};
			taskHandler.postDelayed(t, 3000);
		}
	}

	private final void shakeSuccesed() {

		// Clearing this stops the tick loop and makes pending danceFailed and danceTime callbacks
		// do nothing.
		isUsingTimer = false;
		danceTimer.purge();
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.isUsingTimer = false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void applyFont() {
		Typeface font = Typeface.createFromAsset(getAssets(), "arial_rounded_bold.ttf");
		TextView txt = (TextView) findViewById(R.id.mainTextView);
		txt.setTypeface(font);
	}
}
