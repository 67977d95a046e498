/*
 * Shows the terms layout with one back button that only finishes. It sets no result and touches no
 * shared state, unlike About, which starts it.
 */
package com.syvivan.hubit;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Terms and conditions: the layout shows the terms text.
 */
public class Tnc extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tnc);

		Button back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
