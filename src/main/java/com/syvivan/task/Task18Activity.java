/*
 * Runs a shake challenge: an intro video plays, then the accelerometer is sampled twenty times a
 * second, and every five seconds the strongest axis's average swing decides whether one of seven
 * step images is gained or lost. The sensor listener only stores the latest reading in g. The
 * self-rescheduling runnable from chaseCalculate does all the work in calculateAccelerometer,
 * which posts image updates, failure checks and success through taskHandler. chaseTime resets an
 * attempt, and chaseFailed pauses listening for three seconds before calling it again.
 * isUsingTimer is shared by all of these, and clearing it stops both the loop and the restarts.
 */
package com.syvivan.task;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.syvivan.starhub.util.HighpassFilter;
import com.syvivan.starhub.util.LowpassFilter;

import java.util.List;

import com.syvivan.hubit.R;

public class Task18Activity extends Activity {

	/**
	 * Windows won minus windows lost, never below 0. The first steps of the seven images are
	 * shown, and reaching 7 ends the task with RESULT_OK.
	 */
	int steps;
	/**
	 * Last high-pass sample per axis whose magnitude exceeded minMovementThreshold. A turn in
	 * direction records this value as a peak or valley.
	 */
	private float oldZ ,oldX,oldY;
    
	/**
	 * Set when an attempt starts or a window is lost; it arms one delayed failure check when steps
	 * is 0.
	 */
	boolean canLost;
	/**
	 * Keeps the evaluation loop and the restart chain alive. It is cleared on back, destroy and
	 * success.
	 */
	private boolean isUsingTimer;
	/**
	 * Gates calculateAccelerometer. It is false while the failure message shows, so counter and
	 * filters pause.
	 */
	private boolean listenToSensor;
	
    /**
     * Evaluation ticks since the attempt started; a multiple of 100 (5 s at 20 ticks per second)
     * closes a window.
     */
    private int counter;
	/**
	 * Number of valleys and peaks summed into valleyX..Z and peakX..Z in the current window; reset
	 * after each window.
	 */
	private  int countValleyX, countValleyY, countValleyZ;
	private  int countPeakX, countPeakY, countPeakZ;
	
     private float peakX, peakY, peakZ, valleyX, valleyY, valleyZ;
    /**
     * Latest acceleration in g, written by the sensor listener and read on each tick.
     */
    private float x = 0, y = 0, z = 0;
	
	
	protected Handler runHandler;		// Drives the periodic sensor evaluation
	protected Handler taskHandler;		// Updates the step images and schedules retries

	private SensorManager myManager;
	private Sensor accSensor;
	private List<Sensor> sensors; 
	
	private VideoView videoView;
    private MediaController controller;
    
    private SurfaceHolder holder;
    private MediaPlayer mMediaPlayer;
    
    protected LowpassFilter lowpassFilter;
    protected HighpassFilter highpassFilter;
    static final int DIRECTION_NONE = 0;
	static final int DIRECTION_ASCENDING = 1;
	static final int DIRECTION_DESCENDING = -1;
	/**
	 * Ticks per second: it sets the 50 ms loop delay, the 100-tick window and the rate passed to
	 * both filters.
	 */
	private float kUpdateFrequency = 20;
	/**
	 * Last movement direction per axis. It starts at DIRECTION_NONE and is never reset, so it
	 * carries across windows and attempts.
	 */
	private int directionZ, directionX, directionY;
	/**
	 * kGoalSpeedTotal is the amplitude in g a window must exceed to win. minMovementThreshold is
	 * the high-pass magnitude at or below which a sample is ignored for peak detection.
	 */
	private float busSpeedLimit = 0.1f, busSpeedModifier = 0f,kGoalSpeedTotal = 1f, minMovementThreshold = 0.1f;
    
