/*
 * Plays each clue task screen through under Robolectric, the way a registered player would. The
 * hub's Code Breaker button starts CameraActivity. The test returns a trigger string as the
 * camera's result and builds the task activity from the intent the hub starts next. It then drives
 * the task with accelerometer events, touches, clicks, video completions and main-looper time,
 * passes the task's result back to the hub and checks the CongratzMsg intent that follows. The
 * hub, the application and the one registered accelerometer are shared by the helpers. trigger,
 * answer and proceed must run on the same hub in start order, since each reads the hub's next
 * started-for-result intent.
 */
package com.syvivan.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.syvivan.codebreaker.CameraActivity;
import com.syvivan.hubit.CongratzMsg;
import com.syvivan.hubit.CongratzMsgParcel;
import com.syvivan.hubit.HubitActivity;
import com.syvivan.hubit.Map;
import com.syvivan.hubit.R;
import com.syvivan.hubit.Register;
import com.syvivan.hubitdata.network.BackendCallback;
import com.syvivan.hubitdata.network.NetworkDataType;
import com.syvivan.showlocation.ShowLocationActivity;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowSensor;

/** The clue tasks, each started from HubitActivity's Code Breaker dispatch and claimed at the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TaskTest {

	private Application app;
	/**
	 * Set by launchRegistered, or directly in a test; trigger, answer and proceed all act on it,
	 * so it must exist before they are called.
	 */
	private HubitActivity hub;
	/**
	 * Every event sent by move is stamped with this sensor, so only listeners registered on this
	 * accelerometer receive them.
	 */
	private Sensor accelerometer;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Granted on the shadow application before any activity is built, so permission checks
		// made while the hub is set up already see it.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// The shadow SensorManager starts with no sensors; after addSensor,
		// getDefaultSensor(TYPE_ACCELEROMETER) returns this one to the task screens.
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
		// These statics outlive a single test within the run, so they are reset to their start
		// values before each one.
		HubitActivity.bBottonLock = false;	// a fresh process
		HubitActivity.myProgressDialog = null;
	}

	/** The landing screen of a player registered at the server on an earlier launch. */
	private void launchRegistered() {
		// Registers through the real BackendCallback, so the backend must answer; its reply is
		// RegisterResult JSON whose id becomes the player's.
		String reply = new BackendCallback().postSignupData("Rex", "91234567", "rex@example.com", "null");
		int id = new Gson().fromJson(reply, NetworkDataType.RegisterResult.class).id;
		// REGISTERED 2 together with the server's USER_ID is what the hub finds when set up here;
		// commit writes synchronously, so the values are in place before setup reads them, unlike
		// task11's first launch with empty preferences.
		app.getSharedPreferences("HUBIT_PREFERENCES", Context.MODE_PRIVATE).edit()
				.putInt("REGISTERED", 2).putInt("USER_ID", id).commit();
		hub = Robolectric.buildActivity(HubitActivity.class).setup().get();
	}

	/** The Code Breaker answers with a trigger; returns what HubitActivity starts next. */
	private IntentForResult trigger(String task) {
		hub.findViewById(R.id.codebreaker_btn).performClick();
		// The hub must start CameraActivity for a result; anything else fails here before a
		// trigger is sent.
		Intent cam = shadowOf(hub).getNextStartedActivityForResult().intent;
		assertEquals(CameraActivity.class.getName(), cam.getComponent().getClassName());
		// Delivered as onActivityResult with RESULT_OK and the trigger under Task_Trigged.
		shadowOf(hub).receiveResult(cam, Activity.RESULT_OK, new Intent().putExtra("Task_Trigged", task));
		// For TASK_8 and TASK_11 this is already the CongratzMsg intent rather than a task screen.
		return shadowOf(hub).getNextStartedActivityForResult();
	}

	private static <T extends Activity> T open(IntentForResult started, Class<T> c) {
		assertEquals(c.getName(), started.intent.getComponent().getClassName());
		// Built from the very intent the hub started, so every extra the hub put on it reaches the
		// task; setup runs create, start, post-create, resume and makes the window visible.
		return Robolectric.buildActivity(c, started.intent).setup().get();
	}

	/** Hands a finished screen's result back to HubitActivity; returns what it starts next. */
	private IntentForResult answer(IntentForResult started, Activity done) {
		// Fails at once if the screen did not finish itself, which is each task's only way of
		// reporting.
		assertTrue(done.isFinishing());
		// receiveResult finds the request code by the intent the hub started, so started must be
		// the hub's own IntentForResult, not a copy.
		shadowOf(hub).receiveResult(started.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		return shadowOf(hub).getNextStartedActivityForResult();
	}

	/** A result screen for the clue: won (4) or solved but not first (6). */
	private static void assertClaimed(IntentForResult started, int id, int... titles) {
		assertEquals(CongratzMsg.class.getName(), started.intent.getComponent().getClassName());
		// The parcel's ID is the clue number: 1 to 18, or 23 to 28 for the giveaways and warm-ups
		// below.
		CongratzMsgParcel parcel = started.intent.getParcelableExtra("MSG_PARCELABLE");
		assertEquals(id, parcel.getID());
		int title = parcel.getTitle();
		// With no titles given, both 4 and 6 pass, because who solved a clue first depends on
		// claims already made to the same backend. When titles are given, only titles[0] is
		// compared, for example 4 for the giveaways and tasks 27 and 28.
		assertTrue("title " + title, titles.length == 0 ? title == 4 || title == 6 : title == titles[0]);
	}

	/** Continue on the result screen; returns what HubitActivity starts next. */
	private IntentForResult proceed(IntentForResult msg) {
		CongratzMsg screen = open(msg, CongratzMsg.class);
		// Continuing must finish the result screen, which answer then checks.
		screen.findViewById(R.id.BtnContinue).performClick();
		return answer(msg, screen);
	}

	private static void idle(long ms) {
		// Moves the paused main looper's clock forward by ms and runs every message due by then,
		// which drives the tasks' Handler timers.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** One accelerometer reading, g on each axis over gravity: a diagonal shake. */
	private void move(float g) {
		// Equal on all three axes, so move(2f) moves x, y and z together.
		move(g, g, g);
	}

	/** One accelerometer reading, gx, gy and gz over gravity. */
	private void move(float gx, float gy, float gz) {
		// Converted to m/s^2 with gravity added on z: move(2,2,2) sends 19.6, 19.6 and 29.4,
		// move(-2,-2,-2) sends -19.6, -19.6 and -9.8, and move(0,0,0) is a flat phone at 0, 0 and
		// 9.8.
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { gx * 9.8f, gy * 9.8f, (gz + 1) * 9.8f })
						.setTimestamp(System.nanoTime()).build());
	}

	/** Swings of +-g, one reading per 50 ms tick of the main looper, until the task ends. */
	private void swing(Activity task, float g, int ticks) {
		swing(task, g, g, g, ticks);
	}

	private void swing(Activity task, float gx, float gy, float gz, int ticks) {
		// Stops as soon as the task finishes, so ticks left over after a claim send no further
		// events or time.
		for (int i = 0; i < ticks && !task.isFinishing(); i++) {
			// Alternates direction every reading, so each axis that moves has a turning point on
			// every tick.
			int s = i % 2 == 0 ? 1 : -1;
			move(s * gx, s * gy, s * gz);
			// 50 ms of looper time per reading: 80 ticks span 4 s, 101 ticks just over 5 s.
			idle(50);
		}
	}

	private static int shown(Activity a, int id) {
		// Reads the resource id the ImageView's current drawable was created from, letting tests
		// compare against R.drawable values.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static void ended(VideoView video) {
		// Robolectric plays no media, so the clip is ended by calling the listener the screen
		// registered; with no listener set, this throws a NullPointerException.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
	}

	private static MotionEvent touch(int fingers) {
		// Pointers get ids 0 to n-1 and lie 80 px apart on the row y=200: two fingers sit at
		// (100,200) and (180,200).
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[fingers];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
		for (int i = 0; i < fingers; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = 100 + 80 * i;
			coords[i].y = 200;
		}
		// A single ACTION_MOVE at time 0 carrying all the pointers, with meta state, buttons,
		// device, edges, source and flags at 0 and a precision of 1.
		return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, fingers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void task1VideoEndClaimsClueOneThenMap() {
		launchRegistered();
		IntentForResult started = trigger("TASK_1");
		Task1Activity task = open(started, Task1Activity.class);
		VideoView video = task.findViewById(R.id.task1_videoView);
		// The screen must play the raw clue1 resource through its android.resource URI.
		assertEquals("android.resource://com.syvivan.hubit/" + R.raw.clue1, shadowOf(video).getVideoURIString());
		ended(video);
		// The end of the video alone must finish the task with a result that the hub turns into
		// the clue 1 claim.
		IntentForResult msg = answer(started, task);
		assertClaimed(msg, 1);
		// Continuing from clue 1's result screen leads the hub to Map.
		assertEquals(Map.class.getName(), proceed(msg).intent.getComponent().getClassName());
	}

	@Test
	public void task3ShakeClaimsClueThree() {
		launchRegistered();
		IntentForResult started = trigger("TASK_3");
		Task3Activity task = open(started, Task3Activity.class);
		// 80 ticks of ±2 g, 4 s of looper time, are enough; swing stops at the moment the shake
		// finishes the screen.
		swing(task, 2f, 80);
		assertClaimed(answer(started, task), 3);
	}

	@Test
	public void aMotionAlongOneAxisCounts() {
		// The axes that keep still have no turning points; the one that moves still counts.
		for (float[] g : new float[][] { { 2f, 0, 0 }, { 0, 2f, 0 } }) {
			// Both screens are built without the hub, so only finishing and views are checked
			// here, with no claim made.
			Task3Activity shake = Robolectric.buildActivity(Task3Activity.class).setup().get();
			swing(shake, g[0], g[1], g[2], 80);
			assertTrue(shake.isFinishing());
			Task18Activity swing = Robolectric.buildActivity(Task18Activity.class).setup().get();
			// Swinging counts only after the intro video ends, as the task18 test shows with its
			// hidden game panel.
			ended(swing.findViewById(R.id.task18_videoView));
			// 101 ticks, just over 5 s, is what earns the first step in the diagonal task18 test
			// too.
			swing(swing, g[0], g[1], g[2], 101);
			assertEquals(View.VISIBLE, swing.findViewById(R.id.imagePart1).getVisibility());
		}
	}

	@Test
	public void task4TwoFingersClaimClueFourAndOneDoesNot() {
		launchRegistered();
		IntentForResult started = trigger("TASK_4");
		Task4Activity task = open(started, Task4Activity.class);
		// One finger must leave the screen open.
		task.onTouchEvent(touch(1));
		assertFalse(task.isFinishing());
		// The same move with two pointers finishes it.
		task.onTouchEvent(touch(2));
		assertClaimed(answer(started, task), 4);
	}

	@Test
	public void task5PhoneImagesCycleOncePerSecond() {
		launchRegistered();
		Task5Activity task = open(trigger("TASK_5"), Task5Activity.class);
		int[] ids = { R.id.mobile1_imageView, R.id.mobile2_imageView, R.id.mobile3_imageView, R.id.mobile4_imageView,
				R.id.mobile5_imageView, R.id.mobile6_imageView, R.id.mobile7_imageView, R.id.mobile8_imageView };
		// After s seconds only image (s-1) mod 8 is visible: second 1 shows mobile1, second 8
		// shows mobile8, and second 9 wraps back to mobile1.
		for (int s = 1; s <= 9; s++) {
			idle(1000);
			for (int k = 0; k < 8; k++) {
				assertEquals("second " + s, k == (s - 1) % 8 ? View.VISIBLE : View.INVISIBLE,
						task.findViewById(ids[k]).getVisibility());
			}
		}
	}

	@Test
	public void tasksLeftStopChangingTheirScreens() {
		launchRegistered();
		// Each trigger consumes the hub's next started intent, so the four screens are opened
		// strictly one after another.
		ActivityController<Task4Activity> t4 = Robolectric.buildActivity(Task4Activity.class, trigger("TASK_4").intent).setup();
		ActivityController<Task5Activity> t5 = Robolectric.buildActivity(Task5Activity.class, trigger("TASK_5").intent).setup();
		ActivityController<Task27Activity> t27 = Robolectric.buildActivity(Task27Activity.class, trigger("TASK_27").intent).setup();
		ActivityController<Task3Activity> t3 = Robolectric.buildActivity(Task3Activity.class, trigger("TASK_3").intent).setup();
		for (ActivityController<? extends Activity> c : Arrays.asList(t4, t5, t27)) {
			// Tasks 4, 5 and 27 are left through their back buttons.
			c.get().findViewById(R.id.back_btn).performClick();
		}
		for (ActivityController<? extends Activity> c : Arrays.asList(t4, t5, t27, t3)) {
			c.pause().stop().destroy();	// Task3 without its back button, as when the screen turns
		}
		idle(22500);	// by now each loop would have changed its screen
		// Every screen must still show its starting state: the first instruction image, phone 6
		// hidden, the intro text and the first shake image.
		assertEquals(R.drawable.txt_04_1, shown(t4.get(), R.id.instructionImageView));
		assertEquals(View.INVISIBLE, t5.get().findViewById(R.id.mobile6_imageView).getVisibility());
		assertTrue(((TextView) t27.get().findViewById(R.id.mainTextView)).getText().toString().startsWith("The most"));
		assertEquals(R.drawable.ss_03_1, shown(t3.get(), R.id.mainImageView));
	}

	@Test
	public void clueScreensOfTasks7_9_13_15ShowAndGoBack() {
		launchRegistered();
		// These four screens only show images and a back button; task 15's images are not checked.
		Task7Activity t7 = open(trigger("TASK_7"), Task7Activity.class);
		assertEquals(R.drawable.ss_07, shown(t7, R.id.mainImageView));
		assertEquals(R.drawable.txt_07, shown(t7, R.id.instructionImageView));
		Task9Activity t9 = open(trigger("TASK_9"), Task9Activity.class);
		assertEquals(R.drawable.ss_09, shown(t9, R.id.task9_imageView));
		Task13Activity t13 = open(trigger("TASK_13"), Task13Activity.class);
		assertEquals(R.drawable.ss_13, shown(t13, R.id.mainImageView));
		assertEquals(R.drawable.txt_13, shown(t13, R.id.instructionImageView));
		Task15Activity t15 = open(trigger("TASK_15"), Task15Activity.class);
		for (Activity a : new Activity[] { t7, t9, t13, t15 }) {
			a.findViewById(R.id.back_btn).performClick();
			// Back must finish each screen.
			assertTrue(a.isFinishing());
		}
	}

	@Test
	public void tasks8And11AreClaimedAtOnce() {
		launchRegistered();
		// No task screen opens for these triggers: the hub's next intent is already the clue's
		// result screen.
		assertClaimed(trigger("TASK_8"), 8);
		assertClaimed(trigger("TASK_11"), 11);
	}

	@Test
	public void task11ScreenRegistersThenClaimsClueEleven() {
		hub = Robolectric.buildActivity(HubitActivity.class).setup().get();	// first launch: not registered
		// With empty preferences the hub starts Register; that intent is only checked here and
		// never answered.
		assertEquals(Register.class.getName(), shadowOf(hub).getNextStartedActivityForResult().intent.getComponent().getClassName());
		// Task11 is built alone, with no intent from the hub, and must start Register for a result
		// itself.
		Task11Activity task = Robolectric.buildActivity(Task11Activity.class).setup().get();
		IntentForResult started = shadowOf(task).getNextStartedActivityForResult();
		Register register = open(started, Register.class);
		((EditText) register.findViewById(R.id.name_EditText)).setText("Rex");
		((EditText) register.findViewById(R.id.mobile_EditText)).setText("91234567");
		((EditText) register.findViewById(R.id.email_EditText)).setText("rex@example.com");
		register.findViewById(R.id.later_btn).performClick();	// the submit button when not a new user
		assertTrue(register.isFinishing());
		// Register's result goes to Task11, which must sign up with the backend and store the id
		// in the hub's statics and preferences.
		shadowOf(task).receiveResult(started.intent, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
		assertTrue(HubitActivity.mUserId > 0);
		assertEquals(HubitActivity.mUserId, HubitActivity.mAppState.getInt("USER_ID", 0));
		// upDateClues must fetch the player's statuses; index 10 is clue 11, since the list starts
		// at clue 1.
		assertTrue(HubitActivity.upDateClues());
		// Status 4 or 5 means claimed, as first solver or after one.
		assertTrue(HubitActivity.mClueState.get(10).status >= 4);
	}

	@Test
	public void task12DanceClaimsClueTwelve() throws InterruptedException {
		launchRegistered();
		IntentForResult started = trigger("TASK_12");
		// The dance is sampled every 50 ms by a timer thread, so the moves come in real time, and the
		// looper's clock keeps a step ahead of it: the first attempt fails at 5 s unless the dance is seen.
		long start = System.currentTimeMillis(), looped = 0;
		Task12Activity task = open(started, Task12Activity.class);
		// Gives up after 6 s of looper time, past the 5 s end of the first attempt.
		for (int i = 0; looped < 6000 && !task.isFinishing(); i++) {
			// x holds +2 g for six readings and then -2 g for six, about 120 ms each way at 20 ms
			// a reading.
			move(i % 12 < 6 ? 2f : -2f, 0, 0);
			// Real time must pass here because the timer thread samples on the wall clock, not on
			// the looper.
			Thread.sleep(20);
			// Runs the looper up to the real elapsed time plus 20 ms, the step ahead of the timer
			// thread.
			long now = System.currentTimeMillis() - start + 20;
			idle(now - looped);
			looped = now;
		}
		assertClaimed(answer(started, task), 12);
	}

	@Test
	public void task17ButtonClaimsClueSeventeen() {
		launchRegistered();
		IntentForResult started = trigger("TASK_17");
		Task17Activity task = open(started, Task17Activity.class);
		// The clue image must be on screen before the ask button is pressed.
		assertEquals(R.drawable.ss_17, shown(task, R.id.mainImageView));
		task.findViewById(R.id.ask_btn).performClick();
		assertClaimed(answer(started, task), 17);
	}

	@Test
	public void task18VideoThenSevenSwingStepsClaimClueEighteenThenBigReveal() {
		launchRegistered();
		IntentForResult started = trigger("TASK_18");
		Task18Activity task = open(started, Task18Activity.class);
		// The game panel stays hidden while the intro video plays.
		assertEquals(View.INVISIBLE, task.findViewById(R.id.task18_gamePanel).getVisibility());
		ended(task.findViewById(R.id.task18_videoView));
		assertEquals(View.VISIBLE, task.findViewById(R.id.task18_gamePanel).getVisibility());
		// Just over 5 s of ±2 g earns only the first step: part 1 shows, part 2 not yet.
		swing(task, 2f, 101);
		assertEquals(View.VISIBLE, task.findViewById(R.id.imagePart1).getVisibility());
		assertEquals(View.INVISIBLE, task.findViewById(R.id.imagePart2).getVisibility());
		// 700 more ticks leave room for the remaining steps; swing stops as soon as the screen
		// finishes.
		swing(task, 2f, 700);
		IntentForResult msg = answer(started, task);
		assertClaimed(msg, 18);
		IntentForResult reveal = proceed(msg);
		assertEquals(ShowLocationActivity.class.getName(), reveal.intent.getComponent().getClassName());
		// Continuing from clue 18's result screen opens ShowLocationActivity with REVEAL_MAP set.
		assertTrue(reveal.intent.getBooleanExtra("REVEAL_MAP", false));
	}

	@Test
	public void giveawaysRedeemThenMiddleChoiceWins() {
		launchRegistered();
		String[] triggers = { "GIVE_AWAY_GAME", "GIVE_AWAY_MUSIC", "GV_GIVEAWAY" };
		// All three triggers open Task23Activity and are claimed in order as ids 23, 24 and 25,
		// always with title 4.
		for (int n = 0; n < 3; n++) {
			IntentForResult started = trigger(triggers[n]);
			Task23Activity game = open(started, Task23Activity.class);
			VideoView video = game.findViewById(R.id.task23_videoView);
			View middle = game.findViewById(R.id.middle_btn);
			ended(video);	// the intro ends: the three choices show
			assertEquals(View.VISIBLE, middle.getVisibility());
			game.findViewById(R.id.left_btn).performClick();
			// A wrong pick hides the choices while its clip plays.
			assertEquals(View.INVISIBLE, middle.getVisibility());
			ended(video);	// a losing clip ends: the choices again
			assertEquals(View.VISIBLE, middle.getVisibility());
			// A lost round never ends the screen.
			assertFalse(game.isFinishing());
			middle.performClick();
			// Only the end of the middle choice's clip finishes the screen with a win.
			ended(video);
			assertClaimed(answer(started, game), 23 + n, 4);
		}
	}

	@Test
	public void task27TapsInTwentySecondsArePosted() {
		launchRegistered();
		IntentForResult started = trigger("TASK_27");
		Task27Activity task = open(started, Task27Activity.class);
		TextView text = task.findViewById(R.id.mainTextView);
		View tap = task.findViewById(R.id.tapClick_btn);
		// The first 20 s window runs out with no taps and shows the HMMM text.
		idle(20000);	// no tap in the window
		assertTrue(text.getText().toString().startsWith("HMMM."));
		tap.performClick();	// during the pause: not counted
		// 5 s later the next window's instructions are up.
		idle(5000);
		assertTrue(text.getText().toString().startsWith("The most number of taps win."));
		for (int i = 0; i < 3; i++) {
			tap.performClick();
		}
		// After 19 of its 20 s the window must still be open.
		idle(19000);
		assertFalse(task.isFinishing());
		idle(1000);
		// The window closes at 20 s and finishes the screen with the three taps counted under
		// MSG_TAP_CNT.
		assertEquals(3, shadowOf(task).getResultIntent().getIntExtra("MSG_TAP_CNT", 0));
		assertClaimed(answer(started, task), 27, 4);
	}

	@Test
	public void task28RedeemsWarmup() {
		launchRegistered();
		IntentForResult started = trigger("TASK_28");
		Task28Activity task = open(started, Task28Activity.class);
		task.findViewById(R.id.ask_btn).performClick();
		assertClaimed(answer(started, task), 28, 4);
	}

	@Test
	public void weakMotionFailsAndRetries() throws InterruptedException {
		// Shake: +-0.5 g stays under 0.7 g; after 5 s the failure shows, 3 s later a new round.
		Task3Activity shake = Robolectric.buildActivity(Task3Activity.class).setup().get();
		// 100 ticks are 5 s of ±0.5 g: too weak to finish the screen, so the failure image ss_03_2
		// shows.
		swing(shake, 0.5f, 100);
		assertFalse(shake.isFinishing());
		assertEquals(R.drawable.ss_03_2, shown(shake, R.id.mainImageView));
		// 3 s after the failure, the round restarts on ss_03_1.
		idle(3000);
		assertEquals(R.drawable.ss_03_1, shown(shake, R.id.mainImageView));
		// Swing: a strong window earns a step, a weak one (+-0.3 g) loses it, and the failure notice follows.
		Task18Activity swing = Robolectric.buildActivity(Task18Activity.class).setup().get();
		ended(swing.findViewById(R.id.task18_videoView));
		swing(swing, 2f, 101);
		assertEquals(View.VISIBLE, swing.findViewById(R.id.imagePart1).getVisibility());
		// 5 s of ±0.3 g after a strong window hides part 1 again.
		swing(swing, 0.3f, 100);
		assertEquals(View.INVISIBLE, swing.findViewById(R.id.imagePart1).getVisibility());
		// 5.2 s more with no motion brings up the failure instruction txt_18_2.
		idle(5200);
		assertEquals(R.drawable.txt_18_2, shown(swing, R.id.instructionImageView));
		assertFalse(swing.isFinishing());
		idle(3000);	// a new attempt; no failure check left from the last one ends it
		assertEquals(R.drawable.txt_18_1, shown(swing, R.id.instructionImageView));
		// 2.5 s into the new attempt, txt_18_1 must still show.
		idle(2500);
		assertEquals(R.drawable.txt_18_1, shown(swing, R.id.instructionImageView));
		// Dance: +-0.3 g keeps the filtered swings under 0.5 g, below 0.7 g.
		Task12Activity dance = Robolectric.buildActivity(Task12Activity.class).setup().get();
		for (int i = 0; i < 50; i++) {
			// Readings come 120 ms apart in real time, 6 s in all, because the dance's timer
			// thread samples on the wall clock and not on the looper.
			move(i % 2 == 0 ? 0.3f : -0.3f);
			Thread.sleep(120);
		}
		assertFalse(dance.isFinishing());
		dance.findViewById(R.id.back_btn).performClick();
	}
}
