/*
 * Waits for the first trigger from either of two sources and returns it to the caller. One source
 * is an AudioThread that posts message codes to a main-thread Handler; the other is camera preview
 * frames decoded for QR codes. Both paths end in trigger, which finishes the screen with RESULT_OK
 * and the task value in the Task_Trigged extra. onResume starts listening and opens the camera
 * once a surface exists, and onPause tears both down, so they run only while the screen is in
 * front.
 */
package com.syvivan.codebreaker;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.syvivan.hubit.HubitActivity;
import com.syvivan.hubit.R;

import java.util.Arrays;
import java.util.List;

/**
 * Code Breaker: listens for trigger tones through AudioThread and scans QR codes in the camera
 * preview. The first trigger returns RESULT_OK with the Task_Trigged extra.
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	// The values HubitActivity acts on; a QR code holding one of them is returned as it is.
	private static final List<String> TRIGGERS = Arrays.asList("TASK_1", "TASK_2", "TASK_3", "TASK_4",
			"TASK_5", "TASK_6", "TASK_7", "TASK_8", "TASK_9", "TASK_11", "TASK_12", "TASK_13", "TASK_15",
			"TASK_17", "TASK_18", "QR_Game", "QR_Music", "QR_Entertainment", "QR_Lifestyle",
			"GIVE_AWAY_GAME", "GIVE_AWAY_MUSIC", "GV_GIVEAWAY", "TASK_27", "TASK_28");
	
	/**
	 * Replaced on every resume; the what of each message it receives goes through taskOf, and the
	 * result goes to trigger.
	 */
	Handler mAudioHandler;
	private AudioThread mAudioThread;
	private Camera mCamera;
	private Camera.Size mPreviewSize;
	/**
	 * True between surfaceCreated and surfaceDestroyed; it tells onResume whether the camera can
	 * be opened at once or must wait for surfaceCreated.
	 */
	private boolean hasSurface = false;
	private final QRCodeReader mQRReader = new QRCodeReader();
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.capture);
		
		Button back_btn = (Button)findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				CameraActivity.this.setResult(RESULT_CANCELED);
				finish();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Created on the main thread, so the audio thread's messages are handled here.
		mAudioHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				trigger(taskOf(msg.what));
			}
		};
		// A stopped AudioThread cannot run again, so every resume needs a new one.
		mAudioThread = new AudioThread(this);
		mAudioThread.start();
		
		SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		// surfaceCreated is not called again for a surface that outlived the pause, so in that
		// case the camera is opened here.
		if (hasSurface) {
			initCamera(holder);
		} else {
			holder.addCallback(this);
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mAudioThread.measureStop();
		// Drops messages still queued from the audio thread, so a tone heard just before pausing
		// cannot finish the screen afterwards.
		mAudioHandler.removeCallbacksAndMessages(null);
		if (mCamera != null) {
			// The preview callback is cleared before release, so no frame reaches onPreviewFrame
			// for a released camera.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}
	
	public void surfaceCreated(SurfaceHolder holder) {
		// onResume opens the camera itself only when the flag is already set, so the camera is
		// never opened from both places.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}
	
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}
	
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}
	
	private void initCamera(SurfaceHolder holder) {
		try {
			mCamera = Camera.open();
			mCamera.setPreviewDisplay(holder);
		} catch (Exception e) {
			// No camera to be had: the tones are still heard.
			return;
		}
		// The preview size is stored before the callback is set, so onPreviewFrame always has it
		// when the first frame arrives.
		mPreviewSize = mCamera.getParameters().getPreviewSize();
		mCamera.setPreviewCallback(this);
		mCamera.startPreview();
	}
	
	/**
	 * Looks for a QR code in the luminance plane of an NV21 preview frame.
	 */
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Only the Y plane is read, the first width*height bytes of the NV21 frame (307200 for
		// 640x480). The crop starts at 0,0 and spans the full size.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, mPreviewSize.width,
				mPreviewSize.height, 0, 0, mPreviewSize.width, mPreviewSize.height, false);
		try {
			String text = mQRReader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
			// Text that is not an exact entry, such as TASK_10, is ignored, and scanning goes on
			// with the next frame.
			if (TRIGGERS.contains(text)) {
				trigger(text);
			}
		} catch (ReaderException e) {
			// No readable QR code in this frame.
		}
	}
	
	/**
	 * Maps an AudioThread message to the value HubitActivity acts on, or null to keep listening.
	 */
	private String taskOf(int what) {
		switch (what) {
		case R.id.warm_up_trigger_two:
			return "TASK_27";
		case R.id.warm_up_trigger_three:
			return "TASK_28";
		case R.id.music_store_trigger:
			return "GIVE_AWAY_MUSIC";
		case R.id.youtube_trigger:
			return "GIVE_AWAY_GAME";
		}
		// Every sixty_sec and ninty_sec trigger opens the clue of the day: the latest open clue.
		for (int n = 18; n > 0; n--) {
			// Clues are numbered from 1, so n-1 is the list index, and mClueState must hold at
			// least 18 entries. Statuses 2 and 3 count as open. With statuses 1,2,1,1,3 and only
			// 1, 4 or 5 after that, the scan down from 18 first meets status 3 at clue 5 and
			// returns TASK_5.
			int status = HubitActivity.mClueState.get(n - 1).status;
			if (status == 2 || status == 3) {
				return "TASK_" + n;
			}
		}
		// trigger ignores null, so the screen keeps listening.
		return null;
	}
	
	// A tone keeps sending its message, so only the first trigger answers.
	private void trigger(String task) {
		// The same check stops a QR code read in a later frame from replacing a result that is
		// already set.
		if (task != null && !isFinishing()) {
			setResult(RESULT_OK, new Intent().putExtra("Task_Trigged", task));
			finish();
		}
	}
}
