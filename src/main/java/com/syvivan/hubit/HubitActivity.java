/*
 * Runs the landing screen of a clue-hunt game: it loads the player's saved clue progress, shows a
 * countdown to launch, and sends five buttons to the camera scanner, map, clue list, game and
 * about screens. Every flow comes back through onActivityResult, which reads a string extra from
 * the finished screen and either opens the next screen or calls claimPrize. claimPrize posts the
 * claim through BackendCallback, refreshes clue state with upDateClues, then opens a message
 * screen through showClueSolvedMsg, whose own result often loops back to the map. Progress lives
 * both in SharedPreferences under the keys TASK_n, STATUS_n and PRIZE_n and in the public static
 * list mClueState, which other screens can read. initPreferences must run before the static
 * network helpers, because they use mAppState, mClueState and the pole image it sets up.
 */
package com.syvivan.hubit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvivan.codebreaker.CameraActivity;
import com.syvivan.hubitdata.network.BackendCallback;
import com.syvivan.hubitdata.network.NetworkDataType;
import com.syvivan.hubitdata.network.NetworkDataType.ClueClaimResult;
import com.syvivan.hubitdata.network.NetworkDataType.ClueStatus;
import com.syvivan.hubitdata.network.NetworkDataType.FreqData;
import com.syvivan.hubitdata.network.NetworkDataType.RedeemPrizeResult;
import com.syvivan.showlocation.ShowLocationActivity;
import com.syvivan.starhub.hubit.Game;
import com.syvivan.task.Task12Activity;
import com.syvivan.task.Task13Activity;
import com.syvivan.task.Task15Activity;
import com.syvivan.task.Task17Activity;
import com.syvivan.task.Task18Activity;
import com.syvivan.task.Task1Activity;
import com.syvivan.task.Task23Activity;
import com.syvivan.task.Task27Activity;
import com.syvivan.task.Task28Activity;
import com.syvivan.task.Task3Activity;
import com.syvivan.task.Task4Activity;
import com.syvivan.task.Task5Activity;
import com.syvivan.task.Task6Activity;
import com.syvivan.task.Task7Activity;
import com.syvivan.task.Task9Activity;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class HubitActivity extends Activity {
	private static final String TAG = HubitActivity.class.getSimpleName();
	/**
	 * Request codes for startActivityForResult, and onActivityResult switches on them, so every
	 * code must stay a distinct constant or the switch will not compile. Screens use the 1000s,
	 * message screens use 1100 plus the clue id, and claim screens use 1200 plus the clue id, so
	 * TASK12_CLAIM_PRIZE (1212) ends in claimPrize(12).
	 */
	private final int CODE_BREAKER_ACTIVITY_CODE 	= 1000;
	private final int REGISTER_CODE 				= 1001;
	private final int MAP_ACTIVITY_CODE 			= 1002;
	private final int GAME_ACTIVITY_CODE 			= 1003;
	private final int REVEAL_MAP_CODE 				= 1004;
	
	/**
	 * GRAD PRIZE 1 MESSAGE CODE
	 */
	private final int TASK1_CODE					= 1101;
	/**
	 * GRAD PRIZE 2 MESSAGE CODE
	 */
	private final int TASK2_CODE					= 1102;
	/**
	 * GRAD PRIZE 3 MESSAGE CODE
	 */
	private final int TASK3_CODE					= 1103;
	/**
	 * GRAD PRIZE 4 MESSAGE CODE
	 */
	private final int TASK4_CODE					= 1104;
	/**
	 * GRAD PRIZE 5 MESSAGE CODE
	 */
	private final int TASK5_CODE					= 1105;
	
	/**
	 * GRAD PRIZE 6 MESSAGE CODE
	 */
	private final int TASK6_CODE					= 1106;

	/**
	 * GRAD PRIZE 7MESSAGE CODE
	 */
	private final int TASK7_CODE					= 1107;

	/**
	 * GRAD PRIZE 8 MESSAGE CODE
	 */
	private final int TASK8_CODE					= 1108;

	/**
	 * GRAD PRIZE 9 MESSAGE CODE
	 */
	private final int TASK9_CODE					= 1109;

	/**
	 * GRAD PRIZE 10 MESSAGE CODE
	 */
	private final int TASK10_CODE					= 1110;

	/**
	 * GRAD PRIZE 11 MESSAGE CODE
	 */
	private final int TASK11_CODE					= 1111;

	/**
	 * GRAD PRIZE 12 MESSAGE CODE
	 */
	private final int TASK12_CODE					= 1112;

	/**
	 * GRAD PRIZE 13 MESSAGE CODE
	 */
	private final int TASK13_CODE					= 1113;

	/**
	 * GRAD PRIZE 14 MESSAGE CODE
	 */
	private final int TASK14_CODE					= 1114;

	/**
	 * GRAD PRIZE 15 MESSAGE CODE
	 */
	private final int TASK15_CODE					= 1115;

	/**
	 * GRAD PRIZE 16 MESSAGE CODE
	 */
	private final int TASK16_CODE					= 1116;

	/**
	 * GRAD PRIZE 17 MESSAGE CODE
	 */
	private final int TASK17_CODE					= 1117;

	/**
	 * GRAD PRIZE 23 MESSAGE CODE
	 */
	private final int TASK23_CODE					= 1123;

	/**
	 * GRAD PRIZE 24 MESSAGE CODE
	 */
	private final int TASK24_CODE					= 1124;
	
	/**
	 * GRAD PRIZE 25 MESSAGE CODE
	 */
	private final int TASK25_CODE					= 1125;
	
	/**
	 * GRAD PRIZE 18 MESSAGE CODE
	 */
	private final int TASK18_CODE					= 1118;
	/**
	 * GRAD PRIZE 27 MESSAGE CODE
	 */
	private final int TASK27_CODE					= 1127;
	/**
	 * GRAD PRIZE 28 MESSAGE CODE
	 */
	private final int TASK28_CODE					= 1128;

	
	/**
	 * GRAND PRIZE 1 CLAIM PRIZE CODE
	 */
	private final int TASK1_CLAIM_PRIZE				= 1201;

	/**
	 * GRAND PRIZE 3 CLAIM PRIZE CODE
	 */
	private final int TASK3_CLAIM_PRIZE				= 1203;

	/**
	 * GRAND PRIZE 4 CLAIM PRIZE CODE
	 */
	private final int TASK4_CLAIM_PRIZE				= 1204;
	
	/**
	 * GRAND PRIZE 6 CLAIM PRIZE CODE
	 */
	private final int TASK6_CLAIM_PRIZE				= 1206;
	
	/**
	 * GRAND PRIZE 12 CLAIM PRIZE CODE
	 */
	private final int TASK12_CLAIM_PRIZE				= 1212;

	/**
	 * GRAND PRIZE 15 CLAIM PRIZE CODE
	 */
	private final int TASK15_CLAIM_PRIZE				= 1215;

	/**
	 * GRAND PRIZE 17 CLAIM PRIZE CODE
	 */
	private final int TASK17_CLAIM_PRIZE				= 1217;

	/**
	 * GRAND PRIZE 18 CLAIM PRIZE CODE
	 */
	private final int TASK18_CLAIM_PRIZE				= 1218;

	/**
	 * GRAND PRIZE 23 CLAIM PRIZE CODE
	 */
	private final int TASK23_CLAIM_PRIZE				= 1223;

	/**
	 * GRAND PRIZE 24 CLAIM PRIZE CODE
	 */
	private final int TASK24_CLAIM_PRIZE				= 1224;

	/**
	 * GRAND PRIZE 25 CLAIM PRIZE CODE
	 */
	private final int TASK25_CLAIM_PRIZE				= 1225;

	/**
	 * GRAND PRIZE 27 CLAIM PRIZE CODE
	 */
	private final int TASK27_CLAIM_PRIZE				= 1227;

	/**
	 * GRAND PRIZE 28 CLAIM PRIZE CODE
	 */
	private final int TASK28_CLAIM_PRIZE				= 1228;

		
	/**
	 * CONGRATS CONST
	 */
	public static final String WIN_TASK1_MSG 	= "You are on your way to finding the\n" +
												  "poodle and winning our $10,000 grand prize.\n" + 
												  "Here is the first part of the map.";
	
	/**
	 * Each message text below goes into a CongratzMsgParcel together with the clue id and a result
	 * code, either in showClueSolvedMsg or in onActivityResult, and CongratzMsg shows it. The
	 * embedded line breaks are part of the text as shown.
	 */
	public static final String WIN_TASK3_MSG 	= "You’re the first to solve the task of\n" +
												  "the day. Prize collection details will\n" +
												  "be emailed to you shortly.";
	
	public static final String WIN_TASK4_MSG 	= "You’re the first to solve the task of\n" +
												  "the day. Your reward is a brand new\n" +
												  "Samsung LCD 32” TV. Collection details\n" +
												  "will be emailed to you shortly.";
	
	public static final String WIN_TASK5_MSG 	= "You’re the first to solve the task of\n" +
												  "the day. Your reward is a brand new\n" +
												  "BlackBerry PlayBook. Collection details\n" +
												  "will be emailed to you shortly.";
	
	public static final String WIN_TASK6_MSG 	= "You’re the first to solve the task of\n" +
												  "the day. Your reward is a brand new\n" +
												  "Sony Ericsson Arc. Collection details will\n" +
												  "be emailed to you shortly.";
	
	public static final String WIN_TASK7_MSG 	= "You’re the first to solve the task of\n" +
												  "the day. Your reward is a brand new\n" +
												  "Canon PowerShot SX130 IS. Collection\n" +
												  "details will be emailed to you shortly.";	

	public static final String WIN_TASK8_MSG 	= "You’re the first to solve the task of\n" +
												  "the day. Your reward is a brand new\n" +
												  "HTC Sensation. Collection details will be\n" +
												  "emailed to you shortly.";	

	public static final String WIN_TASK9_MSG 	= "You’re the first to solve the task of\n" +
												  "the day. Your reward is a brand new\n" +
												  "Nokia X7. Collection details will be\n" +
												  "emailed to you shortly.";
	
	public static final String WIN_TASK10_MSG 	= "You’re the first to solve the task of\n" +
												  "the day. Your reward is a brand new\n" +
												  "Xbox 360 with Kinect. Collection details\n" +
												  "will be emailed to you shortly.";
	
	public static final String WIN_TASK11_MSG 	= "You’re the first to solve the task of\n" +
												  "the day. Your reward is a brand new\n" +
												  "Samsung S II. Collection details will be\n" +
												  "emailed to you shortly.";

	public static final String WIN_TASK12_MSG 	= "You’re the first to solve the task of\n" +
												  "the day. Your reward is a brand new\n" +
												  "Motorola Atrix. Collection details will\n" +
												  "be emailed to you shortly.";	
	
	public static final String WIN_TASK13_MSG 	= "You’re the first to solve the task of\n" +
												  "the day. Your reward is a brand new\n" +
												  "Samsung Home Entertainment System.\n" +
												  "Collection details will be emailed\n" +
												  "to you shortly.";	
	
	public static final String WIN_TASK14_MSG 	= "You’re the first to solve the task of\n" +
												  "the day. Your reward is a brand new\n" +
												  "Sony Vaio Laptop. Collection details will\n" +
												  "be emailed to you shortly.";
	
	public static final String WIN_TASK15_MSG 	= "You’re the first to solve the task of\n" +
												  "the day. Your reward is a brand new\n" +
												  "43” Samsung 3D TV. Collection details\n" +
												  "will be emailed to you shortly.";
	
	public static final String WIN_TASK16_MSG 	= "You’re the first to solve the task of\n" +
												  "the day. Your reward is a brand new Bose \n"+
												  "SoundDock Portable Digital Music\n" + 
												  "System. Collection details will be\n" + 
												  "emailed to you shortly.";
	
	public static final String WIN_TASK17_MSG 	= "You’re the first to solve the task of\n" +
												  "the day. Prize collection details\n" +
												  "will be emailed to you shortly.";
		
	/**
	 * Shown for clue 18; its request code TASK18_CODE makes the closing of the message screen open
	 * the revealed location rather than the map.
	 */
	public static final String WIN_TASK18_MSG 	= "You’ve unlocked the entire map.\n" +
			                                      "Go get the poodle now.";
	/**
	 * Shared by ids 19 to 22, whose message screens start without a request code, so no follow-up
	 * screen opens after them.
	 */
	public static final String WIN_QR_FREEBIES_MSG = "You’ve unlocked one of our many HUB IT! goodies. We will be sending you an SMS/email with redemption details shortly.";
	
	/**
	 * Used only when the redemption for id 23 does not come back as success; a success goes
	 * through Task23Activity first and gets this text afterwards.
	 */
	public static final String WIN_TASK23_MSG = "You've unlocked a FREE StarHub PC Game. We'll be sending you an email with collection details shortly.";

	public static final String WIN_TASK24_MSG = "You’ve unlocked a StarHub Music Store freebie! We'll be sending you an SMS/email with redemption details in a jiffy.";
		
	public static final String WIN_TASK25_MSG = "You've unlocked a FREE Golden Village Popcorn Combo. We'll be sending you an email with collection details shortly.";
	
	/**
	 * Shown after every tap-count post that gets a non-empty reply, whatever that reply contains.
	 */
	public static final String WIN_TASK27_MSG = "The winner wil be announced and notified by email tomorrow. Have another go at it to make sure you've got the most number of taps. Woof luck!";
	
	public static final String WIN_TASK28_MSG = "And because you’re the first to finish\n" +
			                                      "the task, you’ve won a brand new\n" +
			                                      "Samsung Galaxy Tab. Collection details will be emailed to you shortly.";
	
	/**
	 * The "HUBIT_PREFERENCES" store, assigned in initPreferences; upDateClues and the
	 * REGISTER_CODE branch write to it, so they depend on that call having run first.
	 */
	public static SharedPreferences mAppState;
	/**
	 * Mirrors the GAME_STATE preference; in this class it is set true only when the scanner
	 * reports TASK_2.
	 */
	public static boolean mGameOpen;
	/**
	 * Found in initPreferences and switched to post_2 once the game is open and clue 2's status is
	 * above 1; upDateClues also changes it, so it must be assigned before that runs.
	 */
	private static ImageView landingPgPoleIV;
	/**
	 * Holds -1 when no USER_ID is saved; updateFrequency and upDateClues do nothing unless it is
	 * above 0.
	 */
	public static int mUserId;
	/**
	 * Index i holds clue i + 1. It starts with 18 entries read from preferences and is then
	 * replaced by whatever list the server returns, so its length follows the server.
	 */
	public static List<ClueStatus> mClueState;
	public static List<FreqData> 	mFData;
	/**
	 * Taken from the frequency entry whose index is 88, divided by 1000, so a value of 2500 gives
	 * 2.5f; it keeps its old value when no such entry comes back.
	 */
	public static float mUpperLimit;
	/**
	 * 0 means registration was never offered, 1 means it was cancelled, and 2 means it is done;
	 * only 2 lets the scanner and map buttons skip the Register screen.
	 */
	public static int mRegister;
	/**
	 * Day of the month, 1 to 31, of the last successful clue refresh, not a full date.
	 */
	public static int mLastUpdate;
	public static String deviceImei;
	GoogleAnalyticsTracker tracker;
	/**
	 * Static, so it is shared by every instance. Each button sets it; in this class it is cleared
	 * only on the button failure branches and at the start of onActivityResult. Screens started
	 * with plain startActivity return no result here.
	 */
	public static boolean bBottonLock = false;
	/**
	 * One dialog is shared by all buttons; each press dismisses the previous dialog before a new
	 * one is created, and onActivityResult and onDestroy dismiss it as well.
	 */
	public static ProgressDialog myProgressDialog = null;
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView; Android rejects it once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main);
    
        tracker = GoogleAnalyticsTracker.getInstance();

        tracker.startNewSession("UA-XXXXXXXX-X", this);
        
        tracker.trackPageView("/app/open");
        // dispatch sends the queued "/app/open" page view right away instead of waiting for a
        // later batch.
        tracker.dispatch();

        
        // Runs before the listeners are attached and before the countdown, since it fills the
        // static state and may already launch the Register screen.
        initPreferences();


    	Long launchDate 		= null;
        Date currentDate		= new Date();
        // Moves the current timestamp back to local midnight. Milliseconds are not cleared here;
        // the floor and multiply at the nValue line drop them.
        currentDate.setHours(0);	// set to midnight
        currentDate.setMinutes(0);
        currentDate.setSeconds(0);	
        // Despite its name, this holds today's midnight as milliseconds since the epoch, not the
        // length of a day.
        Long day_in_ms			= currentDate.getTime();
        
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss Z");
        try {
 
        	// The launch moment is parsed with a fixed +0800 offset, so it is compared against
        	// local midnight and the difference can be a fraction of a day.
        	Date launchDateDate = formatter.parse("26-08-2011 00:00:00 +0800");
            launchDate = launchDateDate.getTime();
            
        } catch (ParseException e) {
            e.printStackTrace();
        }
        
    	// Whole days to launch, rounded up. For example, if the launch is 60 hours after today's
    	// local midnight, 216,000,000 ms / 1000 / 60 / 60 / 24 = 2.5, and ceil gives 3.
    	int nValue = (int) Math.ceil(((launchDate - Math.floor(day_in_ms/1000)*1000)/1000/60/60/24));
    	
    	
    	// A positive count is shown; once the launch moment has passed (zero or negative), both
    	// the number and its background image are hidden.
    	if (nValue > 0) {
    		TextView tv = (TextView) findViewById(R.id.ContestStartTimer);
		    tv.setText(Integer.toString(nValue));
    	} else {
    		((TextView) findViewById(R.id.ContestStartTimer)).setVisibility(View.INVISIBLE);
    		ImageView iv = (ImageView) findViewById(R.id.StartTimerBG);
    		iv.setVisibility(View.INVISIBLE);
    	}
        
		// register button on click listener
		Button codeBreakerBtn = (Button) findViewById(R.id.codebreaker_btn);
		codeBreakerBtn.setOnClickListener(new Button.OnClickListener() { 
			@Override 
			public void onClick(View v) {
				// Every button handler first dismisses any leftover dialog, even when the lock
				// then rejects the press.
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}

				if (bBottonLock == false) {
					bBottonLock = true;

					// Only registered users reach the scanner; otherwise Register opens with the
					// source "codebreaker", and the REGISTER_CODE branch later resumes the
					// scanner.
					if (mRegister == 2) {
						myProgressDialog = ProgressDialog.show(HubitActivity.this, "Please wait...",
								"Fetching reward details...", true);
						// updateFrequency blocks this click for up to 10 backend attempts. On
						// failure the dialog is closed and the lock released so the button can be
						// pressed again; on success the dialog stays open until the camera result
						// dismisses it.
						if (updateFrequency()) {
							Intent camIntent = new Intent(HubitActivity.this, CameraActivity.class);
							startActivityForResult(camIntent, CODE_BREAKER_ACTIVITY_CODE);
						} else {
							myProgressDialog.dismiss();
							bBottonLock = false;
						}
					} else {
						// we need register user
						registerUser("codebreaker");
					}
				}
			}
		});
		
		// register button on click listener
		Button mapBtn = (Button) findViewById(R.id.map_btn);
		mapBtn.setOnClickListener(new Button.OnClickListener() { 
			@Override 
			public void onClick(View v) {
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}

				if (bBottonLock == false) {
					bBottonLock = true;
					myProgressDialog = ProgressDialog.show(HubitActivity.this, "Please wait...",
							"Loading map...", true);
					// Clues are refreshed first so the choice uses server state. Index 17 is clue
					// 18: a status below 4 opens the map and 4 or more opens the revealed
					// location. This needs at least 18 entries in mClueState. For unregistered
					// users the dialog stays open until the Register result dismisses it.
					if (mRegister == 2) {
						upDateClues();
						ClueStatus clueState = mClueState.get(17);
						if (clueState.status < 4) {
							Intent mapIntent = new Intent(HubitActivity.this, Map.class);
							startActivityForResult(mapIntent, MAP_ACTIVITY_CODE);
						} else {
							Intent showLocationIntent = new Intent(HubitActivity.this, ShowLocationActivity.class);
							showLocationIntent.putExtra("REVEAL_MAP", true);
							startActivityForResult(showLocationIntent, REVEAL_MAP_CODE);
						}
						
					} else {
						// we need register user
						registerUser("map");
					}
				}
			}
		});
		
		// register button on click listener
		Button cluesBtn = (Button) findViewById(R.id.clues_btn);
		cluesBtn.setOnClickListener(new Button.OnClickListener() { 
			@Override 
			public void onClick(View v) {
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}

				if (bBottonLock == false) {
					bBottonLock = true;
					myProgressDialog = ProgressDialog.show(HubitActivity.this, "Please wait...",
							"Loading clues...", true);
					// The clue list opens with no registration check and no request code.
					Intent cluesIntent = new Intent(HubitActivity.this, Clues.class);
					startActivity(cluesIntent);
				}
			}
		});
		
		// register button on click listener
		Button gameBtn = (Button) findViewById(R.id.game_btn);
		gameBtn.setOnClickListener(new Button.OnClickListener() { 
			@Override 
			public void onClick(View v) {
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}

				if (bBottonLock == false) {
					bBottonLock = true;
					myProgressDialog = ProgressDialog.show(HubitActivity.this, "Please wait...",
							"Loading games...", true);

					// The game opens only when clue 2's saved status is above 1 and GAME_STATE is
					// true; otherwise the press ends quietly, with the dialog closed and the lock
					// released.
					int gameState = mAppState.getInt("STATUS_"+2, 0);
					
					mGameOpen = mAppState.getBoolean("GAME_STATE", false);
					if (mGameOpen == true && gameState > 1) {
						Intent gameIntent = new Intent(HubitActivity.this, Game.class);
						startActivityForResult(gameIntent, GAME_ACTIVITY_CODE);
					} else {
						myProgressDialog.dismiss();
						bBottonLock = false;
					}
				}
			}
		});
		
		// register button on click listener
		Button aboutBtn = (Button) findViewById(R.id.about_btn);
		aboutBtn.setOnClickListener(new Button.OnClickListener() { 
			@Override 
			public void onClick(View v) {
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}

				if (bBottonLock == false) {
					bBottonLock = true;
					myProgressDialog = ProgressDialog.show(HubitActivity.this, "Please wait...",
							"Loading...", true);
					// Like the clue list, About starts without a request code.
					Intent aboutIntent = new Intent(v.getContext(), About.class);
					startActivity(aboutIntent);	
				}
			}
		});

    }
    
    @Override
	protected void onDestroy() {
		super.onDestroy();

		// Dismissing here keeps the shared dialog from outliving the window; the tracker session
		// is then closed.
		if (myProgressDialog != null) {
			myProgressDialog.dismiss();
		}
		
		// Stops the tracker when it is no longer needed.
		tracker.stopSession();
	}
    
    /**
     * Reads the device id, loads the preferences, sets the pole image, rebuilds mClueState from
     * the saved keys, and then either starts registration or refreshes clues from the server.
     */
    private void initPreferences() {
    	TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE); 
        // getDeviceId is read into the static deviceImei; this needs the TelephonyManager service
        // of the device.
        deviceImei = telephonyManager.getDeviceId(); 		// deviceID
        
        mAppState = getSharedPreferences("HUBIT_PREFERENCES", Context.MODE_PRIVATE);
        
        mUserId = mAppState.getInt("USER_ID", -1);
        mGameOpen = mAppState.getBoolean("GAME_STATE", false);
		landingPgPoleIV = (ImageView) findViewById(R.id.PoleImageView);
        // STATUS_2 is clue 2's status; the pole image changes only when that status is above 1 and
        // the game flag is set.
        int gameState = mAppState.getInt("STATUS_"+2, 0);
		if (mGameOpen == true && gameState > 1) {
			landingPgPoleIV.setImageResource(R.drawable.post_2);
		} 
        
        // Both lists are new objects on every create, so earlier references held elsewhere keep
        // the old contents.
        mClueState	= new ArrayList<ClueStatus>();
        mFData 		= new ArrayList<FreqData>();
        
        // mClueState
    	NetworkDataType temp = new NetworkDataType();
    	
    	// Keys run from 1 to 18, so index 0 holds TASK_1, STATUS_1 and PRIZE_1. Keys that were
    	// never saved give slot 0 and status 0.
    	for (int i = 1; i < 19; i++) {
    		ClueStatus clueState	= temp.new ClueStatus();
    		clueState.slot 			= mAppState.getInt("TASK_"+i, 0);
    		clueState.status 		= mAppState.getInt("STATUS_"+i, 0);
    		clueState.prize 		= mAppState.getString("PRIZE_"+i, "");
    		
    		mClueState.add(clueState);
    	}
		// Update mClueState
    	mRegister = mAppState.getInt("REGISTERED", 0);
    	// 0 opens Register with the source "newUser", which resumes no screen afterwards. 2 loads
    	// the last update day and refreshes clues. 1 does nothing, so a user who cancelled is not
    	// asked again at launch; the buttons still ask.
    	if (mRegister == 0) {
    		// we need register user
			registerUser("newUser");
    	} else if (mRegister == 2) {
			mLastUpdate = mAppState.getInt("UPDATE_DATE", -1);
			upDateClues();
		}
    }
    
    public static void printClueState() {
    	for (Iterator<ClueStatus> it = mClueState.iterator(); it.hasNext();) {
    		ClueStatus clueStat = it.next();
    	}
    }
    
    /**
     * Despite its name, this opens the camera screen, and without a request code, so
     * onActivityResult gets nothing back from it.
     */
    public void openMap() {
    	if (myProgressDialog != null) {
			myProgressDialog.dismiss();
		}
    	Intent camIntent = new Intent(HubitActivity.this, CameraActivity.class);
		startActivity(camIntent);
    }
    
    /**
     * Fetches the frequency list from the backend. It returns true after the first non-empty reply
     * is parsed, and false when the user id is not above 0 or after 10 empty replies.
     */
    public static boolean updateFrequency() {
    	boolean bRet = false;

    	if (HubitActivity.mUserId > 0) {
    		int nCount 		= 0;
    		
    		while (nCount < 10) {
        		BackendCallback bc = new BackendCallback();
        		String jsonReturn = bc.getFreqData();
        		// An empty reply counts as a failed attempt. A non-empty one sets nCount to 10, so
        		// the loop parses exactly one reply and stops.
        		if (jsonReturn.length() > 0) {
            		nCount = 10;
        			
        			Gson gson = new Gson();
    				// The TypeToken keeps the List<FreqData> element type that Java generics erase
    				// at runtime, so Gson can build FreqData objects.
    				Type listType = new TypeToken<List<FreqData>>() {}.getType(); // This is needed when you'll generate a list of Models
    				HubitActivity.mFData = gson.fromJson(jsonReturn, listType);

    				// Scans the whole list; if index 88 appears more than once, the last match
    				// sets mUpperLimit.
    				for (int i = 0; i < HubitActivity.mFData.size(); i++) {
    					FreqData	frequencyData	= HubitActivity.mFData.get(i);
    					if (frequencyData.index== 88) {
    						mUpperLimit = frequencyData.value/1000.0f;
    					}
    				}
    				
    				bRet = true;
        		} else {
                	nCount++;
            	}
    		}
    	}
    	
    	return bRet;
    }
    
    /**
     * Fetches the user's clue statuses, rewrites the TASK_n, STATUS_n and PRIZE_n preferences and
     * mClueState from them, updates the pole image, and stores today's day of month. It returns
     * false when the user id is not above 0 or after 10 empty replies.
     */
    public static boolean upDateClues() {
    	boolean bRet = false;
    	
    	if (HubitActivity.mUserId > 0) {
        	SharedPreferences.Editor editor = HubitActivity.mAppState.edit();
    		int nCount 						= 0;
    		
    		while (nCount < 10) {
        		BackendCallback bc = new BackendCallback();
        		String jsonReturn = bc.getClueStatusForUserID(mUserId);
        		if (jsonReturn.length() > 0) {
            		nCount = 10;
        			
        			Gson gson = new Gson();
    				Type listType = new TypeToken<List<ClueStatus>>() {}.getType(); // This is needed when you'll generate a list of Models
    				List<ClueStatus> tempClue = gson.fromJson(jsonReturn, listType);

    				// Keys are numbered from 1 in the order the server lists the entries; the
    				// position in that list, not a field of the entry, decides which clue an entry
    				// belongs to.
    				int count = 1; //starts with 1
    				// The list is cleared in place, so code holding the same list object sees the
    				// new entries.
    				HubitActivity.mClueState.clear();
    				for (Iterator<ClueStatus> it = tempClue.iterator(); it.hasNext();) {
    					ClueStatus node = it.next();
    					editor.putInt("TASK_"+count, node.slot);
    					editor.putInt("STATUS_"+count, node.status);
            			editor.putString("PRIZE_"+count, node.prize);
            			// Each entry is committed on its own, so the preferences are written
            			// synchronously once per clue; a short reply leaves the higher numbered
            			// keys as they were.
            			editor.commit();
    					
            			HubitActivity.mClueState.add(node);
	        			count++;
    				}
    				printClueState();
    				// Index 1 is clue 2, so this needs at least two entries from the server, and
    				// landingPgPoleIV must already have been assigned by initPreferences.
    				if (HubitActivity.mClueState.get(1).status > 1) {
						if (mGameOpen == true) {
							landingPgPoleIV.setImageResource(R.drawable.post_2);
						} 
    				}
        			// Only the day of the month is kept, so the same day in two different months
        			// gives the same value.
        			final Calendar c = Calendar.getInstance();
        			mLastUpdate = c.get(Calendar.DAY_OF_MONTH);
        			editor.putInt("UPDATE_DATE", mLastUpdate);
        			editor.commit();
        			bRet = true;
        		} else {
                	nCount++;
            	}
    		}
    	}
    	
    	return bRet;
    }
    
    /**
     * Opens Register with the caller's source tag when the user is not yet fully registered, and
     * returns whether it did. The tag comes back in the "REGISTERED" extra so the REGISTER_CODE
     * branch can resume the scanner or the map.
     */
    private boolean registerUser(final String strSource) {
    	boolean bRet = false;
    	  	
    	if (mRegister != 2){ // not registered yet
			Intent regIntent = new Intent(HubitActivity.this, Register.class);
			regIntent.putExtra("SOURCE", strSource);
			startActivityForResult(regIntent, REGISTER_CODE);
    		bRet = true;
    	}
    	
		return bRet;
    }
    
    /**
     * Claims an id and returns a result code: -1 when nothing is sent or no reply arrives, 1 for a
     * clue already at status 1, 4 for success, 5 for a duplicate or an unclaimable clue status, 6
     * for a rejected clue, and 7 for a rejected redemption.
     */
    private int claimPrize(final int nPrizeID) {
    	int nRet = -1;

    	// Ids 1 to 18 are clues checked against mClueState; ids above 18 are redemptions; 0 and
    	// negative ids return -1 without doing anything.
    	if (nPrizeID > 0 && nPrizeID <19) {

    		ClueStatus clueState = mClueState.get(nPrizeID-1); // mClueState's index starts with 0 but nPrizeID starts with 1
    		
    		// A solve page view is sent for every status except 1, including the statuses that get
    		// no server call.
    		if (clueState.status != 1) {
    			tracker.trackPageView("/clues/solve/"+nPrizeID);
    			tracker.dispatch();
    		}
    		
    		// Status 1 returns at once with no server call and no message. Statuses 2 and 3 post
    		// the solve. Any other status only shows the message with result 5.
    		if (clueState.status == 1) {
    			nRet = 1;
    		} else if (clueState.status == 2 || clueState.status == 3) {
	    		int nCount 		= 0;
	    		boolean bError	= true;
	    		
	    		while (nCount < 10) {
	        		BackendCallback bc = new BackendCallback();
	        		// The claim is posted up to 10 times; only a non-empty reply counts, and that
	        		// reply ends the loop.
	        		String jsonReturn = bc.postSolvedClue(mUserId, nPrizeID);
	        		if (jsonReturn.length() > 0) {
	        			bError	= false;
	            		nCount = 10;
	        			
	        			Gson gson = new Gson();
	    				ClueClaimResult node = gson.fromJson(jsonReturn, ClueClaimResult.class);
	    				
	    				// A success flag gives 4 and anything else gives 6; only a success sends
	    				// the unlock page view.
	    				if (node.success == true) {
	    					nRet = 4;
	    				} else {
	    					nRet = 6;	// Invalid
	    				}

	    				if (node.success == true) { //winning!
	    	    			tracker.trackPageView("/clues/unlock/"+nPrizeID);
	    	    			tracker.dispatch();
	    				}
	    				
	    				// Update Clue
	    				upDateClues();
	    				showClueSolvedMsg(nPrizeID, nRet);
	        		} else {
	                	nCount++;
	            	}
	    		}
	    		
	    		// Connection Error
	    		if (bError == true) {
					Toast toast = Toast.makeText(this, 
						"Connection Error: Please check your internet connection", Toast.LENGTH_LONG);
					toast.show();
	    		}
    		} else {
        		showClueSolvedMsg(nPrizeID, 5);
			}
    	} else if (nPrizeID > 18) {	
    		
    		// bEaster is sent with the redemption and is true only for ids 23 to 25; those are
    		// also the ids whose success goes through Task23Activity.
    		boolean bEaster				= false;
    		String redemptionType		= "";
    		
    		switch (nPrizeID) {
    		case 19:
    			redemptionType			= "mobile-game";
        		break;
    		case 20:
    			redemptionType			= "music";
        		break;
    		case 21:
    			redemptionType			= "popcorn,movie";
        		break;
    		case 22:
    			redemptionType			= "iphone-casing,tote-bag";
        		break;
    		case 23:
    			redemptionType			= "online-game";
    			bEaster					= true;
    			break;
    		case 24:
    			redemptionType			= "music";
    			bEaster					= true;
    			break;
    		case 25:
    			redemptionType			= "popcorn,movie";
    			bEaster					= true;
    			break;
    		// Id 27 returns -1 with nothing posted; the tap result is posted from the
    		// TASK27_CLAIM_PRIZE branch of onActivityResult instead.
    		case 27:
    			return nRet;
    		case 28:
    			redemptionType			= "warmup";
    			break;
    		default:
    			break;
    		}


    		
    		int nCount 		= 0;
    		boolean bError	= true;
    		
    		while (nCount < 10) {
        		BackendCallback bc = new BackendCallback();
        		// Same retry rule as the clue branch: up to 10 posts, and the first non-empty
        		// reply is parsed.
        		String jsonReturn = bc.postPrizeRedemption(mUserId, redemptionType, bEaster);
        		if (jsonReturn.length() > 0) {
        			bError	= false;
            		nCount = 10;
        			
        			Gson gson = new Gson();
    				RedeemPrizeResult node = gson.fromJson(jsonReturn, RedeemPrizeResult.class);
    				
    				// success is checked before duplicate, so a reply with both flags set counts
    				// as a success (4).
    				if (node.success == true) { // all good
    					nRet = 4;
    				} else if (node.duplicate == true) { // duplicated
    					nRet = 5;
    				} else {
    					nRet = 7;	// Invalid
    				}
    				
    				// Update Clue
    				
    				upDateClues();
    				showClueSolvedMsg(nPrizeID, nRet);
        		} else {
                	nCount++;
            	}
    		}
    		
    		// Connection Error
    		if (bError == true) {
				Toast toast = Toast.makeText(this, 
					"Connection Error: Please check your internet connection", Toast.LENGTH_LONG);
				toast.show();
    		}
    	}
    	
    	return nRet;
    }
    
    /**
     * Opens the follow-up screen for an id and its result code; the request code chosen here
     * decides where onActivityResult goes next. It always returns false, and ids with no case open
     * nothing.
     */
    private boolean showClueSolvedMsg(final int nClueID, final int nClueState) {
    	boolean bRet = false;
    	
		switch (nClueID) {
		// Clues 1 and 3 to 17 all follow this pattern: a CongratzMsg screen whose TASKn_CODE
		// result reopens the map.
		case 1:	{
			Intent i = new Intent(this, CongratzMsg.class);
			CongratzMsgParcel parcel = new CongratzMsgParcel(nClueID, nClueState, WIN_TASK1_MSG);
			i.putExtra("MSG_PARCELABLE", parcel);
		    startActivityForResult(i, TASK1_CODE);
			break;
		}
		// Clue 2 shows no message and goes straight back to the map.
		case 2: {
			Intent mapIntent = new Intent(this, Map.class);
			startActivityForResult(mapIntent, MAP_ACTIVITY_CODE);
			break;
		}
		case 3: {
			Intent i = new Intent(this, CongratzMsg.class);
			CongratzMsgParcel parcel = new CongratzMsgParcel(nClueID, nClueState, WIN_TASK3_MSG);
			i.putExtra("MSG_PARCELABLE", parcel);
		    startActivityForResult(i, TASK3_CODE);
			break;
		}
		case 4: {
			Intent i = new Intent(this, CongratzMsg.class);
			CongratzMsgParcel parcel = new CongratzMsgParcel(nClueID, nClueState, WIN_TASK4_MSG);
			i.putExtra("MSG_PARCELABLE", parcel);
		    startActivityForResult(i, TASK4_CODE);
			break;
		}
		case 5: {
			Intent i = new Intent(this, CongratzMsg.class);
			CongratzMsgParcel parcel = new CongratzMsgParcel(nClueID, nClueState, WIN_TASK5_MSG);
			i.putExtra("MSG_PARCELABLE", parcel);
		    startActivityForResult(i, TASK5_CODE);
			break;
		}
		case 6: {
			Intent i = new Intent(this, CongratzMsg.class);
			CongratzMsgParcel parcel = new CongratzMsgParcel(nClueID, nClueState, WIN_TASK6_MSG);
			i.putExtra("MSG_PARCELABLE", parcel);
		    startActivityForResult(i, TASK6_CODE);
			break;
		}
		case 7: {
			Intent i = new Intent(this, CongratzMsg.class);
			CongratzMsgParcel parcel = new CongratzMsgParcel(nClueID, nClueState, WIN_TASK7_MSG);
			i.putExtra("MSG_PARCELABLE", parcel);
		    startActivityForResult(i, TASK7_CODE);
			break;
		}
		case 8: {
			Intent i = new Intent(this, CongratzMsg.class);
			CongratzMsgParcel parcel = new CongratzMsgParcel(nClueID, nClueState, WIN_TASK8_MSG);
			i.putExtra("MSG_PARCELABLE", parcel);
		    startActivityForResult(i, TASK8_CODE);
			break;
		}
		case 9:	{
			Intent i = new Intent(this, CongratzMsg.class);
			CongratzMsgParcel parcel = new CongratzMsgParcel(nClueID, nClueState, WIN_TASK9_MSG);
			i.putExtra("MSG_PARCELABLE", parcel);
		    startActivityForResult(i, TASK9_CODE);
			break;
		}
		case 10: {
			Intent i = new Intent(this, CongratzMsg.class);
			CongratzMsgParcel parcel = new CongratzMsgParcel(nClueID, nClueState, WIN_TASK10_MSG);
			i.putExtra("MSG_PARCELABLE", parcel);
		    startActivityForResult(i, TASK10_CODE);
			break;
		}
		case 11: {
			Intent i = new Intent(this, CongratzMsg.class);
			CongratzMsgParcel parcel = new CongratzMsgParcel(nClueID, nClueState, WIN_TASK11_MSG);
			i.putExtra("MSG_PARCELABLE", parcel);
		    startActivityForResult(i, TASK11_CODE);
			break;
		}
		case 12: {
			Intent i = new Intent(this, CongratzMsg.class);
			CongratzMsgParcel parcel = new CongratzMsgParcel(nClueID, nClueState, WIN_TASK12_MSG);
			i.putExtra("MSG_PARCELABLE", parcel);
		    startActivityForResult(i, TASK12_CODE);
			break;
		}
		case 13: {
			Intent i = new Intent(this, CongratzMsg.class);
			CongratzMsgParcel parcel = new CongratzMsgParcel(nClueID, nClueState, WIN_TASK13_MSG);
			i.putExtra("MSG_PARCELABLE", parcel);
		    startActivityForResult(i, TASK13_CODE);
			break;
		}
		case 14: {
			Intent i = new Intent(this, CongratzMsg.class);
			CongratzMsgParcel parcel = new CongratzMsgParcel(nClueID, nClueState, WIN_TASK14_MSG);
			i.putExtra("MSG_PARCELABLE", parcel);
		    startActivityForResult(i, TASK14_CODE);
			break;
		}
		case 15: {
			Intent i = new Intent(this, CongratzMsg.class);
			CongratzMsgParcel parcel = new CongratzMsgParcel(nClueID, nClueState, WIN_TASK15_MSG);
			i.putExtra("MSG_PARCELABLE", parcel);
		    startActivityForResult(i, TASK15_CODE);
			break;
		}
		case 16: {
			Intent i = new Intent(this, CongratzMsg.class);
			CongratzMsgParcel parcel = new CongratzMsgParcel(nClueID, nClueState, WIN_TASK16_MSG);
			i.putExtra("MSG_PARCELABLE", parcel);
		    startActivityForResult(i, TASK16_CODE);
			break;
		}
		case 17: {
			Intent i = new Intent(this, CongratzMsg.class);
			CongratzMsgParcel parcel = new CongratzMsgParcel(nClueID, nClueState, WIN_TASK17_MSG);
			i.putExtra("MSG_PARCELABLE", parcel);
		    startActivityForResult(i, TASK17_CODE);
			break;
		}
		// Clue 18 uses TASK18_CODE, whose result opens the revealed location.
		case 18: {
			Intent i = new Intent(this, CongratzMsg.class);
			CongratzMsgParcel parcel = new CongratzMsgParcel(nClueID, nClueState, WIN_TASK18_MSG);
			i.putExtra("MSG_PARCELABLE", parcel);
		    startActivityForResult(i, TASK18_CODE);
			break;
		}
		// Ids 19 to 22 share one text and use plain startActivity, so the flow ends when the
		// message closes.
		case 19: {
			Intent i = new Intent(this, CongratzMsg.class);
			CongratzMsgParcel parcel = new CongratzMsgParcel(nClueID, nClueState, WIN_QR_FREEBIES_MSG);
			i.putExtra("MSG_PARCELABLE", parcel);
			startActivity(i);
			break;
		}
		case 20: {
			Intent i = new Intent(this, CongratzMsg.class);
			CongratzMsgParcel parcel = new CongratzMsgParcel(nClueID, nClueState, WIN_QR_FREEBIES_MSG);
			i.putExtra("MSG_PARCELABLE", parcel);
			startActivity(i);
			break;
		}
		case 21: {
			Intent i = new Intent(this, CongratzMsg.class);
			CongratzMsgParcel parcel = new CongratzMsgParcel(nClueID, nClueState, WIN_QR_FREEBIES_MSG);
			i.putExtra("MSG_PARCELABLE", parcel);
			startActivity(i);
			break;
		}
		case 22: {
			Intent i = new Intent(this, CongratzMsg.class);
			CongratzMsgParcel parcel = new CongratzMsgParcel(nClueID, nClueState, WIN_QR_FREEBIES_MSG);
			i.putExtra("MSG_PARCELABLE", parcel);
			startActivity(i);
			break;
		}
		case 23: {
			// Only result 4 (success) opens Task23Activity with the claim code, whose OK then
			// shows the winning message. Results 5 and 7 show this text with TASK23_CODE, whose OK
			// opens Task23Activity again without a request code.
			if (nClueState == 4) {	// winning
				Intent taskIntent = new Intent(this, Task23Activity.class);
				startActivityForResult(taskIntent, TASK23_CLAIM_PRIZE);
			} else {	// duplicate or invalid
				Intent i = new Intent(this, CongratzMsg.class);
				CongratzMsgParcel parcel = new CongratzMsgParcel(nClueID, nClueState, WIN_TASK23_MSG);
				i.putExtra("MSG_PARCELABLE", parcel);
				startActivityForResult(i, TASK23_CODE);
			}
			break;
		}
		case 24: {
			if (nClueState == 4) {	// winning
				// Ids 24 and 25 also open Task23Activity on success; only the request code and
				// message text differ from id 23.
				Intent taskIntent = new Intent(this, Task23Activity.class);
				startActivityForResult(taskIntent, TASK24_CLAIM_PRIZE);
			} else {	// duplicate or invalid
				Intent i = new Intent(this, CongratzMsg.class);
				CongratzMsgParcel parcel = new CongratzMsgParcel(nClueID, nClueState, WIN_TASK24_MSG);
				i.putExtra("MSG_PARCELABLE", parcel);
				startActivityForResult(i, TASK24_CODE);
			}
			break;
		}
		case 25: {
			if (nClueState == 4) {	// winning
				Intent taskIntent = new Intent(this, Task23Activity.class);
				startActivityForResult(taskIntent, TASK25_CLAIM_PRIZE);
			} else {	// duplicate or invalid
				Intent i = new Intent(this, CongratzMsg.class);
				CongratzMsgParcel parcel = new CongratzMsgParcel(nClueID, nClueState, WIN_TASK25_MSG);
				i.putExtra("MSG_PARCELABLE", parcel);
				startActivityForResult(i, TASK25_CODE);
			}
			break;
		}
		// Id 27 is reached only from the tap-count post, always with result 4.
		case 27: {
				Intent i = new Intent(this, CongratzMsg.class);
				CongratzMsgParcel parcel = new CongratzMsgParcel(nClueID, nClueState, WIN_TASK27_MSG);
				i.putExtra("MSG_PARCELABLE", parcel);
			    startActivityForResult(i, TASK27_CODE);
			break;
		}
		case 28: {
			Intent i = new Intent(this, CongratzMsg.class);
			CongratzMsgParcel parcel = new CongratzMsgParcel(nClueID, nClueState, WIN_TASK28_MSG);
			i.putExtra("MSG_PARCELABLE", parcel);
		    startActivityForResult(i, TASK28_CODE);
			break;
		}
		default:
			break;
    	
		}

    	return bRet;
    }
    
    /**
     * Routes every screen result by request code. The dialog and button lock are reset first, for
     * every result, including cancelled ones.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (myProgressDialog != null) {
			myProgressDialog.dismiss();
		}
    	bBottonLock = false;

		super.onActivityResult(requestCode, resultCode, intent);

		switch (requestCode) {
		case REGISTER_CODE: {
			// A null intent counts as no result; only RESULT_CANCELED marks the user as having
			// declined.
			if (resultCode == Activity.RESULT_OK && intent != null) {
				mRegister = 2;
		    	SharedPreferences.Editor editor = mAppState.edit();
				editor.putInt("REGISTERED", mRegister);
				// Saves whatever mUserId holds at this point alongside the registered flag.
				editor.putInt("USER_ID", mUserId);
				editor.commit();

		        Bundle extras = intent.getExtras();
		        // The Register screen returns in "REGISTERED" the source tag given in
		        // registerUser.
		        String strTask = extras.getString("REGISTERED");
		        
		        upDateClues();
		        // If the frequency fetch fails, the map test below is false for "codebreaker", so
		        // nothing opens. A "newUser" source resumes no screen either.
		        if (strTask.equals("codebreaker") && updateFrequency()) {
					Intent camIntent = new Intent(HubitActivity.this, CameraActivity.class);
					startActivityForResult(camIntent, CODE_BREAKER_ACTIVITY_CODE);
		        } else if (strTask.equals("map")){
					Intent mapIntent = new Intent(HubitActivity.this, Map.class);
					startActivityForResult(mapIntent, MAP_ACTIVITY_CODE);
		        } 
			} else if (resultCode == Activity.RESULT_CANCELED) {
				// Storing 1 stops the launch-time prompt in initPreferences, while the scanner and
				// map buttons still open Register because mRegister is not 2.
				mRegister = 1;
				SharedPreferences.Editor editor = mAppState.edit();
				editor.putInt("REGISTERED", mRegister);
				editor.putInt("USER_ID", mUserId);
				editor.commit();
			} 
			break;
		}
		case CODE_BREAKER_ACTIVITY_CODE: {
			if (resultCode == Activity.RESULT_OK && intent != null) {
				Bundle extras 	= intent.getExtras();
				// The scanner reports which code it read in "Task_Trigged"; an unmatched value
				// falls through every branch and opens nothing.
				String strTask	= extras.getString("Task_Trigged");
				if (strTask.equals("TASK_1")) {
					Intent i = new Intent(HubitActivity.this, Task1Activity.class);
					startActivityForResult(i, TASK1_CLAIM_PRIZE);
				} else if (strTask.equals("TASK_2")) {
					// Scanning TASK_2 unlocks the game: the pole image changes, GAME_STATE is
					// saved, and the game opens; the game's "TASK_2" completion then claims clue
					// 2.
					landingPgPoleIV.setImageResource(R.drawable.post_2);
			    	SharedPreferences.Editor editor = mAppState.edit();
					HubitActivity.mGameOpen = true;
					editor.putBoolean("GAME_STATE", mGameOpen);
					editor.commit();
					
					Intent gameIntent = new Intent(this, Game.class);
					startActivityForResult(gameIntent, GAME_ACTIVITY_CODE);
				} else if (strTask.equals("TASK_3")) {
					Intent i = new Intent(HubitActivity.this, Task3Activity.class);
					startActivityForResult(i, TASK3_CLAIM_PRIZE);
				} else if (strTask.equals("TASK_4")) {
					Intent i = new Intent(HubitActivity.this, Task4Activity.class);
					startActivityForResult(i, TASK4_CLAIM_PRIZE);
				} else if (strTask.equals("TASK_5")) {
					Intent i = new Intent(HubitActivity.this, Task5Activity.class);
					// Tasks 5, 7, 9, 13 and 15 start without a request code, so nothing returns
					// here from them. In this class those ids are claimed only when the map
					// reports them complete.
					startActivity(i);
				} else if (strTask.equals("TASK_6")) {
					Intent i = new Intent(HubitActivity.this, Task6Activity.class);
					startActivityForResult(i, TASK6_CLAIM_PRIZE);
				} else if (strTask.equals("TASK_7")) {
					Intent i = new Intent(this, Task7Activity.class);
					startActivity(i);
				} else if (strTask.equals("TASK_8")) {
					/* Directly claim -- nothing more to show to the user */
					claimPrize(8);
				} else if (strTask.equals("TASK_9")) {
					Intent i = new Intent(HubitActivity.this, Task9Activity.class);
					startActivity(i);
				} else if (strTask.equals("TASK_11")) {
					/* Directly claim -- nothing more to show to the user */
					claimPrize(11);
				} else if (strTask.equals("TASK_12")) {
					Intent i = new Intent(HubitActivity.this, Task12Activity.class);
					startActivityForResult(i, TASK12_CLAIM_PRIZE);
				} else if (strTask.equals("TASK_13")) {
					Intent i = new Intent(HubitActivity.this, Task13Activity.class);
					startActivity(i);
				} else if (strTask.equals("TASK_15")) {
					Intent i = new Intent(HubitActivity.this, Task15Activity.class);
					startActivity(i);
				} else if (strTask.equals("TASK_17")) {
					Intent i = new Intent(HubitActivity.this, Task17Activity.class);
					startActivityForResult(i, TASK17_CLAIM_PRIZE);
				} else if (strTask.equals("TASK_18")) {
					Intent i = new Intent(HubitActivity.this, Task18Activity.class);
					startActivityForResult(i, TASK18_CLAIM_PRIZE);
				} else if (strTask.equals("QR_Game")) {
					// The scanned freebie and giveaway codes are claimed directly with ids 19 to
					// 25, so no task screen appears first.
					claimPrize(19);
				} else if (strTask.equals("QR_Music")) {
					claimPrize(20);
				} else if (strTask.equals("QR_Entertainment")) {
					claimPrize(21);
				} else if (strTask.equals("QR_Lifestyle")) {
					claimPrize(22);
				} else if (strTask.equals("GIVE_AWAY_GAME")) {	// Easter Eggs
					claimPrize(23);
				} else if (strTask.equals("GIVE_AWAY_MUSIC")) {
					claimPrize(24);
				} else if (strTask.equals("GV_GIVEAWAY")) {
					claimPrize(25);
				} else if (strTask.equals("TASK_27")) {
					Intent i = new Intent(HubitActivity.this, Task27Activity.class);
					startActivityForResult(i, TASK27_CLAIM_PRIZE);
				} else if (strTask.equals("TASK_28")) {
					Intent i = new Intent(HubitActivity.this, Task28Activity.class);
					startActivityForResult(i, TASK28_CLAIM_PRIZE);
				}
				
				
			}
			break;
		}
		case MAP_ACTIVITY_CODE: {
			if (resultCode == Activity.RESULT_OK && intent != null) {
				Bundle extras 	= intent.getExtras();
				// The map reports a finished task in "Task_Complete"; "reveal" opens the location
				// screen instead of claiming anything.
				String strTask	= extras.getString("Task_Complete");
				
				if (strTask.equals("TASK_5")) {
					claimPrize(5);
				} else if (strTask.equals("TASK_7")) {
					claimPrize(7);
				} else if (strTask.equals("TASK_9")) {
					claimPrize(9);
				} else if (strTask.equals("TASK_10")) {
					claimPrize(10);
				} else if (strTask.equals("TASK_13")) {
					claimPrize(13);
				} else if (strTask.equals("TASK_14")) {
					claimPrize(14);
				} else if (strTask.equals("TASK_15")) {
					claimPrize(15);
				} else if (strTask.equals("TASK_16")) {
					claimPrize(16);
				} else if (strTask.equals("reveal") ) {
					Intent showLocationIntent = new Intent(HubitActivity.this, ShowLocationActivity.class);
					showLocationIntent.putExtra("REVEAL_MAP", true);
					startActivityForResult(showLocationIntent, REVEAL_MAP_CODE);
				}
			}
			break;
		}
		case GAME_ACTIVITY_CODE: {
			if (resultCode == Activity.RESULT_OK && intent != null) {
				Bundle extras 	= intent.getExtras();
				String strTask	= extras.getString("Game_Complete");
				// Only "TASK_2" from the game leads to a claim; any other value is ignored.
				if (strTask.equals("TASK_2")) {
					claimPrize(2);
				}
			}
			break;
		}
		case REVEAL_MAP_CODE: {
			// The revealed location ends the flow; only the reset at the top of this method
			// applies.
			break;
		}
		// after the congrats message, go back to the map
		case TASK1_CODE:
		case TASK3_CODE:
		case TASK4_CODE:
		case TASK5_CODE:
		case TASK6_CODE:
		case TASK7_CODE:
		case TASK8_CODE:
		case TASK9_CODE:
		case TASK10_CODE:
		case TASK11_CODE:
		case TASK12_CODE:
		case TASK13_CODE:
		case TASK14_CODE:
		case TASK15_CODE:
		case TASK16_CODE:
		case TASK17_CODE: {
			// When a clue message closes, the map reopens, so the map, claim and message screens
			// form a loop that ends only when the user leaves the map.
			Intent mapIntent = new Intent(this, Map.class);
			startActivityForResult(mapIntent, MAP_ACTIVITY_CODE);
			break;
		}
		case TASK18_CODE: {
			// Clue 18's message leads to the revealed location rather than the map.
			Intent showLocationIntent = new Intent(this, ShowLocationActivity.class);
			showLocationIntent.putExtra("REVEAL_MAP", true);
			startActivityForResult(showLocationIntent, REVEAL_MAP_CODE);
			break;
		}
		case TASK1_CLAIM_PRIZE: {
			// Claim screens return RESULT_OK only when the task is done; any other result claims
			// nothing.
			if (resultCode == Activity.RESULT_OK) {
				claimPrize(1);
			}
			break;
		}
		case TASK3_CLAIM_PRIZE: {
			if (resultCode == Activity.RESULT_OK) {
				claimPrize(3);
			}
			break;
		}
		case TASK4_CLAIM_PRIZE: {
			if (resultCode == Activity.RESULT_OK) {
				claimPrize(4);
			}
			break;
		}
		case TASK6_CLAIM_PRIZE: {
			if (resultCode == Activity.RESULT_OK) {
				claimPrize(6);
			}
			break;
		}
		case TASK12_CLAIM_PRIZE: {
			if (resultCode == Activity.RESULT_OK) {
				claimPrize(12);
			}
			break;
		}
		case TASK17_CLAIM_PRIZE: {
			if (resultCode == Activity.RESULT_OK) {
				claimPrize(17);
			}
			break;
		}
		case TASK18_CLAIM_PRIZE: {
			if (resultCode == Activity.RESULT_OK) {
				claimPrize(18);
			}
			break;
		}
		case TASK23_CLAIM_PRIZE: {	// win!
			if (resultCode == Activity.RESULT_OK) {
				// show congrats msg
				Intent i = new Intent(this, CongratzMsg.class);
				// A successful giveaway shows its message with result 4 through plain
				// startActivity, so the flow ends there.
				CongratzMsgParcel parcel = new CongratzMsgParcel(23, 4, WIN_TASK23_MSG);
				i.putExtra("MSG_PARCELABLE", parcel);
			    startActivity(i);
			}
			break;
		}
		case TASK23_CODE: {
			if (resultCode == Activity.RESULT_OK) {
				// After a duplicate or rejected giveaway, an OK from the message screen reopens
				// Task23Activity without a request code.
				Intent i = new Intent(this, Task23Activity.class);
				startActivity(i);
			}
			break;
		}
		case TASK24_CLAIM_PRIZE: {	// win!
			if (resultCode == Activity.RESULT_OK) {
				// show congrats msg
				Intent i = new Intent(this, CongratzMsg.class);
				CongratzMsgParcel parcel = new CongratzMsgParcel(24, 4, WIN_TASK24_MSG);
				i.putExtra("MSG_PARCELABLE", parcel);
			    startActivity(i);
			}
			break;
		}
		case TASK24_CODE: {
			if (resultCode == Activity.RESULT_OK) {
				Intent i = new Intent(this, Task23Activity.class);
				startActivity(i);
			}
			break;
		}
		case TASK25_CLAIM_PRIZE: {	// win!
			if (resultCode == Activity.RESULT_OK) {
				// show congrats msg
				Intent i = new Intent(this, CongratzMsg.class);
				CongratzMsgParcel parcel = new CongratzMsgParcel(25, 4, WIN_TASK25_MSG);
				i.putExtra("MSG_PARCELABLE", parcel);
			    startActivity(i);
			}
			break;
		}
		case TASK25_CODE: {
			if (resultCode == Activity.RESULT_OK) {
				Intent i = new Intent(this, Task23Activity.class);
				startActivity(i);
			}
			break;
		}
		case TASK27_CLAIM_PRIZE: {
			if (resultCode == Activity.RESULT_OK) {
	    		int nCount 		= 0;
	    		boolean bError	= true;
	    		
	    		while (nCount < 10) {
	        		BackendCallback bc = new BackendCallback();
	        		// The tap count is read again from the result intent on every attempt; up to
	        		// 10 posts are tried.
	        		int tapCount = intent.getExtras().getInt("MSG_TAP_CNT");

	        		String jsonReturn = bc.postTapFrenzyPoint(mUserId, tapCount);
	        		if (jsonReturn.length() > 0) {
	        			bError	= false;
	            		nCount = 10;
	        			
	        			Gson gson = new Gson();
	    				ClueClaimResult node = gson.fromJson(jsonReturn, ClueClaimResult.class);
	    				// Once a non-empty reply arrives, message 27 is shown with result 4
	    				// without looking at the reply's content.
	    				showClueSolvedMsg(27, 4);
	        		} else {
	                	nCount++;
	            	}
	    		}
	    		
	    		// Connection Error
	    		if (bError == true) {
					Toast toast = Toast.makeText(this, 
						"Connection Error: Please check your internet connection", Toast.LENGTH_LONG);
					toast.show();
	    		}
			}
			break;
		}
		case TASK28_CLAIM_PRIZE: {	// win!
			if (resultCode == Activity.RESULT_OK) {
				// Id 28 is posted as a redemption of type "warmup" without the easter flag.
				claimPrize(28);
			}
			break;
		}
		case TASK28_CODE: {
			// The clue 28 message ends the flow; no further screen opens.
			break;
		}
		default: 
			break;
		}
	}
}
