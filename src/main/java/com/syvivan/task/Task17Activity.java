/*
 * Button task on the shared button_task layout. It fills both images with task 17's drawables and
 * skins ask_btn with btn_17. Pressing ask_btn finishes with RESULT_OK, and back finishes with
 * RESULT_CANCELED.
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
* Button task: ask_btn returns RESULT_OK.
*/
public class Task17Activity extends Activity {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.button_task);
		((ImageView) findViewById(R.id.instructionImageView)).setImageResource(R.drawable.txt_17_1);
		((ImageView) findViewById(R.id.mainImageView)).setImageResource(R.drawable.ss_17);

		Button ask_btn = (Button)findViewById(R.id.ask_btn);
		// setBackgroundResource replaces whatever background the layout gave the button;
		// Task28Activity reuses the same layout with btn_28.
		ask_btn.setBackgroundResource(R.drawable.btn_17);
		ask_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Task17Activity.this.setResult(RESULT_OK);
				finish();
			}
		});

		Button back_btn = (Button)findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Task17Activity.this.setResult(RESULT_CANCELED);
				finish();
			}
		});
	}
}
