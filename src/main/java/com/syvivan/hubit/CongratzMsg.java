/*
 * Shows a full-screen result message chosen from the CongratzMsgParcel passed in the intent under
 * MSG_PARCELABLE. The parcel's title code picks a group (4, 5, 6 or 7) and its ID picks either a
 * title image with text or a single full image over a background within that group. The code only
 * makes views visible and never hides any, so a title code outside 4 to 7 changes nothing.
 * Continue finishes with RESULT_OK and back with RESULT_CANCELED, which is how the caller tells
 * the two exits apart.
 */
package com.syvivan.hubit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvivan.codebreaker.CameraActivity;

public class CongratzMsg extends Activity{

	private static final String TAG = CameraActivity.class.getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	
		// requestWindowFeature has to run before setContentView, or the platform throws; the
		// fullscreen flag hides the status bar.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.congratz_msg);
		
		applyFont();
		
		Button back_btn = (Button) findViewById(R.id.back_btn);
        
        back_btn.setOnClickListener(new View.OnClickListener(){             
            public void onClick(View v) {
            	
            	setResult(RESULT_CANCELED);
            	finish();
            }          
        });
        
        Button contiune_btn = (Button) findViewById(R.id.BtnContinue);
        
        contiune_btn.setOnClickListener(new View.OnClickListener(){             
            public void onClick(View v) {
            	setResult(RESULT_OK);
            	finish();
            }          
        });
        
