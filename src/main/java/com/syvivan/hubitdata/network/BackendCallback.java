/*
 * Wraps the game's backend calls: each public method either fetches a fixed URL with a plain GET,
 * or builds name/value pairs, turns them into a flat JSON object, encrypts and Base64-encodes it
 * with Crypto, and sends it as the form field q of an HTTPS POST. Replies on both paths are
 * decrypted with Crypto before being returned as a string. Network and decryption failures are
 * printed and turn into an empty string, so callers test for length zero instead of catching
 * exceptions. The class keeps no state, so a fresh instance per call is enough.
 */
package com.syvivan.hubitdata.network;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.syvivan.starhub.util.StreamToString;

public class BackendCallback {
	// Escape backslashes and quotes so values cannot break out of the JSON string
	private static String escapeJson(String value)
	{
		// Null passes through unchanged, and the caller then concatenates it, so a null value ends
		// up as the text null between quotes.
		if (value == null) {
			return null;
		}
		// Backslashes are doubled before quotes are escaped; in the other order the backslash
		// added before each quote would be doubled too. Example: say "hi" becomes say \"hi\".
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	/**
	 * Each pair is written as a JSON string member, numbers included, and names are not escaped;
	 * for user=7 and clue=3 the JSON is {"user":"7","clue":"3"} before encryption.
	 */
	private String toMyEncryptedJsonPost(List<NameValuePair> nameValuePairs)
	{
		String retString = "";
		// Generate the parameter json out of the list
		Iterator<NameValuePair> it = nameValuePairs.iterator();
		while (it.hasNext()) {
			NameValuePair nvp = it.next();
			retString=retString.concat(",\"" + nvp.getName() + "\":\"" + escapeJson(nvp.getValue()) + "\"");
		}
		// Every pair was prefixed with a comma, and substring(1) drops the first one; an empty
		// list would make substring(1) throw, and every caller here passes at least one pair.
		retString = "{" + retString.substring(1) + "}";
		
		// Encrypt the json
		try {
			// The true flag asks Crypto for Base64 output, so the result is ASCII text that can be
			// URL-encoded into the form body.
			retString = Crypto.encryptString(retString, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return retString;
	}
	
	private String httpsPostRequest(String urlString, String queryString)
	{
		String retString = "";
		try
		{
		    URL url = new URL (urlString);
		    // The cast only succeeds for https URLs, and every caller of this method passes one.
		    HttpsURLConnection ucon = (HttpsURLConnection) url.openConnection();
		    ucon.setRequestMethod("POST");
		    ucon.setUseCaches(false);
		    // The ciphertext travels twice: as a request header named q here, and as the form
		    // field q in the body below.
		    ucon.setRequestProperty("q", queryString);
		    ucon.setDoOutput(true);
		    ucon.setDoInput(true);
		    // Base64 may contain +, / and =, which URL encoding turns into %2B, %2F and %3D so the
		    // server reads them back unchanged.
		    String query = "q=" + URLEncoder.encode(queryString, "UTF-8");
		    ucon.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		    // After URL encoding the body is pure ASCII, so its character count equals its byte
		    // count.
		    ucon.setRequestProperty("Content-Length", "" + query.length());
		    HttpsURLConnection.setFollowRedirects(true);
	        ucon.setInstanceFollowRedirects(true);

		    // All request properties are set before connect(), since they can no longer be changed
		    // once the connection is open.
		    ucon.connect();
		    DataOutputStream output = new DataOutputStream(ucon.getOutputStream());
		    output.writeBytes(query);
		    output.flush();

		    // Reading the input stream waits for the response; an error status of 400 or above
		    // throws IOException here, which ends in an empty reply.
		    DataInputStream in = new DataInputStream ( ucon.getInputStream() );
		    retString = StreamToString.convertStreamToString(in);
		    
		    output.close();
		    in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return retString;		
	}
	
	/**
	 * Joins the lines without separators, so line breaks in the reply are dropped and Base64 text
	 * split over several lines comes back as one piece.
	 */
	private StringBuilder inputStreamToString(InputStream is) {
		String line = "";
		StringBuilder total = new StringBuilder();
		
		// Wrap a BufferedReader around the InputStream
		try {
			// InputStreamReader decodes with the platform's default charset.
			BufferedReader rd = new BufferedReader(new InputStreamReader(is));
			// Read response until the end
			while ((line = rd.readLine()) != null) { 
				total.append(line); 
			}
			rd.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Return full string
		return total;
	}

	// Get data from the network and return it decrypted
	private String getDecryptedDataFrom(String urlString)
	{
		String retLine = "";
		
		try
		{
		    URL url = new URL (urlString);
		    // A plain GET through whatever URLConnection the URL's scheme yields, so this works
		    // for both http and https addresses.
		    URLConnection conn = url.openConnection();
		    conn.setUseCaches(false);
		    retLine = inputStreamToString(conn.getInputStream()).toString();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Decrypt the data from the network; a reply that does not decrypt counts as no reply
		if (retLine.length() > 0)
		{
			try {
				retLine = Crypto.decryptString(retLine, true);
			} catch (Exception e) {
				e.printStackTrace();
				retLine = "";
			}
		}
		return  retLine;		
	}
	
	private String getDecryptedDataFromSSLPostRequest(String urlString, String queryString)
	{
		String retLine = "";
		// Send the request
		try {
			// httpsPostRequest already returns an empty string on I/O errors; this catch also
			// covers runtime failures such as the cast to HttpsURLConnection.
			retLine = httpsPostRequest(urlString,queryString);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Decrypt the data from the network; a reply that does not decrypt counts as no reply
		if (retLine.length() > 0)
		{
			try {
				retLine = Crypto.decryptString(retLine, true);
			} catch (Exception e) {
				e.printStackTrace();
				retLine = "";
			}
		}
		
		return retLine;
	}

	// Get frequency data
	public String getFreqData()
	{
		return getDecryptedDataFrom("https://backend.example/freq");
	}

	// Get basic clue status
	public String getClueStatus()
	{
		return getDecryptedDataFrom("https://backend.example/clues/status");
	}
	
	public String getClueStatusForUserID(int userID)
	{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
		nameValuePairs.add(new BasicNameValuePair("user", Integer.toString(userID)));
		// This uses the same URL as getClueStatus; the two differ only in being a POST carrying
		// the user instead of a bare GET.
		return getDecryptedDataFromSSLPostRequest("https://backend.example/clues/status", toMyEncryptedJsonPost(nameValuePairs));
	}

	// Get clue feed
	public String getClueFeed()
	{
		return getDecryptedDataFrom("http://backend.example/clues/feed");
	}

	// Register the user
	public String postSignupData(String name, String phone,String  email, String deviceID)
	{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
		nameValuePairs.add(new BasicNameValuePair("name", name));
		nameValuePairs.add(new BasicNameValuePair("phone", phone));
		nameValuePairs.add(new BasicNameValuePair("email", email));
		nameValuePairs.add(new BasicNameValuePair("type", "android"));
		nameValuePairs.add(new BasicNameValuePair("device_id", deviceID));
		
		return getDecryptedDataFromSSLPostRequest("https://backend.example/game/register", toMyEncryptedJsonPost(nameValuePairs));
	}
	
	// Post solved clue to network
	public String postSolvedClue(int userID, int clueNumber)
	{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("user", Integer.toString(userID)));
		nameValuePairs.add(new BasicNameValuePair("clue", Integer.toString(clueNumber)));
		
		return getDecryptedDataFromSSLPostRequest("https://backend.example/clues/claim", toMyEncryptedJsonPost(nameValuePairs));
	}

	public String postPrizeRedemption(int userID, String cat, Boolean easterEgg)
	{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
		nameValuePairs.add(new BasicNameValuePair("user", Integer.toString(userID)));
		nameValuePairs.add(new BasicNameValuePair("cat", cat));
		// easterEgg must not be null, because it is unboxed for the test; it is sent as the string
		// 1 or 0.
		nameValuePairs.add(new BasicNameValuePair("easter_egg", easterEgg?"1":"0"));
		
		return getDecryptedDataFromSSLPostRequest("https://backend.example/prizes/redeem", toMyEncryptedJsonPost(nameValuePairs));
	}
	
	public String postTapFrenzyPoint(int userID, int points)
	{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("user", Integer.toString(userID)));
		nameValuePairs.add(new BasicNameValuePair("points", Integer.toString(points)));
		
		return getDecryptedDataFromSSLPostRequest("https://backend.example/prizes/taptap", toMyEncryptedJsonPost(nameValuePairs));
	}
	
	public String getSparkyLocation()
	{
		// ShowLocationActivity polls this and parses a non-empty reply as
		// NetworkDataType.GetLocationResult.
		return getDecryptedDataFrom("https://backend.example/tracker/read");
	}
}
