package com.syvivan.hubitdata.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.FileReader;
import java.lang.reflect.Type;
import java.util.List;

import org.junit.Test;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

/**
 * The app's calls to the contest server, made through BackendCallback against the stand-in that
 * Maven starts (stubs/backend) with the hosts file and trust store set by surefire. The server's state
 * lives for the whole test run, so each case registers its own users.
 */
public class BackendCallbackTest {
	private final Gson gson = new Gson();
	private final BackendCallback bc = new BackendCallback();

	private int register(String name) {
		String reply = bc.postSignupData(name, "91234567", "a@b.example", "null");
		return gson.fromJson(reply, NetworkDataType.RegisterResult.class).id;
	}

	private List<NetworkDataType.ClueStatus> clues(int user) {
		Type listType = new TypeToken<List<NetworkDataType.ClueStatus>>() {}.getType();
		return gson.fromJson(bc.getClueStatusForUserID(user), listType);
	}

	private boolean claim(int user, int clue) {
		return gson.fromJson(bc.postSolvedClue(user, clue), NetworkDataType.ClueClaimResult.class).success;
	}

	private static JsonObject data() throws Exception {
		return JsonParser.parseReader(new FileReader("stubs/backend/data.json")).getAsJsonObject();
	}

	@Test
	public void registerGivesNewIncreasingIds_alsoThroughThePlaintextFallback() {
		int first = register("Ann");
		// A non-ASCII name makes Crypto's block length wrong: the app then sends the json in plain
		int second = register("Jos\u00e9");
		assertTrue(first > 0);
		assertTrue(second > first);
	}

	@Test
	public void claimChangesStatus_onlyTheFirstSolverWins() {
		int a = register("A");
		int b = register("B");
		List<NetworkDataType.ClueStatus> before = clues(a);
		assertEquals(18, before.size());

		// Other tests may have claimed clues already: A claims open clues until it is first on one
		int won = 0;
		for (int clue = 18; clue >= 1 && won == 0; clue--) {
			int status = before.get(clue - 1).status;
			if ((status == 2 || status == 3) && claim(a, clue)) {
				won = clue;
			}
		}
		assertTrue("no open clue left unclaimed", won > 0);
		assertEquals(4, clues(a).get(won - 1).status);

		assertFalse(claim(b, won));
		assertEquals(5, clues(b).get(won - 1).status);
		assertEquals(4, clues(a).get(won - 1).status);

		// A clue that is not open (locked for a new user, or already solved) is refused
		NetworkDataType.ClueClaimResult locked = gson.fromJson(bc.postSolvedClue(b, 10), NetworkDataType.ClueClaimResult.class);
		assertEquals(1, clues(b).get(9).status);
		assertFalse(locked.success);
		assertTrue(locked.error.length() > 0);
		assertFalse(claim(a, won));
		assertEquals(4, clues(a).get(won - 1).status);
	}

	@Test
	public void secondRedemptionOfACategoryIsDuplicate() {
		int user = register("C");
		NetworkDataType.RedeemPrizeResult first = gson.fromJson(bc.postPrizeRedemption(user, "music", false), NetworkDataType.RedeemPrizeResult.class);
		NetworkDataType.RedeemPrizeResult again = gson.fromJson(bc.postPrizeRedemption(user, "music", true), NetworkDataType.RedeemPrizeResult.class);
		NetworkDataType.RedeemPrizeResult other = gson.fromJson(bc.postPrizeRedemption(user, "warmup", false), NetworkDataType.RedeemPrizeResult.class);
		assertTrue(first.success);
		assertFalse(first.duplicate);
		assertFalse(again.success);
		assertTrue(again.duplicate);
		assertTrue(other.success);
	}

	@Test
	public void feedFreqAndTrackerComeFromTheDataFile() throws Exception {
		JsonObject data = data();
		assertEquals(data.get("feed"), JsonParser.parseString(bc.getClueFeed()));
		assertEquals(data.get("freq"), JsonParser.parseString(bc.getFreqData()));

		// Each read steps to the next position, cycling through the list
		JsonArray tracker = data.getAsJsonArray("tracker");
		int step = tracker.asList().indexOf(JsonParser.parseString(bc.getSparkyLocation()));
		assertTrue(step >= 0);
		for (int k = 1; k <= tracker.size(); k++) {
			assertEquals(tracker.get((step + k) % tracker.size()), JsonParser.parseString(bc.getSparkyLocation()));
		}
	}
}