        Intent intent = getIntent();
		if (intent != null) {  // null pointer check in case we are invoked in some other way
			
			// Retrieve the message parcel from the intent
			CongratzMsgParcel obj = intent.getParcelableExtra("MSG_PARCELABLE"); 
			
			// Each branch below uses one of two display styles: title image, congrats image and
			// message text, or error image over its background.
			ImageView TitleImageView = (ImageView) findViewById(R.id.TitleImageView);
			ImageView CongratzImageView = (ImageView) findViewById(R.id.congrats_ImageView);
			TextView MsgTextView = (TextView) findViewById(R.id.MsgTextView);
			
			ImageView ErrorMsgImageView = (ImageView) findViewById(R.id.error_msg_ImageView);
			ImageView ErrorMsgImageViewBg = (ImageView) findViewById(R.id.fetch_bg_ImageView);
			
			
			// Group 4: IDs 21 and 22 show the giveaway-out image; any other ID shows a title image
			// plus the parcel's message.
			if(obj.getTitle() == 4) {
				
				if(obj.getID() == 21 
						|| obj.getID() == 22) {
					
					ErrorMsgImageView.setImageResource(R.drawable.ss_giveaway_out);
					
					ErrorMsgImageView.setVisibility(View.VISIBLE);
					ErrorMsgImageViewBg.setVisibility(View.VISIBLE);
					
					contiune_btn.setVisibility(View.VISIBLE);
				}
				
				else {
					
					// Only IDs without a case, such as 26, reach default, and only default shows
					// the continue button here, so IDs 23, 24, 25, 27 and 28 get no continue
					// button from this code.
					switch(obj.getID()) {
					
					case 23: 
						
						TitleImageView.setImageResource(R.drawable.msg_title_awesome);
						break;
						
					case 24: 
						
						TitleImageView.setImageResource(R.drawable.msg_title_guesswhat);
						break;
					
					case 25: 
						
						TitleImageView.setImageResource(R.drawable.msg_title_hurray);
						break;
					
					case 27: 
						
						TitleImageView.setImageResource(R.drawable.msg_title_greatjob);
						break;
						
					case 28: 
						
						TitleImageView.setImageResource(R.drawable.msg_title_thatscorrect);
						break;
						
					default:
						
						TitleImageView.setImageResource(R.drawable.msg_title_congratz);
						contiune_btn.setVisibility(View.VISIBLE);
						break;
					}
					
					TitleImageView.setVisibility(View.VISIBLE);
					CongratzImageView.setVisibility(View.VISIBLE);
					
					MsgTextView.setText(obj.getMsg());
					MsgTextView.setVisibility(View.VISIBLE);
				}
				
			}
			
			else if(obj.getTitle() == 5) {
				
				// Group 5: IDs 19 to 25 show a full image with the continue button; 18, 27, 28 and
				// unlisted IDs show a title image with text.
				switch(obj.getID()) {
				
				case 18: 
					
					TitleImageView.setImageResource(R.drawable.msg_title_congratz);
					
					contiune_btn.setVisibility(View.VISIBLE);
					TitleImageView.setVisibility(View.VISIBLE);
					CongratzImageView.setVisibility(View.VISIBLE);
					
					MsgTextView.setText(obj.getMsg());
					MsgTextView.setVisibility(View.VISIBLE);
					
					break;
				
				case 19: 
					
					ErrorMsgImageView.setImageResource(R.drawable.ss_qr_game);
					
					ErrorMsgImageView.setVisibility(View.VISIBLE);
					ErrorMsgImageViewBg.setVisibility(View.VISIBLE);
					
					contiune_btn.setVisibility(View.VISIBLE);
					
					break;
					
				case 20: 
					
					ErrorMsgImageView.setImageResource(R.drawable.ss_qr_music);
					
					ErrorMsgImageView.setVisibility(View.VISIBLE);
					ErrorMsgImageViewBg.setVisibility(View.VISIBLE);
					
					contiune_btn.setVisibility(View.VISIBLE);
					
					break;
				
				case 21: 
					
					ErrorMsgImageView.setImageResource(R.drawable.ss_giveaway_out);
					
					ErrorMsgImageView.setVisibility(View.VISIBLE);
					ErrorMsgImageViewBg.setVisibility(View.VISIBLE);
					
					contiune_btn.setVisibility(View.VISIBLE);
					
					break;
				
				case 22: 
					
					ErrorMsgImageView.setImageResource(R.drawable.ss_giveaway_out);
					
					ErrorMsgImageView.setVisibility(View.VISIBLE);
					ErrorMsgImageViewBg.setVisibility(View.VISIBLE);
					
					contiune_btn.setVisibility(View.VISIBLE);
					
					break;
				
				case 23: 
				case 24: 
				case 25: 
					
					ErrorMsgImageView.setImageResource(R.drawable.ss_giveaway_claim);
					
					ErrorMsgImageView.setVisibility(View.VISIBLE);
					ErrorMsgImageViewBg.setVisibility(View.VISIBLE);
					
					contiune_btn.setVisibility(View.VISIBLE);
					
					break;
					
				case 27: 
					
					TitleImageView.setImageResource(R.drawable.msg_title_greatjob);
					
					TitleImageView.setVisibility(View.VISIBLE);
					CongratzImageView.setVisibility(View.VISIBLE);
					
					MsgTextView.setText(obj.getMsg());
					MsgTextView.setVisibility(View.VISIBLE);
					
					break;
					
				// Uses the string resource msg_error28 instead of the parcel's message, and shows
				// no continue button.
				case 28: 
					
					TitleImageView.setImageResource(R.drawable.msg_title_thatscorrect);
					
					MsgTextView.setText(getString(R.string.msg_error28));
					
					TitleImageView.setVisibility(View.VISIBLE);
					CongratzImageView.setVisibility(View.VISIBLE);
					
			
					MsgTextView.setVisibility(View.VISIBLE);
					
					break;
					
				// Unlisted IDs ignore the parcel's message and show the fixed yes-yes text.
				default: 
					
					TitleImageView.setImageResource(R.drawable.msg_title_yesyes);
					
					MsgTextView.setText(getString(R.string.msg_yesyes_detail));
					
					TitleImageView.setVisibility(View.VISIBLE);
					CongratzImageView.setVisibility(View.VISIBLE);
					
					MsgTextView.setVisibility(View.VISIBLE);
					
					break;
				}
				
				
			}
			
			else if(obj.getTitle() == 6) {
				
				// Group 6 always shows the congratulations title and continue; only ID 1 shows the
				// parcel's message, any other ID the fixed map text.
				TitleImageView.setImageResource(R.drawable.msg_title_congratz);
				
				contiune_btn.setVisibility(View.VISIBLE);
				TitleImageView.setVisibility(View.VISIBLE);
				CongratzImageView.setVisibility(View.VISIBLE);
				
				if(obj.getID() == 1)
					MsgTextView.setText(obj.getMsg());
				else
					MsgTextView.setText("You've unlocked the next part of the map.");
				
				MsgTextView.setVisibility(View.VISIBLE);
				
			}
			
			else if(obj.getTitle() == 7) {
				
				// Group 7: IDs 19 to 25 show the giveaway-out image with continue, 28 shows the
				// correct-answer title with msg_error28, and any other ID shows nothing new.
				switch(obj.getID()) {
				
				case 19: 
				case 20: 
				case 21: 
				case 22: 
				case 23: 
				case 24: 
				case 25: 
					
					ErrorMsgImageView.setImageResource(R.drawable.ss_giveaway_out);
					
					ErrorMsgImageView.setVisibility(View.VISIBLE);
					ErrorMsgImageViewBg.setVisibility(View.VISIBLE);
					
					contiune_btn.setVisibility(View.VISIBLE);
					
					break;
					
				case 28: 
					
					TitleImageView.setImageResource(R.drawable.msg_title_thatscorrect);
					
					MsgTextView.setText(getString(R.string.msg_error28));
					
					TitleImageView.setVisibility(View.VISIBLE);
					CongratzImageView.setVisibility(View.VISIBLE);
					
					MsgTextView.setVisibility(View.VISIBLE);
					
					break;
					
				default:

					break;
				}
				
			}
        }  
	}
	
	/**
	 * Loads the rounded font from assets on each call and applies it to MsgTextView; it finds the
	 * view in the inflated layout, so it must run after setContentView.
	 */
	private void applyFont() {
		
		Typeface font = Typeface.createFromAsset(getAssets(), "arial_rounded_bold.ttf");
		
		TextView txt = (TextView) findViewById(R.id.MsgTextView);
		txt.setTypeface(font);
	}
}
