/*
 * Runs the app's screens end to end under Robolectric, with BackendCallback talking to the contest
 * server and shared preferences choosing the launch path. register() signs a player up at the
 * server and stores REGISTERED 2 and the returned id, and each change to the preferences is
 * followed by a fresh build of the landing page. Results are passed back by hand: a screen's
 * result intent goes to HubitActivity through receiveResult, which then starts the next screen for
 * the test to open. The landing page's static lock and dialog are reset before each case.
 */
package com.syvivan.hubit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.maps.MapView;
import com.google.gson.Gson;
import com.syvivan.hubitdata.network.BackendCallback;
import com.syvivan.hubitdata.network.NetworkDataType;
import com.syvivan.showlocation.CustomMapOverlay;
import com.syvivan.showlocation.ShowLocationActivity;
import com.syvivan.starhub.hubit.Game;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The app's own screens, each opened from HubitActivity against the contest server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {

	private Application app;
	private SharedPreferences prefs;
	private HubitActivity hub;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Location is granted too, because the poodle tracker in bigRevealPlaysThenTracksThePoodle
		// receives simulated fixes through the LocationManager.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
		prefs = app.getSharedPreferences("HUBIT_PREFERENCES", Context.MODE_PRIVATE);
		HubitActivity.bBottonLock = false;	// a fresh process
		HubitActivity.myProgressDialog = null;
	}

	/** A player registered at the server on an earlier launch; returns the id. */
	private int register() {
		// The last argument is the four-letter text "null", not a Java null; the reply is JSON
		// whose id field names the new player.
		String reply = new BackendCallback().postSignupData("Rex", "91234567", "rex@example.com", "null");
		int id = new Gson().fromJson(reply, NetworkDataType.RegisterResult.class).id;
		// Writing 2 here gives the same preference state that the form's successful path produces
		// (see registerChecksTheFormThenSignsUp), so the landing page starts no form.
		prefs.edit().putInt("REGISTERED", 2).putInt("USER_ID", id).commit();
		return id;
	}

	/**
	 * Takes the intent rather than the starting activity, so it serves both plain starts and
	 * starts for a result.
	 */
	private <T extends Activity> T open(Intent intent, Class<T> type) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Compares screens by the drawable resource an ImageView was created from, not by pixels.
	 */
	private static int resId(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void landingOpensRegisterOnFirstLaunchAndShowsTheOpenGame() {
		hub = Robolectric.buildActivity(HubitActivity.class).setup().get();
		assertEquals(View.INVISIBLE, hub.findViewById(R.id.ContestStartTimer).getVisibility());	// the contest has started
		// On a first launch there is no REGISTERED value, so the landing page opens the form for a
		// result and tags the intent with SOURCE "newUser".
		IntentForResult reg = shadowOf(hub).getNextStartedActivityForResult();
		assertEquals(Register.class.getName(), reg.intent.getComponent().getClassName());
		assertEquals("newUser", reg.intent.getStringExtra("SOURCE"));

		// The game is clue 2: once it is open, the pole shows it and the game button starts it.
		register();
		// With STATUS_2 at 2, the pole shows post_2 and the game button starts Game; STATUS_1 is
		// set to 1 alongside it.
		prefs.edit().putBoolean("GAME_STATE", true).putInt("STATUS_2", 2).putInt("STATUS_1", 1).commit();
		hub = Robolectric.buildActivity(HubitActivity.class).setup().get();
		assertEquals(R.drawable.post_2, resId(hub.findViewById(R.id.PoleImageView)));
		hub.findViewById(R.id.game_btn).performClick();
		assertEquals(Game.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aButtonThatOpensNothingReleasesTheLandingPage() {
		register();
		hub = Robolectric.buildActivity(HubitActivity.class).setup().get();
		// The click sets the lock and creates the dialog before it finds nothing to open; both
		// must be cleared, or the page stays locked.
		hub.findViewById(R.id.game_btn).performClick();	// the game is not open yet
		assertNull(shadowOf(hub).getNextStartedActivity());
		assertFalse(HubitActivity.bBottonLock || HubitActivity.myProgressDialog.isShowing());

		// Registered with no user id: the frequency fetch fails and the Code Breaker does not open
		prefs.edit().remove("USER_ID").commit();
		hub = Robolectric.buildActivity(HubitActivity.class).setup().get();
		hub.findViewById(R.id.codebreaker_btn).performClick();
		assertNull(shadowOf(hub).getNextStartedActivity());
		assertFalse(HubitActivity.bBottonLock || HubitActivity.myProgressDialog.isShowing());
	}

	@Test
	public void registerChecksTheFormThenSignsUp() {
		hub = Robolectric.buildActivity(HubitActivity.class).setup().get();
		IntentForResult reg = shadowOf(hub).getNextStartedActivityForResult();
		Register form = open(reg.intent, Register.class);
		// Each row holds name, mobile, email and the expected toast, and breaks exactly one rule:
		// an empty name, seven digits instead of eight, then an address with no '@'.
		String[][] entries = {
				{ "", "91234567", "a@b.c", "Error: Missing Name." },
				{ "Rex", "9123456", "a@b.c", "Error: Mobile number too short." },
				{ "Rex", "91234567", "rex.example.com", "Error: Invalid email entered." } };
		for (String[] entry : entries) {
			((EditText) form.findViewById(R.id.name_EditText)).setText(entry[0]);
			((EditText) form.findViewById(R.id.mobile_EditText)).setText(entry[1]);
			((EditText) form.findViewById(R.id.email_EditText)).setText(entry[2]);
			form.findViewById(R.id.register_btn).performClick();
			assertEquals(entry[3], ShadowToast.getTextOfLatestToast());
			assertFalse(form.isFinishing());
		}
		((EditText) form.findViewById(R.id.email_EditText)).setText("rex@example.com");
		form.findViewById(R.id.register_btn).performClick();
		assertTrue(form.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		// Robolectric does not deliver results on its own; handing the form's result to the
		// landing page must leave REGISTERED at 2, a positive USER_ID and all 18 clue states from
		// the server.
		shadowOf(hub).receiveResult(reg.intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
		assertEquals(2, prefs.getInt("REGISTERED", 0));
		assertTrue(prefs.getInt("USER_ID", 0) > 0);
		assertEquals(18, HubitActivity.mClueState.size());	// the clues came from the server

		// "Later" leaves the player unregistered.
		prefs.edit().clear().commit();
		hub = Robolectric.buildActivity(HubitActivity.class).setup().get();
		reg = shadowOf(hub).getNextStartedActivityForResult();
		form = open(reg.intent, Register.class);
		form.findViewById(R.id.later_btn).performClick();
		// Later finishes the form without a result intent; its result code alone must make the
		// landing page set mRegister to 1.
		shadowOf(hub).receiveResult(reg.intent, shadowOf(form).getResultCode(), null);
		assertEquals(1, HubitActivity.mRegister);
	}

	@Test
	public void clueFeedShowsTheServersCluesAsBubbles() {
		register();
		hub = Robolectric.buildActivity(HubitActivity.class).setup().get();
		hub.findViewById(R.id.clues_btn).performClick();
		Clues clues = open(shadowOf(hub).getNextStartedActivity(), Clues.class);
		// The feed is built as one HTML string passed to loadDataWithBaseURL, so the checks read
		// that string instead of a rendered page.
		String page = shadowOf((WebView) clues.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
		assertTrue(page.startsWith("<html><head>"));
		assertTrue(page.contains("<span class='clue_label'>Clue 1:</span><span class='clue_hint'>Listen closely"));
		assertTrue(page.contains("bubble_odd"));
		assertTrue(page.endsWith("</body></html>"));
		clues.findViewById(R.id.back_btn).performClick();
		assertFalse(HubitActivity.bBottonLock);
	}

	/** Types a code for a block of the map and presses Ok or Cancel. */
	private void typeCode(Map map, int button, String code, int which) {
		map.findViewById(button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(code);
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The code field's background drawable records whether its last code was rejected.
	 */
	private static int background(Map map, int button) {
		return shadowOf(map.findViewById(button).getBackground()).getCreatedFromResId();
	}

	@Test
	public void treasureMapShowsStatusesAndClaimsTypedCodes() {
		register();
		hub = Robolectric.buildActivity(HubitActivity.class).setup().get();
		hub.findViewById(R.id.map_btn).performClick();
		IntentForResult mapIntent = shadowOf(hub).getNextStartedActivityForResult();
		Map map = open(mapIntent.intent, Map.class);
		// A new player: clue 10 locked, clue 5 open (code field shown), clue 9 open, none unlocked.
		assertEquals(R.drawable.map_1_10, resId(map.findViewById(R.id.map10)));
		assertEquals(R.drawable.map_2_5, resId(map.findViewById(R.id.map5)));
		assertEquals(R.drawable.map_3_9, resId(map.findViewById(R.id.map9)));
		assertEquals(View.VISIBLE, map.findViewById(R.id.CodeClue5).getVisibility());
		assertEquals(View.INVISIBLE, map.findViewById(R.id.CodeClue10).getVisibility());
		// MapNum shows the count of unlocked clues: 0 here and 1 after the claim below.
		assertEquals(R.drawable.map_num_0, resId(map.findViewById(R.id.MapNum)));

		// A wrong code marks the field as incorrect, and Cancel with no text returns it to the
		// plain field.
		typeCode(map, R.id.CodeClue16, "nope", AlertDialog.BUTTON_POSITIVE);
		assertEquals(R.drawable.map_codefield_incorrect, background(map, R.id.CodeClue16));
		typeCode(map, R.id.CodeClue16, "", AlertDialog.BUTTON_NEGATIVE);
		assertEquals(R.drawable.map_codefield, background(map, R.id.CodeClue16));
		// A correct code typed into another block's field is not accepted, so the map stays open.
		typeCode(map, R.id.CodeClue5, "PK1D", AlertDialog.BUTTON_POSITIVE);	// block 16's code
		assertFalse(map.isFinishing());
		// Spaces around the code and lower case still match, and the map then finishes with its
		// result.
		typeCode(map, R.id.CodeClue16, " pk1d ", AlertDialog.BUTTON_POSITIVE);
		assertTrue(map.isFinishing());

		// The claim goes to the server; its result, then the map again, now with the clue unlocked.
		shadowOf(hub).receiveResult(mapIntent.intent, Activity.RESULT_OK, shadowOf(map).getResultIntent());
		IntentForResult result = shadowOf(hub).getNextStartedActivityForResult();
		CongratzMsg msg = open(result.intent, CongratzMsg.class);
		assertEquals(View.VISIBLE, msg.findViewById(R.id.MsgTextView).getVisibility());
		msg.findViewById(R.id.BtnContinue).performClick();
		shadowOf(hub).receiveResult(result.intent, shadowOf(msg).getResultCode(), null);
		map = open(shadowOf(hub).getNextStartedActivityForResult().intent, Map.class);
		// Block 16 may show either map_4_16 or map_5_16 after the claim, so both are accepted.
		assertTrue(resId(map.findViewById(R.id.map16)) == R.drawable.map_4_16
				|| resId(map.findViewById(R.id.map16)) == R.drawable.map_5_16);
		assertEquals(R.drawable.map_num_1, resId(map.findViewById(R.id.MapNum)));
	}

	/** Opens the map and returns with the code of a block typed in; returns the result screen, if any. */
	private CongratzMsg claim(String task) {
		hub = Robolectric.buildActivity(HubitActivity.class).setup().get();
		hub.findViewById(R.id.map_btn).performClick();
		IntentForResult mapIntent = shadowOf(hub).getNextStartedActivityForResult();
		shadowOf(hub).receiveResult(mapIntent.intent, Activity.RESULT_OK, new Intent().putExtra("Task_Complete", task));
		IntentForResult result = shadowOf(hub).getNextStartedActivityForResult();
		return result == null ? null : open(result.intent, CongratzMsg.class);
	}

	private static String message(CongratzMsg msg) {
		return ((TextView) msg.findViewById(R.id.MsgTextView)).getText().toString();
	}

	@Test
	public void claimResultWhenAnotherPlayerSolvedItFirst() {
		// One registered player solves clue 7; the second register() replaces the stored user, so
		// a new player makes the claim.
		new BackendCallback().postSolvedClue(register(), 7);
		register();
		assertEquals("You've unlocked the next part of the map.", message(claim("TASK_7")));
	}

	@Test
	public void claimResultWhenAlreadySolved() {
		// The same player already solved clue 9 on the server, so the claim gets the yesyes title
		// and message.
		new BackendCallback().postSolvedClue(register(), 9);
		CongratzMsg msg = claim("TASK_9");
		assertEquals(app.getString(R.string.msg_yesyes_detail), message(msg));
		assertEquals(R.drawable.msg_title_yesyes, resId(msg.findViewById(R.id.TitleImageView)));
	}

	@Test
	public void tapFrenzyResultAlreadySentShowsItsMessage() {
		Intent intent = new Intent(app, CongratzMsg.class)
				.putExtra("MSG_PARCELABLE", new CongratzMsgParcel(27, 5, HubitActivity.WIN_TASK27_MSG));
		// Built straight from an intent carrying the parcel, so only how CongratzMsg shows
		// WIN_TASK27_MSG is checked.
		CongratzMsg msg = Robolectric.buildActivity(CongratzMsg.class, intent).setup().get();
		assertEquals(View.VISIBLE, msg.findViewById(R.id.TitleImageView).getVisibility());
		assertEquals(R.drawable.msg_title_greatjob, resId(msg.findViewById(R.id.TitleImageView)));
		assertEquals(View.VISIBLE, msg.findViewById(R.id.MsgTextView).getVisibility());
		assertEquals(HubitActivity.WIN_TASK27_MSG, message(msg));
	}

	@Test
	public void lockedClueIsNotClaimed() {
		register();
		// Clue 10 starts locked for a new player (map_1_10 in the map test), so claiming it starts
		// no result screen.
		assertNull(claim("TASK_10"));
	}

	@Test
	public void bigRevealPlaysThenTracksThePoodle() {
		int id = register();
		// Once clue 18 is solved, the map button opens ShowLocationActivity with REVEAL_MAP set
		// instead of the map.
		new BackendCallback().postSolvedClue(id, 18);
		hub = Robolectric.buildActivity(HubitActivity.class).setup().get();
		hub.findViewById(R.id.map_btn).performClick();
		IntentForResult reveal = shadowOf(hub).getNextStartedActivityForResult();
		assertTrue(reveal.intent.getBooleanExtra("REVEAL_MAP", false));
		assertEquals(ShowLocationActivity.class.getName(), reveal.intent.getComponent().getClassName());
		ActivityController<ShowLocationActivity> screen = Robolectric.buildActivity(ShowLocationActivity.class, reveal.intent).setup();
		ShowLocationActivity tracker = screen.get();
		VideoView video = tracker.findViewById(R.id.bigReveal_videoView);
		assertEquals("android.resource://com.syvivan.hubit/" + R.raw.bigreveal, shadowOf(video).getVideoURIString());
		// The video does not play under Robolectric, so its completion is fired by hand; it must
		// hide the background image.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertEquals(View.GONE, tracker.findViewById(R.id.bg_ImageView).getVisibility());

		MapView mapView = tracker.findViewById(R.id.mapview);
		// One second of looper time lets the first tracker poll run, which puts the poodle overlay
		// first on the map.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(ShowLocationActivity.PoodleOverlay.class, mapView.getOverlays().get(0).getClass());
		// Drawing the map makes the overlay run its drawing code for the pin.
		mapView.draw(new Canvas(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888)));	// the poodle's pin

		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(1.3);
		here.setLongitude(103.8);
		// A simulated fix must replace the first overlay with a CustomMapOverlay once the looper
		// has run.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(CustomMapOverlay.class, mapView.getOverlays().get(0).getClass());

		// Back ends the screen, and with it the polling
		tracker.findViewById(R.id.back_btn).performClick();
		// Back only asks the activity to finish; the controller then drives pause, stop and
		// destroy so the screen's teardown runs.
		screen.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Two seconds later the main looper must have nothing scheduled, so no polling callback is
		// left.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}
}
