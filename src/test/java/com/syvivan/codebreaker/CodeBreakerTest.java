/*
 * Drives CameraActivity and Task6Activity end to end under Robolectric. hear installs a
 * ShadowAudioRecord source that plays a synthetic signal sample by sample, and the screens' own
 * audio threads read it while awaitFinish idles the main looper to deliver what they post. Camera
 * tests push NV21 frames built by frame into the shadow camera's preview callback. open always
 * holds the latest controller so that closeScreen can tear it down.
 */
package com.syvivan.codebreaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.syvivan.hubit.CongratzMsgParcel;
import com.syvivan.hubit.HubitActivity;
import com.syvivan.hubit.R;
import com.syvivan.hubitdata.network.BackendCallback;
import com.syvivan.hubitdata.network.NetworkDataType;
import com.syvivan.task.Task18Activity;
import com.syvivan.task.Task6Activity;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.IntUnaryOperator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/**
 * Code Breaker by tone and by QR code, and the bark task (Task6), through the microphone and the
 * camera that Robolectric stands in for.
 */
@RunWith(RobolectricTestRunner.class)
public class CodeBreakerTest {

	private static final int BLOCK = 2048;			// samples per analysed block
	/**
	 * The fixed seed 7 gives the same noise on every run, so the too-loud phase is reproducible.
	 */
	private static final double[] NOISE = new Random(7).doubles(BLOCK, -1, 1).toArray();
	/**
	 * Counts samples handed to the microphone. The reader thread increments it while the test
	 * thread reads it, so it is atomic.
	 */
	private final AtomicInteger heard = new AtomicInteger();
	/**
	 * Set by listen and task6 to the screen built last; closeScreen tears it down unless a test
	 * has already destroyed it.
	 */
	private ActivityController<? extends Activity> open;

	@After
	public void closeScreen() {
		// Pausing stops the audio threads that the screen started.
		if (open != null && !open.get().isDestroyed()) {
			open.pause().stop().destroy();
		}
		// Clears the microphone source and the upper limit that some tests set, so the next test
		// starts without them.
		ShadowAudioRecord.clearSource();
		HubitActivity.mUpperLimit = 0;
	}

	// --- Code Breaker by tone ---

	@Test
	public void toneOpensTheClueOfTheDay() throws Exception {
		HubitActivity hubit = registeredHubit();
		IntentForResult camRequest = openCodeBreaker(hubit);

		// bin 700 is value 61 (sixty_sec_trigger_one) in the stand-in's table; its latest open clue is 18
		hear(n -> (int) (3000 * sine(700, n)));
		// The screen is built from HubitActivity's own request intent, so its result can be fed
		// back to that request.
		CameraActivity cam = listen(camRequest.intent);
		assertEquals("TASK_18", answerOf(cam));

		// Feeding the result back makes HubitActivity start the task screen that the answer names.
		shadowOf(hubit).receiveResult(camRequest.intent, shadowOf(cam).getResultCode(), shadowOf(cam).getResultIntent());
		IntentForResult task = shadowOf(hubit).getNextStartedActivityForResult();
		assertEquals(Task18Activity.class.getName(), task.intent.getComponent().getClassName());
	}

	@Test
	public void onlyAListedToneInTheBandAndUnderTheUpperLimitTriggers() {
		// as updateFrequency sets them: index 88 gives the upper limit 1000/1000
		HubitActivity.mFData = new Gson().fromJson("[{index:640,value:12},{index:860,value:13},"
				+ "{index:690,value:14},{index:700,value:15},{index:88,value:1000}]",
				new TypeToken<List<NetworkDataType.FreqData>>() {}.getType());
		HubitActivity.mUpperLimit = 1f;
		// Each phase lasts 24 blocks of 2048, or 49152 samples, and the answer may come only in
		// the fifth.
		final int phase = 24 * BLOCK;
		hear(n -> (int) (3000 * (n < phase ? 0									// silence
				: n < 2 * phase ? sine(705, n)									// a bin not listed
				: n < 3 * phase ? sine(640, n) + sine(860, n)					// listed, outside 651..849
				: n < 4 * phase ? sine(690, n) + noise(n) / 2					// too loud overall
				: sine(700, n))));
		CameraActivity cam = listen(new Intent());
		assertEquals("GIVE_AWAY_MUSIC", answerOf(cam));
		// A count past four phases shows the answer came only after the four signals that must not
		// trigger.
		assertTrue(heard.get() > 4 * phase);
	}

