/*
 * Runs a three-choice video scene: an intro video plays, then the instruction image and three
 * buttons appear, and each button hides them and plays an outcome video. The middle button sets
 * bWinGame, so when its video ends the activity returns RESULT_OK. The left and right buttons play
 * the same other video, after which the choices are shown again. One completion listener handles
 * both cases, and toggleBtn flips the four views together with bButVisble.
 */
package com.syvivan.task;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.VideoView;

import com.syvivan.hubit.R;

public class Task23Activity extends Activity{

	private VideoView videoView;
	private Button left_btn;
	private Button middle_btn;
	private Button right_btn;
	
	/**
	 * True while the buttons and instruction image are visible. toggleBtn is its only writer, so
	 * the views and the flag stay in step.
	 */
	private boolean bButVisble = false;
	/**
	 * Set only by the middle button; it tells the completion listener that the ending video is the
	 * winning one.
	 */
	private boolean bWinGame = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , 
    			WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	// requestWindowFeature must come before setContentView, which would otherwise make it
    	// throw.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.task23);
		
		
		videoView = (VideoView) findViewById(R.id.task23_videoView);
		
		// Videos are referenced by their raw resource ids
		String path = "android.resource://"+getPackageName()+"/2130968581";
		videoView.setVideoURI(Uri.parse(path));

		videoView.requestFocus();
		videoView.start();
		
		left_btn = (Button) findViewById(R.id.left_btn);
		left_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Hides the choices while the outcome video plays; the guard stops toggleBtn from
				// showing them instead.
				if(bButVisble){
					toggleBtn();
				}
				String path = "android.resource://"+getPackageName()+"/2130968582";
				videoView.setVideoURI(Uri.parse(path));
				videoView.requestFocus();
				videoView.start();
				
			}});
		
		middle_btn = (Button) findViewById(R.id.middle_btn);
		middle_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(bButVisble){
					toggleBtn();
				}
				String path = "android.resource://"+getPackageName()+"/2130968583";
				videoView.setVideoURI(Uri.parse(path));
				videoView.requestFocus();
				videoView.start();
				// The flag is read only when this video completes.
				bWinGame = true;
			}});
		
		right_btn = (Button) findViewById(R.id.right_btn);
		right_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(bButVisble){
					toggleBtn();
				}
				String path = "android.resource://"+getPackageName()+"/2130968582";
				videoView.setVideoURI(Uri.parse(path));
				videoView.requestFocus();
				videoView.start();
			}});
		
		
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
								
				if(bWinGame){
					// Resets the flag before finishing with RESULT_OK.
					bWinGame = !bWinGame;
					setResult(RESULT_OK);
					finish();
				}else{
					// Shows the choices after the intro or a losing video, unless they are already
					// visible.
					if(!bButVisble){
						toggleBtn();
					}
				}
				
		}});
			
		
		// Back button cancels the task
		Button back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
					setResult(RESULT_CANCELED);
					finish();
			}});
	}
	
	
	private void toggleBtn(){
		
		ImageView instructionIV = (ImageView) findViewById(R.id.instructionImageView);
		// Hides or shows the instruction image and all three buttons as one group, then flips the
		// flag.
		if(bButVisble){
			instructionIV.setVisibility(View.INVISIBLE);
			left_btn.setVisibility(View.INVISIBLE);
		    middle_btn.setVisibility(View.INVISIBLE);
		    right_btn.setVisibility(View.INVISIBLE);
		}else{
			instructionIV.setImageResource(R.drawable.txt_giveaway);
		    
		    instructionIV.setVisibility(View.VISIBLE);
			left_btn.setVisibility(View.VISIBLE);
		    middle_btn.setVisibility(View.VISIBLE);
		    right_btn.setVisibility(View.VISIBLE);
		}
		bButVisble = !bButVisble;
	
	}
	
}
