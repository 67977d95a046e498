/*
 * Waits for a touch with two or more pointers and then finishes with RESULT_OK. beginDetection and
 * endDetection alternate the instruction images in a 5 s and 3 s cycle through taskHandler, each
 * posting the other. isGameRunning stops the cycle, and isDetectionRun gates onTouchEvent.
 */
package com.syvivan.task;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.syvivan.hubit.R;

public class Task4Activity extends Activity {

	boolean isDetectionRun;
	boolean isGameRunning;
	float   sampleCount;
	float   sampleRate;
	private Handler taskHandler;
	
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);      
     
        setContentView(R.layout.image_task);
        ((ImageView) findViewById(R.id.mainImageView)).setImageResource(R.drawable.ss_04);
        
        taskHandler = new Handler();
        
        isDetectionRun = true;
        isGameRunning = true;
        beginDetection();
               
		Button back_btn = (Button)findViewById(R.id.back_btn);
	    back_btn.setOnClickListener(new OnClickListener() {    	
	    	public void onClick(View v) {    			
	    		isGameRunning = false;
	    		Task4Activity.this.setResult(RESULT_CANCELED);
	    		finish();
    		}
    	});
    }

    @Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onStop()
	{			
		super.onStop();
	}
	
	/**
	 * Activity.onTouchEvent receives only touches that no view has consumed. A single event with
	 * two pointers is enough in either phase, since both phases leave isDetectionRun set.
	 */
	public boolean onTouchEvent(MotionEvent motionEvent) {
		if(!isDetectionRun) {		
			return false;
		}
		
		if(motionEvent.getPointerCount() >= 2) {
			gameSuccess();
		}
		
		return true;
	}
	
	/**
	 * Starts the 5 s phase. The next phase is posted only while isGameRunning is set, which stops
	 * the cycle after success, the back button or the back key.
	 */
	public void beginDetection(){
		if(isGameRunning) {
			((ImageView) findViewById(R.id.instructionImageView)).setImageResource(R.drawable.txt_04_1);
			Runnable r = new Runnable(){
				public void run() {
					if(isGameRunning) {
						isDetectionRun = true;
						endDetection();
					}
				}
			};
			taskHandler.postDelayed(r, 5000);
		}
	}
	
	public void endDetection(){
		if(isGameRunning) {
			((ImageView) findViewById(R.id.instructionImageView)).setImageResource(R.drawable.txt_04_2);
			Runnable r = new Runnable(){
				public void run() {
					// This runnable does not check isGameRunning itself, but beginDetection does,
					// so the cycle still stops here.
					isDetectionRun = true;
					beginDetection();
				}
			};
			taskHandler.postDelayed(r, 3000);
		}
	}		
	
	public void gameSuccess() {
		// Pending runnables stay queued but find isGameRunning cleared and post nothing further.
		isGameRunning = false;
		setResult(RESULT_OK);
		finish();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			isGameRunning = false;
		} 
		return super.onKeyDown(keyCode, event);	
	}			
}