	@Test
	public void triggersMapToWarmUpsGiveawaysAndTheClueOfTheDay() {
		// Silence keeps the audio path quiet, so only the messages that answerTo posts reach the
		// handler.
		hear(n -> 0);
		// clue 2 and 5 open, 9 and 12 solved, the rest locked: the clue of the day is 5
		HubitActivity.mClueState = clues(1, 2, 1, 1, 3, 1, 1, 1, 4, 1, 1, 5, 1, 1, 1, 1, 1, 1);
		assertEquals("TASK_27", answerTo(R.id.warm_up_trigger_two));
		assertEquals("TASK_28", answerTo(R.id.warm_up_trigger_three));
		assertEquals("GIVE_AWAY_MUSIC", answerTo(R.id.music_store_trigger));
		assertEquals("GIVE_AWAY_GAME", answerTo(R.id.youtube_trigger));
		assertEquals("TASK_5", answerTo(R.id.sixty_sec_trigger_one));
		assertEquals("TASK_5", answerTo(R.id.ninty_sec_trigger_five));
		// no clue open: it keeps listening
		HubitActivity.mClueState = clues(1, 4, 1, 1, 5, 1, 1, 1, 4, 1, 1, 5, 1, 1, 1, 1, 1, 1);
		assertNull(answerTo(R.id.sixty_sec_trigger_nine));
	}

	@Test
	public void backLeavesWithoutATask() {
		hear(n -> 0);
		CameraActivity cam = listen(new Intent());
		cam.findViewById(R.id.back_btn).performClick();
		assertTrue(cam.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cam).getResultCode());
		// Destroyed here so that the second screen starts its own AudioThread; open then points at
		// that screen for closeScreen.
		open.pause().stop().destroy();

