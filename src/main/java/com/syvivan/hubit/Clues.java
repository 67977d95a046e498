/*
 * Shows the clue feed as a chat-style HTML page in a WebView. onCreate reads a header fragment
 * from the assets, asks BackendCallback for the clue JSON, lets Gson turn it into ClueFeed
 * objects, and appends one bubble table per clue, alternating left and right, before closing the
 * page. Clue dates and texts are HTML-encoded before they join the markup. Leaving through the
 * on-screen back button or the back key clears HubitActivity.bBottonLock and dismisses
 * HubitActivity.myProgressDialog when one is set.
 */
package com.syvivan.hubit;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvivan.hubitdata.network.BackendCallback;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

public class Clues extends Activity {

	WebView mWebView;
	
	/**
	 * Gson fills these fields by name from the JSON keys slot, text and unlock_date, so renaming a
	 * field drops that value.
	 */
	public class ClueFeed {
		
		private int slot;
		private String text;
		private String unlock_date;
		
		ClueFeed() {
		}
		
		public String toString() {
			
			return "ClueNum: "+slot+" - "+text+" - "+unlock_date;
		}
	};
	
	/**
	 * Returns an asset file's lines joined with no separators, because readLine strips line
	 * endings; a missing file yields an empty string.
	 */
	public String file_read_contents(String fName) {
		
		String retString = "";
        try {
        	
            InputStream instream = getAssets().open(fName);

            if (instream != null) {
                InputStreamReader	inputreader	 = new  InputStreamReader(instream );
                BufferedReader	buffreader	= new BufferedReader(inputreader);
                String line;

                while (( line = buffreader.readLine()) != null) {
                	
                    retString += line;
                }
            }
            instream.close();
        } 
        catch (FileNotFoundException e) { } 
        catch (IOException e) {e.printStackTrace();
        }

        return retString;
	}
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clues);
        
        String fileData = "";
       
		// The header asset supplies the start of the page; only the closing body and html tags are
		// appended below.
		fileData += file_read_contents("cluesfeed-header.html");
		
		Button back_btn = (Button) findViewById(R.id.back_btn);
	     
	     back_btn.setOnClickListener(new View.OnClickListener(){             
	         public void onClick(View v) {
	        	 
	        	 HubitActivity.bBottonLock = false;
	         	 
	         	 if(HubitActivity.myProgressDialog != null)
	                	
	                	HubitActivity.myProgressDialog.dismiss();
	        	 
	        	setResult(RESULT_CANCELED);
	        	finish();
	         }          
	    });
		
		String jsonReturn = new BackendCallback().getClueFeed();
		
		// An empty reply skips the list, leaving a page made of the header and the closing tags
		// only.
		if(jsonReturn.length() > 0) {
		  
		  Gson gson = new Gson();

		  Type listType = new TypeToken<List<ClueFeed>>(){}.getType();
	  
		  List<ClueFeed> container = gson.fromJson(jsonReturn, listType);
		  
		  int ctr = 0;
		  for (ClueFeed node : container) {
			
			  String clueNumStr ="";
			  String currentClueHolder;
			  
			  // A slot of zero or less gets no "Clue N:" label; slot 3 gives "Clue 3:".
			  if(node.slot > 0)
				  clueNumStr = "<span class='clue_label'>Clue "+    Integer.toString(node.slot) +":</span>";
			  
			  // Even positions draw a bubble_even table; odd positions float right with
			  // bubble_odd, so clues 0, 1 and 2 go left, right, left.
			  if(ctr%2 == 0) {
				  
				  currentClueHolder = "<div><table class='bubble_even'>" +
						"<tr><td>" +
						"<div class='date'>" +
						htmlText(node.unlock_date) +
						"</div>" +
						"</td><tr>" +
						"<tr><td class='bubble_top'>&nbsp;</td></tr>" +
						"<td class='bubble_center'><div class='bubble_inner'><div class='inner'>"+clueNumStr+"<span class='clue_hint'>" +
						htmlText(node.text) +
						"</span></div></div></td></tr>" +
						"<tr><td class='bubble_bottom'>&nbsp;</td></tr></table></div>";
			  }
			  else {
				  
				  currentClueHolder = "<div style='float:right'><table class='bubble_odd'>" +
						"<tr><td>" +
						"<div class='date'>" +
						htmlText(node.unlock_date) +
						"</div>" +
						"</td><tr>" +
						"<tr><td class='bubble_top'>&nbsp;</td></tr>" +
						"<td class='bubble_center'><div class='bubble_inner'><div class='inner'>"+clueNumStr+"<span class='clue_hint'>" +
						htmlText(node.text) +
						"</span></div></div></td></tr>" +
						"<tr><td class='bubble_bottom'>&nbsp;</td></tr></table></div>";
			  }
			  
			  fileData += currentClueHolder;
			  ctr++;
		  }
		}
	
		fileData += "</body></html>";
        
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The asset base URL lets relative references in the page, such as styles and images,
        // resolve from the app's assets.
        mWebView.loadDataWithBaseURL("file:///android_asset", fileData, "text/html", "UTF-8", "");
        fileData = null;
        
        mWebView.setWebViewClient(new HelloWebViewClient());
    }
            
    /**
     * Null becomes the word null on the page; other text has HTML special characters escaped so it
     * shows as text, not markup.
     */
    private static String htmlText(String value) {
        return value == null ? "null" : TextUtils.htmlEncode(value);
    }

    private class HelloWebViewClient extends WebViewClient {
               
        /**
         * Returning true after loadUrl keeps every followed link inside this WebView rather than
         * handing it to another app.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Mirrors the back button but sets no explicit result before finishing.
    	if ((keyCode == KeyEvent.KEYCODE_BACK)) {
    		
        	HubitActivity.bBottonLock = false;

        	if(HubitActivity.myProgressDialog != null)
        	
        		HubitActivity.myProgressDialog.dismiss();
        	
            finish();
            
            return true;
    	}
    	else
    		return super.onKeyDown(keyCode, event);
    }
}
