/*
 * Runs a 20-second tap round in which taps on the tap button count only while detection runs. When
 * the round ends with at least one tap, the count is returned in the MSG_TAP_CNT extra with
 * RESULT_OK. A round with no taps shows a retry message, and a new round starts 5 s later. Delayed
 * runnables on taskHandler drive the rounds, and once back or success clears isGameRunning, any
 * pending one does nothing.
 */
package com.syvivan.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.syvivan.hubit.R;

public class Task27Activity extends Activity {

	/**
	 * It is always 0 when a retry starts, because a retry happens only after a round with no taps.
	 */
	int tapCount;

	boolean isGameRunning;
	/**
	 * True only during a round; taps outside a round are ignored.
	 */
	boolean isDetectionRun;

	private Handler taskHandler;
	
	

	/** Called when the activity is first created. */
	@Override
	public void onCreate(final Bundle icicle) {
		super.onCreate(icicle);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.task27);

		taskHandler = new Handler();		
		
		isGameRunning = true;
		
		// Needs taskHandler, which is created just above.
		beginDetection();

		Button clickscreenBtn = (Button) findViewById(R.id.tapClick_btn);
		clickscreenBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (isDetectionRun) {
					tapCount++;
				}

			}
		});

		// Back button cancels the task
		Button back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				isGameRunning = false;
				setResult(RESULT_CANCELED);
				finish();

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public void beginDetection() {
		if (isGameRunning) {
			isDetectionRun = true;

			TextView instructionTV = (TextView) findViewById(R.id.mainTextView);
			instructionTV.setText("The most number of taps win.\n" + ""
					+ "Give it a go, start tapping now!");

			Runnable r = new Runnable() {
				public void run() {
					if (isGameRunning) {
						endDetection();
					}
				}
			};

			// Ends the round after 20 s, unless the game was stopped in the meantime.
			taskHandler.postDelayed(r, 20000);
		}
	}

	public void endDetection() {
		if (isGameRunning) {
			isDetectionRun = false;

			// With zero taps, isDetectionRun stays false for the 5 s pause, so taps made while the
			// message shows are not counted.
			if (tapCount == 0) {
				TextView instructionTV = (TextView) findViewById(R.id.mainTextView);
				instructionTV.setText("HMMM.\n"
						+ "We didn\u2019t register a single tap. Have another\n"
						+ "go at it for your chance to win. Woof luck!");
				Runnable r = new Runnable() {
					public void run() {
						beginDetection();
					}
				};

				taskHandler.postDelayed(r, 5000);
				
				
			} else {

				gameSuccess();
			}
		}
	}

	
	public void gameSuccess() {
		// Cleared first so any pending runnable finds the game stopped.
		isGameRunning = false;
		Intent i = new Intent();
		i.putExtra("MSG_TAP_CNT", tapCount);
		setResult(RESULT_OK,i);
		finish();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {

		// Stops pending runnables from acting before default back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isGameRunning = false;
		}

		return super.onKeyDown(keyCode, event);
	}
}
