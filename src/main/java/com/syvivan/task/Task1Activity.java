/*
 * Plays the clue 1 video from the app's raw resources. The end of playback finishes with
 * RESULT_OK, while back finishes earlier with RESULT_CANCELED.
 */
package com.syvivan.task;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.VideoView;

import com.syvivan.hubit.R;

/**
 * Clue video task: plays the clue 1 video, whose end returns RESULT_OK.
 */
public class Task1Activity extends Activity {

	private VideoView videoView;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.task1);

		videoView = (VideoView) findViewById(R.id.task1_videoView);

		// An android.resource URI built from the package name and the raw resource id lets
		// VideoView play the bundled file.
		String path = "android.resource://"+getPackageName()+"/"+R.raw.clue1;
		videoView.setVideoURI(Uri.parse(path));
		videoView.requestFocus();
		videoView.start();

		// Completion is the only path to RESULT_OK; the screen offers no skip.
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				setResult(RESULT_OK);
				finish();
		}});

		// Back button cancels the task
		Button back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}});
	}
}
