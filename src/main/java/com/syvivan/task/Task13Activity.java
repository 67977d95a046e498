/*
 * Clue screen for task 13 on the shared image_task layout. It fills the main and instruction
 * images with task 13's drawables and offers only a back button, which returns RESULT_CANCELED.
 */
package com.syvivan.task;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.syvivan.hubit.R;

/**
* Clue screen: shows the clue of task 13. The answer is typed into the Map.
*/
public class Task13Activity extends Activity {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Keeps the display from sleeping while the clue is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.image_task);
		((ImageView) findViewById(R.id.mainImageView)).setImageResource(R.drawable.ss_13);
		((ImageView) findViewById(R.id.instructionImageView)).setImageResource(R.drawable.txt_13);

		Button back_btn = (Button)findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Task13Activity.this.setResult(RESULT_CANCELED);
				finish();
			}
		});
	}
}