		cam = listen(new Intent());
		// CameraActivity does not handle the back key, so Activity's default finishes it with the
		// result code that was never set to OK.
		cam.onBackPressed();
		assertTrue(cam.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cam).getResultCode());
	}

	// --- Code Breaker by QR code ---

	@Test
	public void qrCodeClaimsItsFreebieOnce() throws Exception {
		HubitActivity hubit = registeredHubit();
		IntentForResult camRequest = openCodeBreaker(hubit);
		hear(n -> 0);
		CameraActivity cam = listen(camRequest.intent);
		SurfaceView preview = cam.findViewById(R.id.preview_view);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		// Calling every registered callback makes the screen open its camera, as a surface
		// appearing would.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// Read from the private field because the screen exposes no getter.
		Camera camera = ReflectionHelpers.getField(cam, "mCamera");

		// a value HubitActivity does not take is passed over
		shadowOf(camera).invokePreviewCallback(frame("TASK_10"));
		assertFalse(cam.isFinishing());
		shadowOf(camera).invokePreviewCallback(frame("QR_Music"));
		assertEquals("QR_Music", answerOf(cam));
		// Pausing must release the camera, which the next assertion checks on the shadow.
		open.pause().stop().destroy();
		assertTrue(shadowOf(camera).isReleased());

		// Sending the same answer twice shows that the freebie is claimed once: title 4 the first
		// time and 5 the second.
		Intent answer = shadowOf(cam).getResultIntent();
		shadowOf(hubit).receiveResult(camRequest.intent, Activity.RESULT_OK, answer);
		assertEquals(4, claimResult(hubit));			// won
		shadowOf(hubit).receiveResult(camRequest.intent, Activity.RESULT_OK, answer);
		assertEquals(5, claimResult(hubit));			// duplicate
	}

	// --- bark task ---

	@Test
	public void threeBarksSolveTask6() {
		hear(n -> barks(3, n));
		Task6Activity task = task6();
		awaitFinish(task, 5000);
		assertTrue(task.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(task).getResultCode());
	}

	@Test
	public void aLongLoudSoundIsOneBark() {
		// 12 loud blocks without a pause, then quiet: one bark; two more make three
		final int loud = 12 * BLOCK;
		// Samples 0 to 24575 are burst, the next 2048 are quiet, and then barks(2) restarts at
		// zero for two more burst and quiet pairs.
		hear(n -> n < loud ? burst(n) : n < loud + BLOCK ? quiet(n) : barks(2, n - loud - BLOCK));
		Task6Activity task = task6();
		awaitFinish(task, 5000);
		assertTrue(task.isFinishing());
		// 24576 + 5*2048 = 34816 samples means the whole sequence, one long bark and two short
		// ones with their quiet blocks, was played before the task finished.
		assertTrue(heard.get() >= loud + 5 * BLOCK);
	}

	@Test
	public void withoutABarkTheDogLeavesAndANewRoundStarts() {
		hear(n -> 0);
		Task6Activity task = task6();
		awaitFinish(task, 500);
		assertFalse(task.isFinishing());

		// idleFor advances the main looper's clock by 10 s and runs whatever falls due, without
		// waiting in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(R.drawable.ss_06_2, imageOf(task, R.id.mainImageView));
		assertEquals(R.drawable.txt_06_2, imageOf(task, R.id.instructionImageView));

		// the new round listens again
		hear(n -> barks(3, n));
		// Three more seconds of looper time bring back the listening image for the new round.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(R.drawable.ss_06_1, imageOf(task, R.id.mainImageView));
		awaitFinish(task, 5000);
		assertEquals(Activity.RESULT_OK, shadowOf(task).getResultCode());
	}

	@Test
	public void aBarkTaskLeftAndReturnedToListensAgain() {
		hear(n -> 0);
		Task6Activity task = task6();
		open.pause();
		// The barks are installed while the task is paused, so solving it needs listening to start
		// again on resume.
		hear(n -> barks(3, n));
		open.resume();
		awaitFinish(task, 5000);
		assertEquals(Activity.RESULT_OK, shadowOf(task).getResultCode());
	}

	// --- the program's side ---

	// HubitActivity for a user just registered at the contest stand-in
	private HubitActivity registeredHubit() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// Signs up through BackendCallback and keeps the id from its JSON reply.
		String reply = new BackendCallback().postSignupData("Code Breaker", "91234567", "cb@example.com", "null");
		int id = new Gson().fromJson(reply, NetworkDataType.RegisterResult.class).id;
		// Written before the activity is built, so its setup reads them.
		RuntimeEnvironment.getApplication().getSharedPreferences("HUBIT_PREFERENCES", Context.MODE_PRIVATE).edit()
				.putInt("REGISTERED", 2).putInt("USER_ID", id).commit();
		// These statics may linger from an earlier test, so they are cleared before the
		// codebreaker button is pressed.
		HubitActivity.bBottonLock = false;
		HubitActivity.myProgressDialog = null;
		return Robolectric.buildActivity(HubitActivity.class).setup().get();
	}

	private static IntentForResult openCodeBreaker(HubitActivity hubit) {
		hubit.findViewById(R.id.codebreaker_btn).performClick();
		// The click must have started CameraActivity for a result; the request is kept so the
		// answer can be fed back.
		IntentForResult request = shadowOf(hubit).getNextStartedActivityForResult();
		assertEquals(CameraActivity.class.getName(), request.intent.getComponent().getClassName());
		return request;
	}

	private CameraActivity listen(Intent intent) {
		// setup runs create, start and resume, so listening has already begun when this returns.
		ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class, intent).setup();
		open = controller;
		return controller.get();
	}

	private Task6Activity task6() {
		ActivityController<Task6Activity> controller = Robolectric.buildActivity(Task6Activity.class).setup();
		open = controller;
		return controller.get();
	}

	// The Task_Trigged the screen answered with while it listened, or null if none came in 3 s
	private String answerOf(CameraActivity cam) {
		awaitFinish(cam, 3000);
		if (!cam.isFinishing()) {
			return null;
		}
		// A finish must carry RESULT_OK; a cancel fails here instead of being read as no answer.
		assertEquals(Activity.RESULT_OK, shadowOf(cam).getResultCode());
		return shadowOf(cam).getResultIntent().getStringExtra("Task_Trigged");
	}

	// A Code Breaker's answer to one AudioThread message
	private String answerTo(int what) {
		CameraActivity cam = listen(new Intent());
		// Posting straight to the screen's handler skips the microphone and tests taskOf's mapping
		// on its own; idle delivers the message.
		cam.mAudioHandler.sendEmptyMessage(what);
		shadowOf(Looper.getMainLooper()).idle();
		String answer = cam.isFinishing() ? shadowOf(cam).getResultIntent().getStringExtra("Task_Trigged") : null;
		// Each call builds and destroys its own screen, so the next call starts fresh.
		open.pause().stop().destroy();
		return answer;
	}

	private static int claimResult(HubitActivity hubit) {
		Intent shown = shadowOf(hubit).getNextStartedActivity();
		CongratzMsgParcel parcel = shown.getParcelableExtra("MSG_PARCELABLE");
		// Every claim shows the same parcel id, 20; the title tells the outcomes apart.
		assertEquals(20, parcel.getID());
		return parcel.getTitle();
	}

	// Lets the audio play while the main looper handles what the threads post to it
	private static void awaitFinish(Activity activity, long millis) {
		long end = System.currentTimeMillis() + millis;
		// Polls every 5 ms and idles the main looper each time, because the audio threads post to
		// it from outside. At the deadline it returns without failing and leaves the assertion to
		// the caller.
		while (!activity.isFinishing() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	private static int imageOf(Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	// --- what the microphone and the camera get ---

	// The microphone plays signal(n) for its n-th sample, about four times faster than real time
	private void hear(final IntUnaryOperator signal) {
		heard.set(0);
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int off, int count, boolean blocking) {
				try {
					// count*250/44100 ms is a quarter of the real duration at 44100 Hz: a
					// 2048-sample block sleeps 11 ms instead of about 46.
					Thread.sleep(count * 250L / 44100);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				for (int i = 0; i < count; i++) {
					// getAndIncrement numbers samples across all reads, so signal sees one
					// continuous stream rather than restarting at each read.
					data[off + i] = (short) signal.applyAsInt(heard.getAndIncrement());
				}
				return count;
			}
		});
	}

	// A sine centred on an FFT bin (44100 / 2048 Hz each)
	private static double sine(int bin, int n) {
		// Completes exactly bin cycles per 2048 samples, so its energy lands in one bin; bin 700
		// is 700*44100/2048, about 15073 Hz.
		return Math.sin(2 * Math.PI * bin * n / BLOCK);
	}

	// Broadband noise in -1..1, repeating every block
	private static double noise(int n) {
		return NOISE[n % BLOCK];
	}

	// count barks: a block of loud sound, then a block of quiet, then silence
	private static int barks(int count, int n) {
		int block = n / BLOCK;
		// Even blocks are loud and odd blocks quiet; from block 2*count on (block 6 for three
		// barks) it is silent.
		return block >= 2 * count ? 0 : block % 2 == 0 ? burst(n) : quiet(n);
	}

	private static int burst(int n) {
		// A near-full-scale square wave that flips every 32 samples, so its period is 64 samples,
		// about 689 Hz.
		return n / 32 % 2 == 0 ? 30000 : -30000;
	}

	// a faint hum rising through the block
	private static int quiet(int n) {
		// Steps from -4 up to 3 every 256 samples, so the block spans only 7.
		return n % BLOCK / 256 - 4;
	}

	// 18 clue statuses as upDateClues reads them from the server
	private static List<NetworkDataType.ClueStatus> clues(int... statuses) {
		StringBuilder json = new StringBuilder();
		for (int i = 0; i < statuses.length; i++) {
			// Slots are numbered from 1 while the list is indexed from 0, which matches taskOf's
			// n-1 lookup.
			json.append(i == 0 ? "[" : ",").append("{slot:").append(i + 1).append(",status:").append(statuses[i])
					.append(",prize:''}");
		}
		return new Gson().fromJson(json.append("]").toString(),
				new TypeToken<List<NetworkDataType.ClueStatus>>() {}.getType());
	}

	// A 640x480 NV21 preview frame (the camera's default size) with a QR code of text on white
	private static byte[] frame(String text) throws Exception {
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		// NV21 holds a full-size Y plane followed by interleaved chroma at a quarter size for each
		// of the two channels, 1.5 bytes per pixel: 460800 bytes.
		byte[] nv21 = new byte[640 * 480 * 3 / 2];
		Arrays.fill(nv21, 0, 640 * 480, (byte) 255);
		// A chroma value of 128 is neutral, so the frame is grey-scale.
		Arrays.fill(nv21, 640 * 480, nv21.length, (byte) 128);
		for (int y = 0; y < 300; y++) {
			for (int x = 0; x < 300; x++) {
				if (qr.get(x, y)) {
					// The 300x300 code sits at x 170..469 and y 90..389, centred in 640x480, with
					// dark modules at 0 on white 255.
					nv21[(y + 90) * 640 + x + 170] = 0;
				}
			}
		}
		return nv21;
	}
}
