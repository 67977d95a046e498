/*
 * Clue screen for task 9 on its own task9 layout. It sets task9_imageView to ss_09 and offers only
 * back, which returns RESULT_CANCELED.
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
* Clue screen: shows the clue of task 9. The answer is typed into the Map.
*/
public class Task9Activity extends Activity {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Keeps the display from sleeping while the clue is read.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.task9);
		((ImageView) findViewById(R.id.task9_imageView)).setImageResource(R.drawable.ss_09);

		Button back_btn = (Button)findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Task9Activity.this.setResult(RESULT_CANCELED);
				finish();
			}
		});
	}
}