	/** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
		setContentView(R.layout.task18);
        
        // Takes the first accelerometer, if any. onResume registers the listener before the game
        // starts, so x, y and z are already updating when the loop begins.
        myManager = (SensorManager)getSystemService(SENSOR_SERVICE);
		sensors = myManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
		if (sensors.size() >0){
			accSensor = sensors.get(0);}
        
        final LinearLayout gamePanel = (LinearLayout) findViewById(R.id.task18_gamePanel);
        // Hidden until the intro video completes.
        gamePanel.setVisibility(View.INVISIBLE);
		
		videoView = (VideoView) findViewById(R.id.task18_videoView);
		
		// Intro video, referenced by its raw resource id
		String path = "android.resource://"+getPackageName()+"/2130968580";
		videoView.setVideoURI(Uri.parse(path));
		videoView.requestFocus();
		videoView.start();
		
		
		// The game loop starts only when the intro finishes.
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
								
				initGame();
		}});
		
		// Back button cancels the task
		Button back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

					// Clearing isUsingTimer stops the evaluation loop at its next tick.
					isUsingTimer = false;
					setResult(RESULT_CANCELED);
					finish();
			}});
	}

    @Override
	protected void onResume() {
		super.onResume();
		// Each reading just overwrites x, y and z, so the loop sees only the latest one every 50
		// ms.
		myManager.registerListener(mySensorListener, 
				accSensor, 
				SensorManager.SENSOR_DELAY_GAME);
	}
	@Override
	protected void onStop() {
		myManager.unregisterListener(mySensorListener);
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// Stops the loop; its next tick finds the flag cleared and does not reschedule.
		isUsingTimer = false;
	    super.onDestroy();
	}
	
private final SensorEventListener mySensorListener = new SensorEventListener() {
		
		public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
			// N/A
		}
		
		public void onSensorChanged(final SensorEvent event) {
			updateAcceleration(event.values[SensorManager.DATA_X], 
					event.values[SensorManager.DATA_Y],
					event.values[SensorManager.DATA_Z]);
		}
	};

	private void updateAcceleration(final float sensorX, final float sensorY, final float sensorZ) {
		
		// Converts m/s² to g; for example, a reading of 19.6 becomes 2.0.
		x = (float) (sensorX / 9.8);
		y = (float) (sensorY / 9.8);
		z = (float) (sensorZ / 9.8);
	
	}
	
	
	public void initGame()  {
		
		myManager = (SensorManager)getSystemService(SENSOR_SERVICE);
		sensors = myManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
		if (sensors.size() >0){
			accSensor = sensors.get(0);}
		
		
		final LinearLayout gamePanel = (LinearLayout) findViewById(R.id.task18_gamePanel);
		gamePanel.setVisibility(View.VISIBLE);
		
		videoView = (VideoView) findViewById(R.id.task18_videoView);
		videoView.setVisibility(View.GONE);
		
		
		ImageView stepIV = null;		
		// Hides all seven step images; the switch maps index 0..6 to imagePart1..imagePart7.
		for(int i=0;i<7;i++){
			switch(i){
			case 0:
				stepIV = (ImageView) findViewById(R.id.imagePart1);
				break;
			case 1:
				stepIV = (ImageView) findViewById(R.id.imagePart2);
				break;
			case 2:
				stepIV = (ImageView) findViewById(R.id.imagePart3);
				break;
			case 3:
				stepIV = (ImageView) findViewById(R.id.imagePart4);
				break;
			case 4:
				stepIV = (ImageView) findViewById(R.id.imagePart5);
				break;
			case 5:
				stepIV = (ImageView) findViewById(R.id.imagePart6);
				break;
			case 6:
				stepIV = (ImageView) findViewById(R.id.imagePart7);
				break;
			}
			stepIV.setVisibility(View.INVISIBLE);
		}
		
		runHandler = new Handler();
		
		// The message content is ignored; every message redraws all seven images from steps.
		taskHandler = new Handler() {
			      @Override
			      public void handleMessage(Message msg) {
			       
			    	ImageView stepIV = null;

		  			for(int i=0;i<7;i++){
		  				switch(i){
		  				case 0:
		  					stepIV = (ImageView) findViewById(R.id.imagePart1);
		  					break;
		  				case 1:
		  					stepIV = (ImageView) findViewById(R.id.imagePart2);
		  					break;
		  				case 2:
		  					stepIV = (ImageView) findViewById(R.id.imagePart3);
		  					break;
		  				case 3:
		  					stepIV = (ImageView) findViewById(R.id.imagePart4);
		  					break;
		  				case 4:
		  					stepIV = (ImageView) findViewById(R.id.imagePart5);
		  					break;
		  				case 5:
		  					stepIV = (ImageView) findViewById(R.id.imagePart6);
		  					break;
		  				case 6:
		  					stepIV = (ImageView) findViewById(R.id.imagePart7);
		  					break;
		  				}
		  				// Shows the first steps images; for example, steps 3 shows parts 1 to 3
		  				// and hides 4 to 7.
		  				stepIV.setVisibility((i<steps)?View.VISIBLE:View.INVISIBLE);
		  			}
			       
			      }
	   		};
		
	   		
		// taskHandler must exist before chaseTime clears it, and chaseTime must create the filters
		// before chaseCalculate's first tick uses them.
		isUsingTimer = true;
		chaseTime();
		chaseCalculate();
		
		
	}
	
	public void calculateAccelerometer(){
		if(listenToSensor){

			// Both filters are fed every tick, but only the high-pass output is read below.
			lowpassFilter.addAcceleration(x, y, z);
		 	highpassFilter.addAcceleration(x, y, z);
		 	
			// Every 5 seconds, compare the average swing amplitude with the goal
			if(counter%((int)(5*kUpdateFrequency)) == 0 && counter > 0){

				// Per-axis amplitude is the mean of the peak average and the absolute valley
				// average. For example, peaks summing 3.0 over 2 and valleys summing -2.4 over 3
				// give (1.5 + 0.8) / 2 = 1.15. An axis with no peaks or valleys counts 0 for them.
				float speedX = (peakX/Math.max(countPeakX, 1) + Math.abs(valleyX/Math.max(countValleyX, 1)))/2.f;
				float speedY = (peakY/Math.max(countPeakY, 1) + Math.abs(valleyY/Math.max(countValleyY, 1)))/2.f;
				float speedZ = (peakZ/Math.max(countPeakZ, 1) + Math.abs(valleyZ/Math.max(countValleyZ, 1)))/2.f;
				float finalSpeed;
				
				// Picks the largest of the three axis amplitudes; for example, X 0.6, Y 1.2 and Z
				// 0.9 give 1.2.
				if(speedX > speedZ){
					if(speedX > speedY){
						finalSpeed = speedX;
					} else{
						finalSpeed = speedY;
					}
					
				} else{
					finalSpeed = (speedZ > speedY) ? speedZ : speedY;
				}
				
				// A window wins when the amplitude exceeds 1 g. Otherwise one step is lost,
				// floored at 0.
				if(finalSpeed > kGoalSpeedTotal ){	
					steps++;
					
				}else{
					steps=Math.max(0, steps-1);
					if(!canLost){
						canLost=true;
					}
				}
				// Redraws the step images after every window, won or lost.
				taskHandler.sendEmptyMessage(1);
				// Success clears isUsingTimer and finishes, so no further tick runs.
				if(steps==7){
					chaseSuccess();
				}
				// canLost is cleared here and set again by the next losing window, so two losing
				// windows can leave two checks pending; chaseTime drops them when it restarts.
				// chaseFailed acts only if steps is still 0 when it runs 5.2 s later.
				if(canLost && steps==0){

				 	Runnable r = new Runnable(){
	    				public void run() {
	    					chaseFailed();
	    				}
	    			};
	    			taskHandler.postDelayed(r, 5200);
	    			canLost=false;
				}
				// Sums and counts are per window; directions and old values are kept.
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
				
			}
			counter++;
			// Samples within ±0.1 g are skipped and leave oldX unchanged, so jitter cannot
			// register a turn. A turn from falling to rising records oldX as a valley, and the
			// reverse records it as a peak. For example, samples 0.3, 0.5 and 0.2 record peak 0.5
			// at the 0.2 sample.
			if(Math.abs(highpassFilter.x) > minMovementThreshold){
				if(oldX < highpassFilter.x){
					int newDirection = DIRECTION_ASCENDING;
					if(directionX != newDirection){
						valleyX += oldX;
						countValleyX++;
					}
					directionX = newDirection;
				}else if(oldX > highpassFilter.x){
					int newDirection = DIRECTION_DESCENDING;
					if(directionX != newDirection){
						peakX += oldX;
						countPeakX++;
					}
					directionX = newDirection;	
				}
				oldX = (float)highpassFilter.x;
			}
			
			// Same turn detection for the Y axis.
			if(Math.abs(highpassFilter.y) > minMovementThreshold){
				if(oldY < highpassFilter.y){
					int newDirection = DIRECTION_ASCENDING;
					if(directionY != newDirection){
						valleyY += oldY;
						countValleyY++;
					}
					directionY = newDirection;
				}else if(oldY > highpassFilter.y){
					int newDirection = DIRECTION_DESCENDING;
					if(directionY != newDirection){
						peakY += oldY;
						countPeakY++;
					}
					directionY = newDirection;	
				}
				oldY = (float)highpassFilter.y;
			}
			
			// Same turn detection for the Z axis.
			if(Math.abs(highpassFilter.z) > minMovementThreshold){
				if(oldZ < highpassFilter.z){
					int newDirection = DIRECTION_ASCENDING;
					if(directionZ != newDirection){
						valleyZ += oldZ;
						countValleyZ++;
					}
					directionZ = newDirection;
				}else if(oldZ > highpassFilter.z){
					int newDirection = DIRECTION_DESCENDING;
					if(directionZ != newDirection){
						peakZ += oldZ;
						countPeakZ++;
					}
					directionZ = newDirection;	
				}
				oldZ = (float)highpassFilter.z;
			}
		}
	}
	
		/**
		 * Starts or restarts an attempt, and does nothing once isUsingTimer is false. New filter
		 * objects drop the state of the previous attempt, and its pending failure checks go.
		 */
		private final void chaseTime() {
			
			if (isUsingTimer) {
				
				// Drops pending failure checks, restarts and image messages left from the previous
				// attempt.
				taskHandler.removeCallbacksAndMessages(null);
				counter = 0;
				steps=0;
				canLost=true;
				listenToSensor = true;
				ImageView instructionIV =  (ImageView) findViewById(R.id.instructionImageView);
				instructionIV.setImageResource(R.drawable.txt_18_1);
				// Fresh filters sampled at kUpdateFrequency. Peak sums, counts and directions are
				// not reset here.
				lowpassFilter = new LowpassFilter(kUpdateFrequency, 5.0);
				lowpassFilter.adaptive = false;
			 	highpassFilter = new HighpassFilter(kUpdateFrequency, 5.0);
			 	highpassFilter.adaptive = false;
				
			}
		}

