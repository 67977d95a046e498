/*
 * Sends a single form field to an HTTPS endpoint with a POST request once loading completes, then
 * prints the response code, message and body to standard output. The three engine callbacks return
 * null or do nothing, so onLoadComplete does all the work, and any IOException is printed rather
 * than rethrown.
 */
package com.syvivan.starhub.hubit;

import com.syvivan.starhub.util.StreamToString;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.ui.activity.BaseGameActivity;

public class SSLSample extends BaseGameActivity {
	@Override
	public void onLoadComplete() {

		try
        {
			URL url = new URL("https://staging.example/starhubit/crypto/mcrypt.php"); 
			HttpsURLConnection  ucon = (HttpsURLConnection) url.openConnection();
			// The same value goes out twice: once as a request header and once, URL-encoded, as
			// the form body.
			ucon.setRequestMethod("POST");
			ucon.setRequestProperty("encrypted", "vifQVRPe0WN09vVyZm9qoA==");

			ucon.setDoOutput(true);
			ucon.setDoInput(true);
			String query = "encrypted" + "=" + URLEncoder.encode("vifQVRPe0WN09vVyZm9qoA==", "UTF-8");
			ucon.setRequestProperty( "Content-Type", "application/x-www-form-urlencoded");
			// URL encoding yields only ASCII, so the character count equals the byte count that
			// writeBytes sends.
			ucon.setRequestProperty( "Content-Length", "" + query.length());
			// The static call changes the default for HttpURLConnection objects created later,
			// while the instance call applies to this connection.
			HttpsURLConnection.setFollowRedirects(true);
			ucon.setInstanceFollowRedirects(true);
			ucon.connect();
	        // Send POST output.
			DataOutputStream printout = new DataOutputStream(ucon.getOutputStream());
			printout.writeBytes(query);
			printout.flush();

			System.out.println("Resp Code:"+ ucon.getResponseCode());
			System.out.println("Resp Message:"+ ucon.getResponseMessage());
			printout.close();
			
			
	        // Get response data.
			DataInputStream input = new DataInputStream( ucon.getInputStream() );
			String str = StreamToString.convertStreamToString(input);
			System.out.println("Resp Message:"+ str);
			input.close();
        }catch (IOException e) {
        	e.printStackTrace();
		} 
		
	}

	@Override
	public Engine onLoadEngine() {
		return null;
	}

	@Override
	public void onLoadResources() {
		
	}

	@Override
	public Scene onLoadScene() {
		return null;
	}
}
