/*
 * Detects a shake from the accelerometer within timed rounds and finishes with RESULT_OK once one
 * is found. The sensor listener only stores the latest reading. A Handler loop polls that reading
 * every 50 ms, feeds it through both filters and tracks turning points of the high-passed signal
 * on each axis. Every 50 polls, the largest per-axis average of mean peak and mean valley depth is
 * compared with 0.7. shakeTime opens a 5 s round and schedules shakeFailed, which pauses polling,
 * shows the failure images and restarts the round 3 s later; clearing isUsingTimer ends the loop
 * and turns pending runnables into no-ops.
 */
package com.syvivan.task;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.syvivan.starhub.util.HighpassFilter;
import com.syvivan.starhub.util.LowpassFilter;

import java.util.List;

import com.syvivan.hubit.R;

public class Task3Activity extends Activity  {

	private float z = 0.0f;	
	private float x, y;
	/**
	 * Passed to both filters and, times 5, sets the evaluation interval: 10 * 5 = 50 polls, about
	 * 2.5 s at one poll per 50 ms.
	 */
	private float kUpdateFrequency = 10f;
	
	private float peakX, peakY, peakZ;
	private float valleyX, valleyY, valleyZ;
	private int	  countPeakX, countValleyX, countPeakY, countValleyY, countPeakZ, countValleyZ;
	/**
	 * Last turn direction per axis, one of the DIRECTION_ constants; a change of direction is what
	 * records a peak or valley.
	 */
	private int   directionX, directionY, directionZ;
	
	static final int DIRECTION_NONE = 0;
	static final int DIRECTION_ASCENDING = 1;
	static final int DIRECTION_DESCENDING = -1;
	
	/**
	 * Last high-passed value per axis that passed minMovementThreshold; it becomes the recorded
	 * peak or valley when the direction turns.
	 */
	private float  oldX, oldY, oldZ;
	
	private float minMovementThreshold = 0.1f;
	/**
	 * Gates calculateAccelerometer: while false, the poll loop skips filtering and counter does
	 * not advance.
	 */
	private boolean listenToSensor;
	private boolean isUsingTimer;
	
	private int counter;
	// samples since the last shake evaluation
	public int samplesSinceCheck;
	
	private SensorManager myManager;
	private List<Sensor> sensors;
	private Sensor accSensor;
	protected Handler shakeHandler;
	protected Handler taskHandler;
	protected LowpassFilter lowpassFilter;
	protected HighpassFilter highpassFilter;

