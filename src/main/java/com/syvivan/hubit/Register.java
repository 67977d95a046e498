/*
 * Collects name, mobile number and email, checks them with CheckEntry, and posts them with
 * HubitActivity.deviceImei through BackendCallback.postSignupData. The "SOURCE" extra chooses the
 * mode: "newUser" shows a register button that tries the request up to 10 times plus a later
 * button that cancels. Any other value turns the later button into a single-attempt submit and
 * changes the texts. A non-empty response counts as success: it is parsed into
 * NetworkDataType.RegisterResult, its id goes to HubitActivity.mUserId, and the screen finishes
 * with RESULT_OK and "REGISTERED" holding the source.
 */
package com.syvivan.hubit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.syvivan.codebreaker.CameraActivity;
import com.syvivan.hubitdata.network.BackendCallback;
import com.syvivan.hubitdata.network.NetworkDataType;

public class Register extends Activity {
	private static final String TAG = CameraActivity.class.getSimpleName();
	private EditText mName, mMobileNumber, mEmail;
	/**
	 * The "SOURCE" extra from the starting intent, returned unchanged under "REGISTERED" on
	 * success.
	 */
	private String strSource;
	/**
	 * Set while a single-attempt submit is in progress so that repeated taps are ignored; cleared
	 * on the failure paths.
	 */
	private boolean bButtonLock = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    
	    getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);  
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    
	    setContentView(R.layout.register);
	    
	    Button tnc_btn = (Button) findViewById(R.id.tnc_btn);
	    tnc_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
          		Intent i = new Intent(Register.this, Tnc.class);
          	    startActivity(i);
            }
          });

	    // Set font for all text elements in this activity
	    applyFont();
	    
	    Intent i = getIntent();
	    if (i != null) {
	    	Bundle extras = getIntent().getExtras();
	    	strSource = extras.getString("SOURCE");
	    	// Only the exact value "newUser" selects the retrying register button; every other
	    	// source takes the else branch.
	    	if (strSource.equals("newUser")) {
	    		Button registerBtn = (Button) findViewById(R.id.register_btn);
	    		registerBtn.setVisibility(View.VISIBLE);
	    		registerBtn.setOnClickListener(clickListener);
	    		Button laterBtn = (Button) findViewById(R.id.later_btn);
	    		laterBtn.setOnClickListener(new View.OnClickListener() {
	                public void onClick(View v) {
 	              		// Leaving without registering releases HubitActivity's lock and dialog and
 	              		// returns RESULT_CANCELED.
 	              		HubitActivity.bBottonLock = false;
	            		if( HubitActivity.myProgressDialog != null )
	                		HubitActivity.myProgressDialog.dismiss();
	                	setResult(RESULT_CANCELED);
	              	  	finish();
	                }
	            });
	    	}
	    	else {
	    		Button laterBtn = (Button) findViewById(R.id.later_btn);
	    		// In this mode the later button is restyled and does the actual submission.
	    		laterBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_submit));
	    		TextView registerTitle = (TextView) findViewById(R.id.title_TextView);
	    		registerTitle.setText(" ");
	    		TextView registerDetail = (TextView) findViewById(R.id.intro_TextView);
	    		registerDetail.setText(getString(R.string.msg_register_intro2));
	    		TextView registerSubmitDetail = (TextView) findViewById(R.id.agree_TextView);
	    		registerSubmitDetail.setText(getString(R.string.msg_register_submit_agreement));
	    		
	    		laterBtn.setOnClickListener(new View.OnClickListener() {
	                public void onClick(View v) {
	                	if (!bButtonLock) {
	                		bButtonLock = true;
	                		// The dialog is shown before validation, and each branch below
	                		// dismisses it.
	                		ProgressDialog myProgressDialog = ProgressDialog.show(Register.this, "Please wait...", "Processing registraion...", true);
	                		mName = (EditText) findViewById(R.id.name_EditText);
	                		mMobileNumber = (EditText) findViewById(R.id.mobile_EditText);
	                		mEmail = (EditText) findViewById(R.id.email_EditText);
	                		if (CheckEntry()) {
	                			String strName = mName.getText().toString();
	                			String strMobile = mMobileNumber.getText().toString();
	                			String strEmail = mEmail.getText().toString();
	                			BackendCallback bc = new BackendCallback();
	                			// The request runs on this click handler's thread and is tried
	                			// once; an empty string is treated as failure.
	                			String jsonReturn = bc.postSignupData (strName, strMobile, strEmail, HubitActivity.deviceImei);
	                			if(jsonReturn.length() > 0) {
	                				Gson gson = new Gson();
						            NetworkDataType.RegisterResult node = gson.fromJson(jsonReturn, NetworkDataType.RegisterResult.class);
						            HubitActivity.mUserId = node.id;
				                    Intent i = new Intent();
				    			    i.putExtra("REGISTERED", strSource);
				    			    myProgressDialog.dismiss();
				    			    setResult(Activity.RESULT_OK, i);
				        	        finish();
	                			}
	                			else {
	                				// On failure the screen closes with RESULT_CANCELED instead of
	                				// letting the user retry here.
	                				Toast toast = Toast.makeText(Register.this, "Registration connection Error: Please check your internet connection", 2000);
	    	    					toast.show();
	    	    					bButtonLock = false;
	    	    					if (myProgressDialog != null) myProgressDialog.dismiss();
	    	    					HubitActivity.bBottonLock = false;
	    	    					if(HubitActivity.myProgressDialog != null)
	    	    							HubitActivity.myProgressDialog.dismiss();
	    	    					setResult(RESULT_CANCELED);
	    	    					finish();
	                			}	                		
	                		}
	                		else {
	                			// When validation fails CheckEntry has already shown the reason;
	                			// unlocking lets the user correct the fields and submit again.
	                			if( myProgressDialog != null )
	                        		myProgressDialog.dismiss();
		            			bButtonLock = false;
	                		}
	                	}
	                }
	            });
	    		
	    		Button back_btn = (Button) findViewById(R.id.back_btn);
	    		back_btn.setVisibility(View.VISIBLE);
	    		back_btn.setOnClickListener(new View.OnClickListener() {
	                public void onClick(View v) {
          		        // Clears both the local and the shared lock before returning
          		        // RESULT_CANCELED.
          		        bButtonLock = false;
	            		HubitActivity.bBottonLock = false;
	            		if( HubitActivity.myProgressDialog != null )
	            			HubitActivity.myProgressDialog.dismiss();
	            		setResult(RESULT_CANCELED);
	          	  		finish();
	                }
	              });
	    	}
	    }
	  }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		  boolean b = true;
		  if (keyCode == KeyEvent.KEYCODE_BACK)
		  {
			  HubitActivity.bBottonLock = false;
              if( HubitActivity.myProgressDialog != null )
              		HubitActivity.myProgressDialog.dismiss();
		      this.finish();
		  } else
		      b = super.onKeyDown(keyCode, event);
		  return b;
		}
	
	/** Registers a new user, retrying the signup request up to 10 times */
	final View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			ProgressDialog myProgressDialog = ProgressDialog.show(Register.this, "Please wait...", "Processing registraion...", true);
			mName = (EditText) findViewById(R.id.name_EditText);
			mMobileNumber = (EditText) findViewById(R.id.mobile_EditText);
			mEmail = (EditText) findViewById(R.id.email_EditText);
			if (CheckEntry()) {
				String strName = mName.getText().toString();
				String strMobile = mMobileNumber.getText().toString();
				String strEmail = mEmail.getText().toString();
				int nCount = 0;
				boolean bError = true;
				// Up to 10 attempts; a non-empty response sets nCount to 10 to end the loop, and
				// each empty response moves on to the next attempt.
				while (nCount < 10) {
					BackendCallback bc = new BackendCallback();
					String jsonReturn = bc.postSignupData (strName, strMobile, strEmail, HubitActivity.deviceImei);
					if(jsonReturn.length() > 0) {
						nCount = 10;
						bError = false;
						
						Gson gson = new Gson();
			            NetworkDataType.RegisterResult node = gson.fromJson(jsonReturn, NetworkDataType.RegisterResult.class);
			            HubitActivity.mUserId = node.id;
	                    Intent i = new Intent();
	    			    i.putExtra("REGISTERED", strSource);
	    			    if( myProgressDialog != null )
                		myProgressDialog.dismiss();
	    			    bButtonLock = false;
  		    			HubitActivity.bBottonLock = false;
	    			    if(HubitActivity.myProgressDialog != null)
	    			    	HubitActivity.myProgressDialog.dismiss();
	    			    setResult(Activity.RESULT_OK, i);
	        	        finish();
					}
					else nCount++;
				}
				
				// bError is still true only when all 10 attempts returned an empty string.
				if (bError) {
					myProgressDialog.dismiss();
					Toast toast = Toast.makeText(Register.this, "Registration connection Error: Please check your internet connection", 2000);
					toast.show();
					setResult(RESULT_CANCELED);
					finish();
				}
			}
			// finish() does not return from this method, so after success or failure these lines
			// also run and dismiss the dialog again.
			if( myProgressDialog != null )
        		myProgressDialog.dismiss();
			bButtonLock = false;
		}
	};
	
	private void applyFont() {
	    Typeface font = Typeface.createFromAsset(getAssets(), "arial_rounded_bold.ttf");
	    
	    TextView txt = (TextView) findViewById(R.id.name_TextView);
	    txt.setTypeface(font);
	    
	    TextView txt1 = (TextView) findViewById(R.id.mobile_TextView);
	    txt1.setTypeface(font);
	    
	    TextView txt2 = (TextView) findViewById(R.id.email_TextView);
	    txt2.setTypeface(font);
	    
	    TextView txt3 = (TextView) findViewById(R.id.agree_TextView);
	    txt3.setTypeface(font);

	    TextView txt4 = (TextView) findViewById(R.id.title_TextView);
	    txt4.setTypeface(font);
	    
	    TextView txt5 = (TextView) findViewById(R.id.intro_TextView);
	    txt5.setTypeface(font);
	}
	
	/** Ensure entry valid. */
	private boolean CheckEntry() {
		boolean bRet = false;
		// Checks run in order and only the first failure shows a toast: the name must be
		// non-empty, the mobile text needs at least 8 characters (7 fails), and the email must
		// contain "@".
		if (mName.getText().toString().length() > 0) {
			if (mMobileNumber.getText().toString().length() > 7) {
				
				if (mEmail.getText().toString().contains("@")) bRet = true;
				else {
					Toast toast = Toast.makeText(this, "Error: Invalid email entered.", 1000);
					toast.show();
				}
			}
			else {
				Toast toast = Toast.makeText(this, "Error: Mobile number too short.", 1000);
				toast.show();
			}
		}
		else {
			Toast toast = Toast.makeText(this, "Error: Missing Name.", 1000);
			toast.show();
		}
		
		return bRet;
	}
}
