/*
 * Plays the AndEngine game by dispatching touches scaled to the view's size and advancing the main
 * looper's clock, then checks the engine's scene graph: the current scene, the Map entity with its
 * Player and Poodle, the PeeMeter and the panel parts. Every case starts at the main menu;
 * startGame taps it at (240, 265) and waits for a scene built on another thread. toFire6 and
 * toFire14 are chains of holds whose tick counts put the dog at exact coordinates, so any change
 * to speeds, timing or level layout breaks those assertions. mClueState is filled with 18 clues
 * before Game is built.
 */
package com.syvivan.starhub.hubit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.syvivan.hubit.HubitActivity;
import com.syvivan.hubitdata.network.NetworkDataType;
import com.syvivan.starhub.hubit.entity.Hydrant;
import com.syvivan.starhub.hubit.entity.Map;
import com.syvivan.starhub.hubit.entity.PeeMeter;
import com.syvivan.starhub.hubit.entity.Player;
import com.syvivan.starhub.hubit.entity.Poodle;
import com.syvivan.starhub.hubit.entity.Water;
import com.syvivan.starhub.hubit.scene.GameScene;
import com.syvivan.starhub.hubit.scene.InstructionScene;
import com.syvivan.starhub.hubit.scene.MainMenuScene;
import com.syvivan.starhub.hubit.structure.Position;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Set;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.texture.TextureManager;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The platform game (clue 2) played through touches on its view, in the 480x320 camera's
 * coordinates, with game time passing as the main looper's clock advances.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	// On-screen controls (HUD): the pad's edges, the pee (A) and drink (B) buttons
	private static final float[] RIGHT = { 108, 265 }, LEFT = { 22, 265 }, UP = { 65, 222 }, DOWN = { 65, 308 };
	private static final float[] A = { 447, 253 }, B = { 408, 288 };
	/**
	 * Integer division gives 66 ms, so hold(RIGHT, 40) keeps the pad pressed for 2640 ms.
	 */
	private static final long TICK = 1000 / 15;	// the joystick's listeners run every 0.2/3 s

	private Game game;
	private View view;

	@Before
	public void setUp() {
		// The clue states the landing page has read from the contest server; clue 9 locked
		NetworkDataType types = new NetworkDataType();
		HubitActivity.mClueState = new ArrayList<NetworkDataType.ClueStatus>();
		for (int i = 1; i <= 18; i++)
			HubitActivity.mClueState.add(types.new ClueStatus(i, 1, ""));
		HubitActivity.myProgressDialog = null;	// a fresh process
		game = Robolectric.buildActivity(Game.class, new Intent(RuntimeEnvironment.getApplication(), Game.class)).setup().get();
		// The engine's render view is the content frame's first child, and touches are sent to it
		// directly.
		view = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
	}

	private Scene scene() {
		return game.getEngine().getScene();
	}

	private static void run(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void touch(int action, float[] at) {
		// Scales camera coordinates to the view's real size, so on a 960-wide view x 108 becomes
		// 216; a view not yet laid out passes them unscaled.
		float sx = view.getWidth() > 0 ? view.getWidth() / 480f : 1, sy = view.getHeight() > 0 ? view.getHeight() / 320f : 1;
		MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, at[0] * sx, at[1] * sy, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
		// Each touch gets 20 ms of game time, so the engine handles it before the next one.
		run(20);
	}

	private void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, new float[] { x, y });
		touch(MotionEvent.ACTION_UP, new float[] { x, y });
	}

	/** Holds a control for about n listener ticks, then lets go for one. */
	private void hold(float[] control, int ticks) {
		// Total time is about ticks × 66 ms plus the touch waits, and the extra tick after release
		// lets the dog stop before the next control.
		touch(MotionEvent.ACTION_DOWN, control);
		run(ticks * TICK);
		touch(MotionEvent.ACTION_UP, control);
		run(TICK);
	}

	/** The game scene is built in the background and shown when that is done. */
	private GameScene awaitGame(Scene before) throws InterruptedException {
		// Polls with real sleeps because the scene is built on a background thread that the looper
		// clock cannot drive; it waits for a new GameScene that has a child scene attached. After
		// about 10 s with no such scene, the test fails.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Scene s = scene();
			if (s instanceof GameScene && s != before && s.getChildScene() != null) {
				Thread.sleep(50);
				// A short real and game-time wait lets the first frames of the new scene run
				// before any touches.
				run(100);
				return (GameScene) s;
			}
			Thread.sleep(10);
		}
		fail("the game scene did not load");
		return null;
	}

	private GameScene startGame() throws InterruptedException {
		Scene menu = scene();
		tap(240, 265);
		return awaitGame(menu);
	}

	/**
	 * Returns the first direct child of the given type, or null; dog() then throws if Map or
	 * Player is missing.
	 */
	private <T> T child(Entity parent, Class<T> type) {
		for (int i = 0; i < parent.getChildCount(); i++)
			if (type.isInstance(parent.getChild(i)))
				return type.cast(parent.getChild(i));
		return null;
	}

	private Position dog() {
		return child(child(scene(), Map.class), Player.class).getPlayerPositionInMap();
	}

	/**
	 * Counted by z-index over 1000: the tests expect 4 once the lose panel is up and 0 during
	 * play.
	 */
	private int panelParts() {
		int n = 0;
		for (int i = 0; i < scene().getChildCount(); i++)
			if (((Entity) scene().getChild(i)).getZIndex() > 1000)
				n++;
		return n;
	}

	@Test
	public void menuOpensInstructionsAndTheGameAndExitFinishes() throws InterruptedException {
		Scene menu = scene();
		assertTrue(menu instanceof MainMenuScene);
		assertTrue(game.mMusic.isPlaying());
		tap(145, 298);	// Instructions
		assertTrue(scene() instanceof InstructionScene);
		tap(240, 280);	// Back
		assertSame(menu, scene());
		tap(145, 298);	// Instructions again: Back shows its normal frame
		// A fresh instruction scene's Back region must sit at texture x 0, not on the frame left
		// by the earlier tap.
		assertEquals(0, backRegion().getTexturePositionX());
		tap(240, 280);
		startGame();
		// A new game always puts the dog at x 100.
		assertEquals(100, dog().x, 0);
		tap(440, 15);	// Quit
		assertSame(menu, scene());
		tap(350, 298);	// Exit
		assertTrue(game.isFinishing());
		// Exit reports RESULT_CANCELED, so the landing page gets no completed task.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(game).getResultCode());
	}

	/**
	 * The scripted run to the walkway: puddle 1, fire 2, hydrant 1 (fires 3 and 4), puddle 2 if
	 * asked, fire 5, the ladder, and on to fire 6.
	 */
	private void toFire6(boolean drinkPuddle2) {
		hold(RIGHT, 40);	// checkpoint 1, at puddle 1
		// A 66-tick drink and a 25-tick pee per fire are the holds this script uses; 10 ticks at a
		// hydrant is enough to splash its fires.
		hold(B, 66);
		hold(RIGHT, 42);
		assertEquals(416, dog().x, 0);	// stopped by fire 2
		hold(A, 25);
		hold(RIGHT, 18);	// at hydrant 1
		hold(A, 10);	// its splash puts out fires 3 and 4
		hold(RIGHT, 63);	// puddle 2
		if (drinkPuddle2)
			hold(B, 66);
		hold(RIGHT, 13);
		assertEquals(780, dog().x, 0);	// fire 5
		hold(A, 25);
		hold(RIGHT, 55);	// ladder
		hold(UP, 15);
		assertEquals(1486, dog().y, 0);	// on the walkway
		hold(RIGHT, 23);
		assertEquals(1079, dog().x, 0);	// fire 6
	}

	private TextureRegion backRegion() {
		try {
			// Reads the private Back region by reflection from the scene that
			// openInstructionScene(false) returns; a reflection error becomes an AssertionError.
			Field region = InstructionScene.class.getDeclaredField("_backTextureRegion");
			region.setAccessible(true);
			return (TextureRegion) region.get(game.openInstructionScene(false));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The scripted run on from fire 6, past the trap and both hydrants, to fire 14 put out. */
	private void toFire14() {
		toFire6(true);
		hold(A, 25);
		hold(RIGHT, 11);
		assertEquals(1111, dog().x, 0);	// fire 7
		hold(A, 25);
		hold(RIGHT, 31);	// checkpoint 2, past the trap
		hold(DOWN, 2);	// nothing below: a fall
		// The fall needs 1500 ms of game time before the dog's y is read.
		run(1500);
		assertEquals(1579, dog().y, 0);
		hold(B, 66);	// puddle 3
		hold(RIGHT, 18);	// hydrant 2: fires 8 and 10
		hold(A, 10);
		hold(RIGHT, 40);
		assertEquals(1451, dog().x, 0);	// fire 11
		hold(A, 25);
		hold(RIGHT, 82);
		assertEquals(1763, dog().x, 0);	// fire 13
		hold(A, 25);
		hold(RIGHT, 55);
		assertEquals(1967, dog().x, 0);	// fire 14
		hold(A, 25);
	}

	/** From the foot of the last ladder: up, fire 15, the poodle, and Proceed. */
	private void climbToThePoodleAndProceed() {
		hold(UP, 15);
		hold(RIGHT, 12);
		assertEquals(2103, dog().x, 0);	// fire 15
		hold(A, 25);
		hold(RIGHT, 20);	// the goal: the map slides, the hearts fade in, then the message
		assertEquals(Activity.RESULT_CANCELED, shadowOf(game).getResultCode());
		run(6000);
		tap(240, 187);	// Proceed
		assertTrue(game.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());
		// Game_Complete set to TASK_2 is the result the landing page receives for the game.
		assertEquals("TASK_2", shadowOf(game).getResultIntent().getStringExtra("Game_Complete"));
	}

	@Test
	public void theScriptedRunReachesThePoodleAndProceedReportsTask2() throws InterruptedException {
		startGame();
		toFire14();
		hold(RIGHT, 24);	// ladder
		climbToThePoodleAndProceed();
		// Every entry of activeFires must be false once the goal is reached.
		for (boolean burning : child(scene(), Map.class).activeFires)
			assertFalse(burning);	// fires 1, 9 and 12 were still burning at the goal
	}

	/** How many textures the engine holds loaded. */
	private int loadedTextures() {
		try {
			// The TextureManager's private set of loaded textures is read by reflection; only its
			// size is used.
			Field loaded = TextureManager.class.getDeclaredField("mTexturesLoaded");
			loaded.setAccessible(true);
			return ((Set<?>) loaded.get(game.getEngine().getTextureManager())).size();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void theHydrantAndPuddleArtIsLoadedOnce() throws InterruptedException {
		startGame();	// two hydrants and six puddles built
		int loaded = loadedTextures();
		// Calling the static loaders again must not add textures, so each set of art is loaded
		// once however many scenes load it.
		Hydrant.onLoadResources(game.getEngine());	// as every game scene's loading calls them
		Water.onLoadResources(game.getEngine());
		assertEquals(loaded, loadedTextures());
	}

	@Test
	public void aViewScrolledFullyRightStillEndsInTheWinPanel() throws InterruptedException {
		startGame();
		toFire14();
		hold(RIGHT, 110);
		assertEquals(2375, dog().x, 0);	// the map's right end
		// The poodle's x of 299 (2209 − 1910) is its place relative to a view that has stopped at
		// the map's right edge.
		assertEquals(2209 - 1910, child(child(scene(), Map.class), Poodle.class).getX(), 0);	// the view stops at its edge
		hold(LEFT, 78);	// back to the ladder
		climbToThePoodleAndProceed();
	}

	@Test
	public void aFallOntoTheTrapLosesThenRetryPlaysAgainAndAfterRunningOutOfPeeMainGoesToTheMenu() throws InterruptedException {
		Scene menu = scene();
		GameScene first = startGame();
		toFire6(true);
		hold(A, 25);
		hold(RIGHT, 11);
		hold(A, 25);	// fire 7
		hold(RIGHT, 2);
		hold(DOWN, 2);	// into the pit
		run(1500);
		// Four parts means the lose panel was added exactly once, not once per frame.
		assertEquals(4, panelParts());	// tint, box, text and Retry, shown once
		tap(188, 178);	// Retry
		awaitGame(first);
		assertEquals(100, dog().x, 0);
		hold(RIGHT, 40);	// checkpoint 1: drinks puddle 1 dry, then pees on the ground
		hold(B, 66);
		// With puddle 1 drunk dry, 175 ticks of peeing empties the meter at checkpoint 1, which
		// loses again.
		hold(A, 175);
		run(1000);
		assertEquals(4, panelParts());
		tap(297, 178);	// Main
		assertSame(menu, scene());
	}

	@Test
	public void anEmptyDogWithAPuddleLeftPlaysOnButCannotPutOutAFire() throws InterruptedException {
		startGame();
		toFire6(false);
		hold(A, 110);	// fire 6, then the ground until empty; puddle 2 and fire 4 out still make a route
		hold(RIGHT, 11);
		// The meter is at zero, yet no lose panel appears while a reachable puddle remains.
		assertEquals(0, child(scene(), PeeMeter.class).getPercentage(), 0);
		assertEquals(0, panelParts());
		assertEquals(1111, dog().x, 0);	// fire 7, in reach of the standing dog
		hold(A, 5);
		hold(RIGHT, 3);
		// x has not changed after pressing right, so fire 7 still blocks the dog: an empty dog's
		// pee did nothing.
		assertEquals(1111, dog().x, 0);	// it still burns
	}

	@Test
	public void sslSamplePostsToTheContestStandInAndPrintsTheReply() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// SSLSample prints its reply to System.out, so output is captured and the old stream
		// restored even if setup throws.
		System.setOut(new PrintStream(printed, true));
		try {
			Robolectric.buildActivity(SSLSample.class).setup();
		} finally {
			System.setOut(out);
		}
		String[] lines = printed.toString().split("\n");
		String text = printed.toString();
		assertTrue(text, text.contains("Resp Code:200"));
		// Exactly two non-empty "Resp Message:" lines are expected: the status message, then the
		// body.
		int replies = 0;
		for (String line : lines)
			if (line.startsWith("Resp Message:") && line.length() > "Resp Message:".length())
				replies++;
		assertEquals(text, 2, replies);	// the status message, then the body
	}
}