	@Override
    public void onCreate(Bundle icicle) {        
		super.onCreate(icicle);
		
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        setContentView(R.layout.image_task);
        
		myManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sensors = myManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
		
		if(sensors.size() > 0) {
			accSensor = sensors.get(0);
		}
		
		taskHandler = new Handler();
		shakeHandler = new Handler();
		
		isUsingTimer = true;
		// shakeTime creates the filters synchronously, so they exist before the first poll, which
		// shakeCalculate posts 50 ms later.
		shakeTime();
		shakeCalculate();
		
		Button back_btn = (Button)findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new OnClickListener() {    	
    		public void onClick(View v) {    			
    			isUsingTimer = false;	    		
	    		Task3Activity.this.setResult(RESULT_CANCELED);
	    		finish();
    		}
        });
	}

	@Override
	protected void onResume() {
		super.onResume();	

		listenToSensor = true;
		// Readings arrive at SENSOR_DELAY_GAME rate, but the poll loop samples only the newest one
		// every 50 ms.
		myManager.registerListener(mySensorListener, accSensor, SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	protected void onStop() {
		listenToSensor = false;
		myManager.unregisterListener(mySensorListener);		
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		listenToSensor = false;				
		isUsingTimer = false;
		super.onDestroy();
	}
	

	/**
	 * Divides the m/s² readings by 9.8, so the filters receive multiples of 9.8.
	 */
	private void updateAcceleration(float xV, float yV, float zV) {
		x = (float)(xV / 9.8);
		y = (float)(yV / 9.8);
		z = (float)(zV / 9.8);
	}

	public void calculateAccelerometer() {
		
		if(!listenToSensor) {
			return;
		}
		// low cut the analog-digital convert noise
		lowpassFilter.addAcceleration(x, y, z);
		// high cut the gravity
		highpassFilter.addAcceleration(x, y, z);
		
		// counter is 0 at the first poll of each round, so that poll evaluates all-zero sums,
		// which cannot pass 0.7, and clears the sums left from the previous round.
		if(counter % (int)(kUpdateFrequency * 5) == 0)
		{
			// Each axis averages its mean peak and its mean valley depth. For example, peaks
			// summing 2.4 over 3 and valleys summing -1.8 over 2 give (0.8 + 0.9) / 2 = 0.85. An
			// axis with no peaks or valleys counts 0 for them.
			float avrageX = (peakX/Math.max(countPeakX, 1) + Math.abs(valleyX/Math.max(countValleyX, 1)))/2;
			float avrageY = (peakY/Math.max(countPeakY, 1) + Math.abs(valleyY/Math.max(countValleyY, 1)))/2;
			float avrageZ = (peakZ/Math.max(countPeakZ, 1) + Math.abs(valleyZ/Math.max(countValleyZ, 1)))/2;
			
			// Picks the largest average; for X 0.4, Y 0.9, Z 0.6 the test X > Z fails, then Z > Y
			// fails, giving 0.9.
			float shakeValue = (avrageX > avrageZ) ? ((avrageX > avrageY) ? avrageX : avrageY) : ((avrageZ > avrageY) ? avrageZ : avrageY);
			
			samplesSinceCheck = 0;
			
			// After a success the sums are still reset and the rest of this poll runs, but
			// isUsingTimer is already false, so no further poll follows.
			if(shakeValue > 0.7f) {
				shakeSuccesed();
			}
			
			// reset the counters
			peakX = 0;
			peakY = 0;
			peakZ = 0;
			valleyX = 0;
			valleyY = 0;
			valleyZ = 0;
			countPeakX = 0;
			countValleyX = 0;
			countPeakY = 0;
			countValleyY = 0;
			countPeakZ = 0;
			countValleyZ = 0;
		}// end if
		counter++;
		samplesSinceCheck++;
		
		// calculate the X accelerator ----------------------------------------------------------------------
		if(Math.abs(highpassFilter.x) > minMovementThreshold) {
			if(oldX < highpassFilter.x){ // increasing
				if(directionX != DIRECTION_ASCENDING) {
					valleyX += oldX;
					countValleyX++;
				}
				directionX = DIRECTION_ASCENDING;
			}
			else if(oldX > highpassFilter.x) { // decreasing
				if(directionX != DIRECTION_DESCENDING) {
					peakX += oldX;
					countPeakX++;
				}
				directionX = DIRECTION_DESCENDING;
			}
			oldX = (float)highpassFilter.x;
		}
		
		// calculate the Y accelerator ----------------------------------------------------------------------
		if(Math.abs(highpassFilter.y) > minMovementThreshold) {
			if(oldY < highpassFilter.y) { // increasing
				if(directionY != DIRECTION_ASCENDING) {
					valleyY += oldY;					
					countValleyY++;
				}
				directionY = DIRECTION_ASCENDING;
			}
			else if(oldY > highpassFilter.y) { // decreasing
				if(directionY != DIRECTION_DESCENDING) {
					peakY += oldY;					
					countPeakY++;
				}
				directionY = DIRECTION_DESCENDING;
			}
			oldY = (float)highpassFilter.y;
		}
		
		// calculate the Z accelerator ----------------------------------------------------------------------
		if(Math.abs(highpassFilter.z) > minMovementThreshold) {
			if(oldZ < highpassFilter.z) { // increasing
				if(directionZ != DIRECTION_ASCENDING) {
					valleyZ += oldZ;					
					countValleyZ++;
				}
				directionZ = DIRECTION_ASCENDING;
			}
			else if(oldZ > highpassFilter.z) { // decreasing
				if(directionZ != DIRECTION_DESCENDING) {
					peakZ += oldZ;					
					countPeakZ++;
				}
				directionZ = DIRECTION_DESCENDING;
			}
			oldZ = (float)highpassFilter.z;
		}
		
	}

	/**
	 * Only stores the reading; all processing happens on the 50 ms poll.
	 */
	private final SensorEventListener mySensorListener = new SensorEventListener() {

		public void onSensorChanged(SensorEvent event) {	
			updateAcceleration(event.values[0] , event.values[1] , event.values[2]);
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {}

	};
	
	private final void shakeTime() {
		if (isUsingTimer) {
			counter = 0;
			listenToSensor = true;
			
			((ImageView) findViewById(R.id.instructionImageView)).setImageResource(R.drawable.txt_03_1);
			((ImageView) findViewById(R.id.mainImageView)).setImageResource(R.drawable.ss_03_1);
			// New filters each round drop the filter state of the previous round.
			lowpassFilter = new LowpassFilter(kUpdateFrequency, 5.0);
			lowpassFilter.adaptive = false;
			highpassFilter = new HighpassFilter(kUpdateFrequency, 5.0);
			highpassFilter.adaptive = false;
			
			Runnable t = new Runnable(){
				public void run() {
					shakeFailed();					
				}
			};
			// This timer is not cancelled on success; shakeFailed checks isUsingTimer and does
			// nothing once it is cleared.
			taskHandler.postDelayed(t, 5000);	
		}
	}
	/**
	 * Reschedules itself every 50 ms until isUsingTimer is cleared by success, the back button,
	 * the back key or onDestroy.
	 */
	private final void shakeCalculate() {
		Runnable t = new Runnable(){
			public void run() {
				if (isUsingTimer) {
					calculateAccelerometer();					
					shakeCalculate();
				}
			}
		};
		shakeHandler.postDelayed(t, 50);	
	}
	private final void shakeFailed() {
		if (isUsingTimer) {
			// Halts filtering and counting for the 3 s pause; shakeTime sets the flag again.
			listenToSensor = false;
			((ImageView) findViewById(R.id.instructionImageView)).setImageResource(R.drawable.txt_03_2);
			((ImageView) findViewById(R.id.mainImageView)).setImageResource(R.drawable.ss_03_2);			
			Runnable t = new Runnable(){
				public void run() {
					shakeTime();					
				}
			};
			taskHandler.postDelayed(t, 3000);	
		}
	}

	private final void shakeSuccesed(){
		// Clearing the flag ends the poll loop and the round cycle, since every pending runnable
		// checks it.
		isUsingTimer = false;
		setResult(RESULT_OK);
		finish();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {			
			// Clears the flag so pending runnables stop, then passes the key on to the default
			// handling.
			isUsingTimer = false;
		} 
		return super.onKeyDown(keyCode, event);	
	}
}
