/*
 * Shows an 18-block map whose block images and code buttons follow per-block statuses stored as
 * STATUS_1 to STATUS_18 in the "HUBIT_PREFERENCES" shared preferences. updateAllBlockStatus
 * rereads them on every resume, redraws each block, and shows the numeral image for how many
 * blocks have a status above 3. Blocks 5, 7, 9, 10, 13, 14, 15 and 16 each have a code button,
 * shown only at status 2 or 3. A tap stores the block in lastCodeBlock and opens an input dialog.
 * A matching code finishes with RESULT_OK and a "Task_Complete" extra, and a wrong code or Cancel
 * only restyles that button.
 */
package com.syvivan.hubit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class Map extends Activity implements View.OnClickListener {
	
	private static final String TAG = Map.class.getSimpleName();
	public static SharedPreferences mAppState = null;

    /**
     * Holds 90 ids in five runs of 18: run s (1 to 5) holds blocks 1 to 18 for status s, the
     * layout getDrawableBlockFromStatus indexes into.
     */
    private final static Integer[] mapImages = { R.drawable.map_1_1, R.drawable.map_1_2, R.drawable.map_1_3,
    										  R.drawable.map_1_4, R.drawable.map_1_5, R.drawable.map_1_6,
    										  R.drawable.map_1_7, R.drawable.map_1_8, R.drawable.map_1_9,
    										  R.drawable.map_1_10, R.drawable.map_1_11, R.drawable.map_1_12, 
    										  R.drawable.map_1_13, R.drawable.map_1_14, R.drawable.map_1_15,
    										  R.drawable.map_1_16, R.drawable.map_1_17, R.drawable.map_1_18,
    										  R.drawable.map_2_1, R.drawable.map_2_2, R.drawable.map_2_3, 
    										  R.drawable.map_2_4, R.drawable.map_2_5, R.drawable.map_2_6, 
    										  R.drawable.map_2_7, R.drawable.map_2_8, R.drawable.map_2_9,
    										  R.drawable.map_2_10, R.drawable.map_2_11, R.drawable.map_2_12,
    										  R.drawable.map_2_13, R.drawable.map_2_14, R.drawable.map_2_15,
    										  R.drawable.map_2_16, R.drawable.map_2_17, R.drawable.map_2_18,
    										  R.drawable.map_3_1, R.drawable.map_3_2, R.drawable.map_3_3,
    										  R.drawable.map_3_4, R.drawable.map_3_5, R.drawable.map_3_6,
    										  R.drawable.map_3_7, R.drawable.map_3_8, R.drawable.map_3_9,
    										  R.drawable.map_3_10, R.drawable.map_3_11, R.drawable.map_3_12,
    										  R.drawable.map_3_13, R.drawable.map_3_14, R.drawable.map_3_15,
    										  R.drawable.map_3_16, R.drawable.map_3_17, R.drawable.map_3_18,
    										  R.drawable.map_4_1, R.drawable.map_4_2, R.drawable.map_4_3,
    										  R.drawable.map_4_4, R.drawable.map_4_5, R.drawable.map_4_6,
    										  R.drawable.map_4_7, R.drawable.map_4_8, R.drawable.map_4_9,
    										  R.drawable.map_4_10, R.drawable.map_4_11, R.drawable.map_4_12,
    										  R.drawable.map_4_13, R.drawable.map_4_14, R.drawable.map_4_15,
    										  R.drawable.map_4_16, R.drawable.map_4_17, R.drawable.map_4_18,
    										  R.drawable.map_5_1, R.drawable.map_5_2, R.drawable.map_5_3,
    										  R.drawable.map_5_4, R.drawable.map_5_5, R.drawable.map_5_6,
    										  R.drawable.map_5_7, R.drawable.map_5_8, R.drawable.map_5_9,
    										  R.drawable.map_5_10, R.drawable.map_5_11, R.drawable.map_5_12,
    										  R.drawable.map_5_13, R.drawable.map_5_14, R.drawable.map_5_15,
    										  R.drawable.map_5_16, R.drawable.map_5_17, R.drawable.map_5_18 };
    
    /**
     * Indexed directly by the unlocked-block count, so its 19 entries cover counts 0 through 18.
     */
    private final static Integer[] unlockCountImages = { R.drawable.map_num_0, R.drawable.map_num_1, R.drawable.map_num_2,
    													 R.drawable.map_num_3, R.drawable.map_num_4, R.drawable.map_num_5,
    													 R.drawable.map_num_6, R.drawable.map_num_7, R.drawable.map_num_8,
    													 R.drawable.map_num_9, R.drawable.map_num_10, R.drawable.map_num_11,
    													 R.drawable.map_num_12, R.drawable.map_num_13, R.drawable.map_num_14,
    													 R.drawable.map_num_15, R.drawable.map_num_16, R.drawable.map_num_17,
    													 R.drawable.map_num_18 };
    
    /**
     * Block number of the code button tapped most recently; the dialog callbacks read it when a
     * dialog button is pressed, not when the dialog is built.
     */
    private static int lastCodeBlock;
    /**
     * Position i holds the view for block i+1; it is filled in onCreate, so updateBlockStatus only
     * works after onCreate has run.
     */
    private static List<ImageView> mapBlocks;
    private int unlockCount;
    
	@Override
	protected void onResume() {
		super.onResume();
		// Redraws on every resume so that statuses written to preferences while this screen was
		// hidden are shown when it returns.
		updateAllBlockStatus();
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);  
 		// requestWindowFeature has to come before setContentView, or Android throws when the
 		// window feature is requested.
 		requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.map);
        
        Button back_btn =(Button) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
           		// Releases HubitActivity's shared lock flag and its progress dialog so the calling
           		// screen is usable again once this one closes.
           		HubitActivity.bBottonLock = false;
            	if( HubitActivity.myProgressDialog != null )
            		HubitActivity.myProgressDialog.dismiss();
            	setResult(RESULT_CANCELED);
          	  	finish();
            }
          });
        
        // add all map blocks to list 
        mapBlocks = new ArrayList<ImageView>();
        mapBlocks.add((ImageView) findViewById(R.id.map1));
        mapBlocks.add((ImageView) findViewById(R.id.map2));
        mapBlocks.add((ImageView) findViewById(R.id.map3));
        mapBlocks.add((ImageView) findViewById(R.id.map4));
        mapBlocks.add((ImageView) findViewById(R.id.map5));
        mapBlocks.add((ImageView) findViewById(R.id.map6));
        mapBlocks.add((ImageView) findViewById(R.id.map7));
        mapBlocks.add((ImageView) findViewById(R.id.map8));
        mapBlocks.add((ImageView) findViewById(R.id.map9));
        mapBlocks.add((ImageView) findViewById(R.id.map10));
        mapBlocks.add((ImageView) findViewById(R.id.map11));
        mapBlocks.add((ImageView) findViewById(R.id.map12));
        mapBlocks.add((ImageView) findViewById(R.id.map13));
        mapBlocks.add((ImageView) findViewById(R.id.map14));
        mapBlocks.add((ImageView) findViewById(R.id.map15));
        mapBlocks.add((ImageView) findViewById(R.id.map16));
        mapBlocks.add((ImageView) findViewById(R.id.map17));
        mapBlocks.add((ImageView) findViewById(R.id.map18));
        
        // set click listener for buttons
        Button b = (Button)findViewById(R.id.CodeClue5);
        b.setOnClickListener(this); 
        Button b1 = (Button)findViewById(R.id.CodeClue7);
        b1.setOnClickListener(this); 
        Button b2 = (Button)findViewById(R.id.CodeClue9);
        b2.setOnClickListener(this);
        Button b3 = (Button)findViewById(R.id.CodeClue10);
        b3.setOnClickListener(this); 
        Button b4 = (Button)findViewById(R.id.CodeClue13);
        b4.setOnClickListener(this);
        Button b5 = (Button)findViewById(R.id.CodeClue14);
        b5.setOnClickListener(this); 
        Button b6 = (Button)findViewById(R.id.CodeClue15);
        b6.setOnClickListener(this); 
        Button b7 = (Button)findViewById(R.id.CodeClue16);
        b7.setOnClickListener(this);
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		  boolean b = true;
		  // The back key is consumed here (returns true); finishing without setResult leaves the
		  // caller with the default RESULT_CANCELED.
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

	/** Called when user clicks any code clue button */
	public void onClick(View v) {
		// Any other view leaves lastCodeBlock at its previous value.
		if (v.getId() == R.id.CodeClue5) lastCodeBlock = 5;
		else if (v.getId() == R.id.CodeClue7) lastCodeBlock = 7;
		else if (v.getId() == R.id.CodeClue9) lastCodeBlock = 9;
		else if (v.getId() == R.id.CodeClue10) lastCodeBlock = 10;
		else if (v.getId() == R.id.CodeClue13) lastCodeBlock = 13;
		else if (v.getId() == R.id.CodeClue14) lastCodeBlock = 14;
		else if (v.getId() == R.id.CodeClue15) lastCodeBlock = 15;
		else if (v.getId() == R.id.CodeClue16) lastCodeBlock = 16;
		
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		final EditText input = new EditText(this);
		alert.setView(input);
		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Uppercasing and trimming make case and surrounding spaces irrelevant; the text
				// must then equal the fixed code of the block held in lastCodeBlock.
				String value = input.getText().toString().toUpperCase().trim();
				if (lastCodeBlock == 5 && value.contentEquals("2002")) {
		            // On a match the result names the task after the block, so block 7 returns
		            // "TASK_7" under the "Task_Complete" key.
		            Intent i = new Intent();
		    		i.putExtra("Task_Complete", "TASK_5");
		    		setResult(Activity.RESULT_OK, i);
		    		finish();
				} else if (lastCodeBlock == 7 && value.contentEquals("LP42")) {
					Intent i = new Intent();
		    		i.putExtra("Task_Complete", "TASK_7");
		    		setResult(Activity.RESULT_OK, i);
		    		finish();
				} else if (lastCodeBlock == 9 && value.contentEquals("KN21")) {
		            Intent i = new Intent();
		    		i.putExtra("Task_Complete", "TASK_9");
		    		setResult(Activity.RESULT_OK, i);
		    		finish();
				} else if (lastCodeBlock == 10 && value.contentEquals("1389")) {
					Intent i = new Intent();
		    		i.putExtra("Task_Complete", "TASK_10");
		    		setResult(Activity.RESULT_OK, i);
		    		finish();
				} else if (lastCodeBlock == 13 && value.contentEquals("A8ZQ")) {
		            Intent i = new Intent();
		    		i.putExtra("Task_Complete", "TASK_13");
		    		setResult(Activity.RESULT_OK, i);
		    		finish();
				} else if (lastCodeBlock == 14 && value.contentEquals("VN8M")) {
					Intent i = new Intent();
		    		i.putExtra("Task_Complete", "TASK_14");
		    		setResult(Activity.RESULT_OK, i);
		    		finish();
				} else if (lastCodeBlock == 15 && value.contentEquals("R2M5")) {
					Intent i = new Intent();
		    		i.putExtra("Task_Complete", "TASK_15");
		    		setResult(Activity.RESULT_OK, i);
		    		finish();
				} else if (lastCodeBlock == 16 && value.contentEquals("PK1D")) {
					Intent i = new Intent();
		    		i.putExtra("Task_Complete", "TASK_16");
		    		setResult(Activity.RESULT_OK, i);
		    		finish();
				} else {
					// Any mismatch, including a code that belongs to a different block, only marks
					// this block's field as incorrect and keeps the map open.
					showIncorectCodeField(lastCodeBlock);
				}
			}
		});
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int whichButton) {
			    // Cancel restores the normal field background, which also clears an earlier
			    // incorrect mark.
			    showEmptyCodeField(lastCodeBlock);
			    dialog.cancel();
			  }
			});
		alert.show();
	}
	
	/** Get map block image based on block number and status (18 images per status) */
	public int getDrawableBlockFromStatus(int block, int status) {
		// Worked example: block 5 at status 2 gives (2-1)*18 + 5-1 = 22, the map_2_5 entry; the
		// index stays inside the 90 entries only for status 1 to 5 and block 1 to 18.
		return mapImages[(status-1)*18 + block - 1]; 
	}

	/** Show code field as expecting entry */
	public void showEmptyCodeField(int block) {
		// The id stays 0 for blocks without a code button, so for them only the image below is
		// updated.
		int id = 0;
		switch (block) {
			case 5: id = R.id.CodeClue5; break;
			case 7: id = R.id.CodeClue7; break;
			case 9: id = R.id.CodeClue9; break;
			case 10: id = R.id.CodeClue10; break;
			case 13: id = R.id.CodeClue13; break;
			case 14: id = R.id.CodeClue14; break;
			case 15: id = R.id.CodeClue15; break;
			case 16: id = R.id.CodeClue16; break;
        }
		if (id != 0) {
			final Button b = (Button)findViewById(id);
			b.setBackgroundResource(R.drawable.map_codefield);
		}
	}
	
	/** Show code field as incorrect entry */
	public void showIncorectCodeField(int block) {
		int id = 0;
		switch (block) {
			case 5: id = R.id.CodeClue5; break;
			case 7: id = R.id.CodeClue7; break;
			case 9: id = R.id.CodeClue9; break;
			case 10: id = R.id.CodeClue10; break;
			case 13: id = R.id.CodeClue13; break;
			case 14: id = R.id.CodeClue14; break;
			case 15: id = R.id.CodeClue15; break;
			case 16: id = R.id.CodeClue16; break;
        }
		if (id != 0) {
			final Button b = (Button)findViewById(id);
			b.setBackgroundResource(R.drawable.map_codefield_incorrect);
		}
	} 
	
	/** Update block status <br>
	 * @param block map block number i.e. 1 2 3
	 * @param status block status; code field is shown for status 2 or 3
	 */
	public void updateBlockStatus (int block, int status) {
		int v;
		// The code button is visible only at status 2 or 3 and hidden at every other status.
		if (status == 2 || status == 3) v = View.VISIBLE;
		else v = View.INVISIBLE;
		int id = 0;
		switch (block) {
			case 5: id = R.id.CodeClue5; break;
			case 7: id = R.id.CodeClue7; break;
			case 9: id = R.id.CodeClue9; break;
			case 10: id = R.id.CodeClue10; break;
			case 13: id = R.id.CodeClue13; break;
			case 14: id = R.id.CodeClue14; break;
			case 15: id = R.id.CodeClue15; break;
			case 16: id = R.id.CodeClue16; break;
        }
		if (id != 0) {
			Button b = (Button) findViewById(id);
			b.setVisibility(v);
		}
		
		// The image is set for every block, whether or not it has a code button.
		ImageView currBlocks = mapBlocks.get(block-1);
		currBlocks.setImageResource(getDrawableBlockFromStatus(block,status));
	} 
	
	/** Update unlock count 
	 * @param num number to display 
	 */
	public void updateUnlockCount(int num) {
		ImageView unlockCountView = (ImageView) findViewById(R.id.MapNum);
		// num picks the image directly, so it must be between 0 and 18.
		unlockCountView.setImageResource(unlockCountImages[num]);
	}
	
	public void updatePrizeOfTheDay(String prizeString) {
		TextView tv = (TextView) findViewById(R.id.PrizeOfTheDayTextView);
		tv.setText(prizeString);
	}
	
	/** Recount unlock images and update the count */
	public void recountUnlockCount() {
		// A block counts as unlocked when its stored status is above 3; with statuses 4, 5 and 4
		// on three blocks and lower values elsewhere, the count is 3 and map_num_3 is shown.
		mAppState = getSharedPreferences("HUBIT_PREFERENCES", MODE_PRIVATE);
		unlockCount = 0;
		for (int i=0; i<18; i++) {
			// A block with no stored status reads as 0 and is not counted.
			Integer state = mAppState.getInt("STATUS_" + (i+1), 0);
			if (state > 3) unlockCount++;
		}
		updateUnlockCount(unlockCount);
	}
	
	/** Update all map block images based on current status */
	public void updateAllBlockStatus() {
		mAppState = getSharedPreferences("HUBIT_PREFERENCES", MODE_PRIVATE);
		// Key numbers match block numbers, so STATUS_1 drives block 1 and its mapBlocks entry at
		// index 0.
		for (int i=0; i<18; i++) {
			Integer state = mAppState.getInt("STATUS_" + (i+1), 0);
			updateBlockStatus(i+1, state);
		}
		
		// The recount reads preferences again rather than reusing the values read in this loop.
		recountUnlockCount();
	} 
}