		private final void chaseCalculate() {
			Runnable t = new Runnable(){
				public void run() {
					if (isUsingTimer) {
						calculateAccelerometer();
						chaseCalculate();
					}
				}
			};
			// Reschedules itself every 1000/20 = 50 ms. The flag is checked when the runnable
			// fires, so clearing isUsingTimer ends the chain after at most one more delay.
			runHandler.postDelayed(t, ((long)(1000.f/kUpdateFrequency)));
		}
		
		private final void chaseFailed() {

			// Acts only if the attempt is still running and no step was regained during the 5.2 s
			// wait.
			if (isUsingTimer&&steps<=0) {

				// Pauses evaluation while the failure message shows; chaseTime re-enables it 3 s
				// later.
				listenToSensor=false;
				ImageView instructionIV =  (ImageView) findViewById(R.id.instructionImageView);
				instructionIV.setImageResource(R.drawable.txt_18_2);
				Runnable r = new Runnable(){
    				public void run() {
    					chaseTime();
    				}
    			};
    			taskHandler.postDelayed(r, 3000);
    			
			}
		}
		
		private final void chaseSuccess() {
			
			// Cleared first so the loop schedules no further tick once the activity finishes.
			isUsingTimer = false;
			setResult(RESULT_OK);
			finish();
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			
	        // The back key stops the loop, then default key handling proceeds.
	        if(keyCode == KeyEvent.KEYCODE_BACK){
				isUsingTimer = false;
	        }

	        return super.onKeyDown(keyCode, event);
	    }
	
}
