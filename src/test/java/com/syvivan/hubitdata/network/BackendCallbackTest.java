/*
 * Calls BackendCallback directly and compares its replies with stubs/backend/data.json, and checks
 * that Crypto restores the text it encrypted.
 */
package com.syvivan.hubitdata.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.FileReader;

import org.junit.Test;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The app's calls to the contest server, made through BackendCallback against the stand-in that
 * Maven starts (stubs/backend) with the hosts file and trust store set by surefire. The server's state
 * lives for the whole test run, so each case registers its own users.
 */
public class BackendCallbackTest {
	private final Gson gson = new Gson();
	private final BackendCallback bc = new BackendCallback();

	private int register(String name) {
		// The last argument is the four-letter text "null", not a Java null.
		String reply = bc.postSignupData(name, "91234567", "a@b.example", "null");
		return gson.fromJson(reply, NetworkDataType.RegisterResult.class).id;
	}

	private static JsonObject data() throws Exception {
		return JsonParser.parseReader(new FileReader("stubs/backend/data.json")).getAsJsonObject();
	}

	@Test
	public void registerGivesNewIncreasingIds_alsoForANonAsciiName() {
		int first = register("Ann");
		int second = register("Jos\u00e9");
		assertTrue(first > 0);
		assertTrue(second > first);
	}

	@Test
	public void textDecryptsBack_nonAsciiAndUnencodedToo() throws Exception {
		String json = "{\"name\":\"Jos\u00e9\"}";
		// The boolean selects a mode used the same way for encryption and decryption, and both
		// modes must restore the non-ASCII character exactly.
		assertEquals(json, Crypto.decryptString(Crypto.encryptString(json, true), true));
		assertEquals(json, Crypto.decryptString(Crypto.encryptString(json, false), false));
	}

	@Test
	public void feedFreqAndTrackerComeFromTheDataFile() throws Exception {
		JsonObject data = data();
		// Replies are compared as parsed JSON, so formatting differences do not matter.
		assertEquals(data.get("feed"), JsonParser.parseString(bc.getClueFeed()));
		assertEquals(data.get("freq"), JsonParser.parseString(bc.getFreqData()));

		// Each read steps to the next position, cycling through the list
		JsonArray tracker = data.getAsJsonArray("tracker");
		// The tracker position is server state that advances on every read, so the first read
		// finds where the cycle stands; -1 would mean a reply not in the list.
		int step = tracker.asList().indexOf(JsonParser.parseString(bc.getSparkyLocation()));
		assertTrue(step >= 0);
		for (int k = 1; k <= tracker.size(); k++) {
			// With 4 positions and a first read at 2, the next reads must be entries 3, 0, 1 and
			// 2: one full cycle back to the start.
			assertEquals(tracker.get((step + k) % tracker.size()), JsonParser.parseString(bc.getSparkyLocation()));
		}
	}
}
