/*
 * Shows the about layout and opens Tnc from one button. On the way out it clears HubitActivity's
 * shared button lock and progress dialog before finishing.
 */
package com.syvivan.hubit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

/**
 * About screen. HubitActivity locks its buttons and shows a dialog before starting it and gets no
 * result back, so leaving releases both, as Clues does.
 */
public class About extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		Button tnc_btn = (Button) findViewById(R.id.tnc_btn);
		tnc_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(About.this, Tnc.class);
				startActivity(i);
			}
		});

		Button back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// These are statics shared with HubitActivity; if they stayed set, its buttons
				// would stay locked after this screen closes.
				HubitActivity.bBottonLock = false;
				// Checked for null because the static may hold no dialog.
				if(HubitActivity.myProgressDialog != null)
					HubitActivity.myProgressDialog.dismiss();
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The hardware back key runs the same click handler, so both ways out release the lock
			// and dismiss the dialog.
			findViewById(R.id.back_btn).performClick();
			return true;
		}
		else
			return super.onKeyDown(keyCode, event);
	}
}
