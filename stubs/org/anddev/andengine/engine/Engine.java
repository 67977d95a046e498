// Stands in for AndEngine GLES1 (no GL): steps the current scene from a main-thread Handler every
// 16 ms of the looper's clock: first the queued touches (turned from the view's MotionEvents into
// camera coordinates), then the runOnUpdateThread runnables, then the scene.
package org.anddev.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import org.anddev.andengine.audio.music.MusicManager;
import org.anddev.andengine.audio.sound.SoundManager;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.FontManager;
import org.anddev.andengine.opengl.texture.TextureManager;

public class Engine implements View.OnTouchListener {
	private static final long FRAME_MILLISECONDS = 16;

	private final EngineOptions mEngineOptions;
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final MusicManager mMusicManager = new MusicManager();
	private final SoundManager mSoundManager = new SoundManager();
	private final ArrayList<TouchEvent> mTouchEvents = new ArrayList<TouchEvent>();
	private final ArrayList<Runnable> mUpdateThreadRunnables = new ArrayList<Runnable>();
	/**
	 * Steps run on the main looper, so scene updates and touches share the UI thread, unlike
	 * AndEngine's separate update thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Scene mScene;
	private boolean mRunning;
	private long mLastTick;

	private final Runnable mStep = new Runnable() {
		@Override
		public void run() {
			final long now = SystemClock.uptimeMillis();
			onUpdate((now - mLastTick) / 1000f);
			mLastTick = now;
			if (mRunning) {
				mHandler.postDelayed(this, FRAME_MILLISECONDS);
			}
		}
	};

	public Engine(final EngineOptions pEngineOptions) {
		mEngineOptions = pEngineOptions;
	}

	public TextureManager getTextureManager() { return mTextureManager; }
	public FontManager getFontManager() { return mFontManager; }
	public MusicManager getMusicManager() { return mMusicManager; }
	public SoundManager getSoundManager() { return mSoundManager; }
	public Scene getScene() { return mScene; }
	public void setScene(final Scene pScene) { mScene = pScene; }

	public void start() {
		if (!mRunning) {
			mRunning = true;
			mLastTick = SystemClock.uptimeMillis();
			mHandler.postDelayed(mStep, FRAME_MILLISECONDS);
		}
	}

	public void stop() {
		mRunning = false;
		mHandler.removeCallbacks(mStep);
	}

	public void runOnUpdateThread(final Runnable pRunnable) {
		mUpdateThreadRunnables.add(pRunnable);
	}

	/** Queues the event's pointers as TouchEvents in camera coordinates for the next step. */
	@Override
	public boolean onTouch(final View pView, final MotionEvent pEvent) {
		final Camera camera = mEngineOptions.getCamera();
		final float scaleX = pView.getWidth() == 0 ? 1 : camera.getWidth() / pView.getWidth();
		final float scaleY = pView.getHeight() == 0 ? 1 : camera.getHeight() / pView.getHeight();
		final int action = pEvent.getActionMasked();
		for (int i = 0; i < pEvent.getPointerCount(); i++) {
			int touchAction = action;
			if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
				if (i != pEvent.getActionIndex()) {
					continue;
				}
				touchAction = action == MotionEvent.ACTION_POINTER_DOWN ? TouchEvent.ACTION_DOWN : TouchEvent.ACTION_UP;
			}
			mTouchEvents.add(new TouchEvent(camera.getMinX() + pEvent.getX(i) * scaleX, camera.getMinY() + pEvent.getY(i) * scaleY, touchAction, pEvent.getPointerId(i)));
		}
		return true;
	}

	private void onUpdate(final float pSecondsElapsed) {
		final ArrayList<TouchEvent> touchEvents = new ArrayList<TouchEvent>(mTouchEvents);
		mTouchEvents.clear();
		for (TouchEvent touchEvent : touchEvents) {
			if (mScene != null) {
				mScene.onSceneTouchEvent(touchEvent);
			}
		}
		final ArrayList<Runnable> runnables = new ArrayList<Runnable>(mUpdateThreadRunnables);
		mUpdateThreadRunnables.clear();
		for (Runnable runnable : runnables) {
			runnable.run();
		}
		if (mScene != null) {
			mScene.onUpdate(pSecondsElapsed);
		}
	}
}
