/*
 * Runs timed rounds of bark detection. Each round shows the instruction images, starts a new
 * Task6Thread that reads audio and schedules a 10 s timeout. When the thread counts three rises
 * and falls of mean amplitude, it messages mTaskThreadHandler, which finishes with RESULT_OK. On
 * timeout, triggerDogLeft stops the thread, shows the failure images and starts a new round 3 s
 * later. isUsingTimer gates each round; onPause and onDestroy clear it and stop the thread.
 */
package com.syvivan.task;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import java.util.Timer;

import com.syvivan.hubit.R;

public class Task6Activity extends Activity {

	private static final String TAG = Task6Activity.class.getSimpleName();
	private Task6Thread mTask6Thread = null;		
	private Handler taskHandler;

	private boolean isUsingTimer;
	private Timer triggerTimer = null;
	
	public Handler mTaskThreadHandler;
    
	/** Called when the activity is first created. */	
	public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);        
        setContentView(R.layout.image_task);
        
		taskHandler = new Handler();
		isUsingTimer = true;
        
        initBarkDetection();
		
		Button back_btn = (Button)findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new OnClickListener() {    	
    		public void onClick(View v) {    			    			
	    		Task6Activity.this.setResult(RESULT_CANCELED);
	    		finish();
    		}
        });
	}

	@Override
	protected void onResume() {
		super.onResume();		
		// A round stopped by onPause starts again; on the first resume the round of onCreate runs.
		if (!isUsingTimer) {
			isUsingTimer = true;
			initBarkDetection();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isUsingTimer = false;
		// Drops the pending timeout or restart, so no round starts while paused; onResume starts
		// one instead.
		taskHandler.removeCallbacksAndMessages(null);
		mTask6Thread.measureStop();		
	}
	
	@Override
	protected void onDestroy(){
		isUsingTimer = false;
		mTask6Thread.measureStop();	
		super.onDestroy();
	}
	
	private void triggerDogLeft() {
		if(isUsingTimer) {
			((ImageView) findViewById(R.id.instructionImageView)).setImageResource(R.drawable.txt_06_2);
			((ImageView) findViewById(R.id.mainImageView)).setImageResource(R.drawable.ss_06_2);
			mTask6Thread.measureStop();
			Runnable t = new Runnable(){
				public void run() {
					initBarkDetection();
				}
			};
			taskHandler.postDelayed(t, 3000);
		}
	}
	
    public Handler getHandler()	{
		return mTaskThreadHandler;
	}
	
	private void initBarkDetection(){
		if(isUsingTimer){
			((ImageView) findViewById(R.id.instructionImageView)).setImageResource(R.drawable.txt_06_1);
			((ImageView) findViewById(R.id.mainImageView)).setImageResource(R.drawable.ss_06_1);
			
			// Created on the main thread, so the audio thread's message is handled on the UI
			// thread; any message finishes the activity, whatever its what.
			mTaskThreadHandler = new Handler() {
	        	@Override
	        	public void handleMessage(Message msg) {
	        		Task6Activity.this.setResult(RESULT_OK);
	        		finish();
	        	}
	        };
			
			Runnable t = new Runnable(){
				public void run() {
					triggerDogLeft();
				}
			};
			// The timeout is not cancelled on success. The finish call leads to onPause, which
			// removes it.
			taskHandler.postDelayed(t, 10000);
						
			// A Thread can be started only once, so each round builds a new one; triggerDogLeft or
			// onPause has stopped the previous one.
			mTask6Thread = new Task6Thread(this);
			mTask6Thread.start();
		}
	}
}
