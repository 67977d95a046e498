/*
 * Shows one of eight image views at a time, stepping 1 to 8 once per second and repeating every 8
 * s. Eight delayed messages are queued for 1 to 8 s. On each one, the handler shows that number's
 * view and re-queues the same message 8 s later, so eight independent timers keep the order.
 * onDestroy drops all pending messages, and the back button finishes with RESULT_CANCELED.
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

import com.syvivan.hubit.R;

public class Task5Activity extends Activity {

	private final int nTimerDelay = 8000; // ms
	private Handler msgHandler;
	
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);        
		        
        setContentView(R.layout.task5);
        
		Button back_btn = (Button)findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Task5Activity.this.setResult(RESULT_CANCELED);
				finish();
			}
		});
        
		// The message what is both the view to show and the message to re-queue; the cases differ
		// only in that number, and a what outside 1 to 8 does nothing.
		msgHandler = new Handler() {
        	@Override
        	public void handleMessage(Message msg) {
        		switch(msg.what)
        		{
        		case 1:
        			setNumber(1);
        			// The delay counts from when this message is handled, so number 1 shows at 1
        			// s, again at about 9 s, then about 17 s; any lateness in handling carries
        			// into later rounds.
        			msgHandler.sendEmptyMessageDelayed(1, nTimerDelay);
        			break;
        		case 2:
        			setNumber(2);
        			msgHandler.sendEmptyMessageDelayed(2, nTimerDelay);
        			break;
        		case 3:
        			setNumber(3);
        			msgHandler.sendEmptyMessageDelayed(3, nTimerDelay);
        			break;
        		case 4:
        			setNumber(4);
        			msgHandler.sendEmptyMessageDelayed(4, nTimerDelay);
        			break;
        		case 5:
        			setNumber(5);
        			msgHandler.sendEmptyMessageDelayed(5, nTimerDelay);
        			break;
        		case 6:
        			setNumber(6);
        			msgHandler.sendEmptyMessageDelayed(6, nTimerDelay);
        			break;
        		case 7:
        			setNumber(7);
        			msgHandler.sendEmptyMessageDelayed(7, nTimerDelay);
        			break;
        		case 8:
        			setNumber(8);
        			msgHandler.sendEmptyMessageDelayed(8, nTimerDelay);
                	break;        			
        		}
        	}
        };        
        // Staggering the first sends by 1 s fixes each number's slot in the 8 s cycle: number 8
        // shows at 8 s, and number 1 replaces it at about 9 s.
        msgHandler.sendEmptyMessageDelayed(1, 1 * 1000);	// ms
        msgHandler.sendEmptyMessageDelayed(2, 2 * 1000);	// ms
        msgHandler.sendEmptyMessageDelayed(3, 3 * 1000);	// ms
        msgHandler.sendEmptyMessageDelayed(4, 4 * 1000);	// ms
        msgHandler.sendEmptyMessageDelayed(5, 5 * 1000);	// ms
        msgHandler.sendEmptyMessageDelayed(6, 6 * 1000);	// ms
        msgHandler.sendEmptyMessageDelayed(7, 7 * 1000);	// ms
        msgHandler.sendEmptyMessageDelayed(8, 8 * 1000);	// ms
    }

	@Override
	protected void onDestroy() {
		// A null token removes every pending message of this handler, which breaks the re-queuing
		// chain; otherwise the chain would keep re-queuing itself after the activity is gone.
		msgHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	/**
	 * Hides all eight views first, so exactly one is visible after a call with 1 to 8, and none is
	 * visible for any other number.
	 */
	private void setNumber(int no) {
		ImageView number1 = (ImageView)findViewById(R.id.mobile1_imageView);
		ImageView number2 = (ImageView)findViewById(R.id.mobile2_imageView);
		ImageView number3 = (ImageView)findViewById(R.id.mobile3_imageView);
		ImageView number4 = (ImageView)findViewById(R.id.mobile4_imageView);
		ImageView number5 = (ImageView)findViewById(R.id.mobile5_imageView);
		ImageView number6 = (ImageView)findViewById(R.id.mobile6_imageView);
		ImageView number7 = (ImageView)findViewById(R.id.mobile7_imageView);
		ImageView number8 = (ImageView)findViewById(R.id.mobile8_imageView);

		number1.setVisibility(View.INVISIBLE);
		number2.setVisibility(View.INVISIBLE);
		number3.setVisibility(View.INVISIBLE);
		number4.setVisibility(View.INVISIBLE);
		number5.setVisibility(View.INVISIBLE);
		number6.setVisibility(View.INVISIBLE);
		number7.setVisibility(View.INVISIBLE);
		number8.setVisibility(View.INVISIBLE);
		
		switch(no)
		{
		case 1: number1.setVisibility(View.VISIBLE);	break;
		case 2: number2.setVisibility(View.VISIBLE); 	break;
		case 3: number3.setVisibility(View.VISIBLE); 	break;
		case 4: number4.setVisibility(View.VISIBLE); 	break;
		case 5: number5.setVisibility(View.VISIBLE); 	break;
		case 6: number6.setVisibility(View.VISIBLE); 	break;
		case 7: number7.setVisibility(View.VISIBLE); 	break;
		case 8: number8.setVisibility(View.VISIBLE); 	break;		
		}
	}
}
