package com.syvivan.task;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.syvivan.hubit.HubitActivity;
import com.syvivan.hubit.Register;
import com.syvivan.hubitdata.network.BackendCallback;
import com.syvivan.hubitdata.network.NetworkDataType;

import com.syvivan.hubit.R;

public class Task11Activity extends Activity {

	private static final String TAG = Task11Activity.class.getSimpleName();
	private final int REGISTER_CODE = 1001;

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Make sure screen stays on.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Initialize the UI.
		setContentView(R.layout.task11);
		
		// 2 is the value stored under REGISTERED after a successful registration below.
		if (HubitActivity.mRegister != 2) {
			// start the register
			Intent registerIntent = new Intent(this, Register.class);
			registerIntent.putExtra("SOURCE", "task11");
			startActivityForResult(registerIntent, REGISTER_CODE);
		} else {
		    // user in game so start claim prize process
	        claimPrize();
		}
	}

	/***********************************************************************
	 * Perform the registration of new user or retrieve of user data from the
	 * device and network.
	 */
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case REGISTER_CODE:
			if (resultCode == Activity.RESULT_OK) {
				// Obtain userid generated through registration
				SharedPreferences.Editor settings = HubitActivity.mAppState.edit();
				// Register leaves the new user id in HubitActivity.mUserId.
				settings.putInt("USER_ID", HubitActivity.mUserId);
				settings.putInt("REGISTERED", 2); // User has registered, set registered
													// flag to true
				settings.commit();

				// get latest state of all the clues from backend
				Boolean result = HubitActivity.upDateClues();

				// Clue states must be fresh before claiming, since claimPrize reads mClueState.
				if (result) {
					// Clues updated, now claim this prize.
			        claimPrize();
				} else {
					// network error
					Toast toast = Toast.makeText(this, " Connection Error: Please check your internet connection",
									1000);
					toast.show();

					// Every early exit returns RESULT_CANCELED, with the reason under TASK11_CODE
					// for the caller.
					Intent intent = new Intent();
					intent.putExtra("TASK11_CODE", "Unable to register!");
					setResult(Activity.RESULT_CANCELED, intent);
					finish();
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Intent intent = new Intent();
				intent.putExtra("TASK11_CODE", "Registration cancel by user!");
				setResult(Activity.RESULT_CANCELED, intent);
				finish();
			}
			break;

		default:
			break;
		}
	}
	
	/******************************************************************************
	 * Perform the claim prize. this is not actual claim prize,
	 * this just tells the backend that user has solved task.
	 */
	
	private boolean claimPrize() {
		boolean bRet = false;
	    
 		// Index 10 is paired with clue 11 in the postSolvedClue call below.
 		NetworkDataType.ClueStatus clueState = HubitActivity.mClueState.get(10);

		// Status 1 cancels. Status 4 or higher neither posts nor finishes.
		if (clueState.status == 1) {
			Intent intent = new Intent();
			intent.putExtra("TASK11_CODE", "Clue Not available");
			setResult(Activity.RESULT_CANCELED, intent);
			finish();
		} else if (clueState.status < 4) {
			BackendCallback bc = new BackendCallback();
			String jsonReturn = bc.postSolvedClue(HubitActivity.mUserId,
						11);
			// An empty reply is treated as a connection failure.
			if (jsonReturn.length() > 0) {
				Gson gson = new Gson();
				NetworkDataType.ClueClaimResult result = gson.fromJson(
						jsonReturn,
						NetworkDataType.ClueClaimResult.class);
			} else {

				Toast toast = Toast.makeText(this, " Connection Error: Please check your internet connection",
								1000);
				toast.show();

				Intent intent = new Intent();
				intent.putExtra("TASK11_CODE", "Unable to claim task 11");
				setResult(Activity.RESULT_CANCELED, intent);
				finish();
			}
 		}

		return bRet;
	}

 }
