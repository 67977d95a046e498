// Stands in for AndEngine GLES1 (no GL): an Activity that makes its engine in onCreate, loads its
// resources and scene on the first resume, runs the engine while resumed, and gives the engine the
// touches of its content view.
package org.anddev.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.Scene;

public abstract class BaseGameActivity extends Activity {
	protected Engine mEngine;
	private boolean mGameLoaded;

	public abstract Engine onLoadEngine();
	public abstract void onLoadResources();
	public abstract Scene onLoadScene();
	public abstract void onLoadComplete();

	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		mEngine = onLoadEngine();
		if (mEngine != null) {
			// A plain View stands where AndEngine puts its GL render surface, so nothing is drawn;
			// the view only passes touches to the engine.
			final View view = new View(this);
			view.setOnTouchListener(mEngine);
			setContentView(view);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!mGameLoaded) {
			mGameLoaded = true;
			onLoadResources();
			final Scene scene = onLoadScene();
			if (mEngine != null) {
				mEngine.setScene(scene);
			}
			onLoadComplete();
		}
		onResumeGame();
	}

	public void onResumeGame() {
		if (mEngine != null) {
			mEngine.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mEngine != null) {
			mEngine.stop();
		}
	}

	public Engine getEngine() {
		return mEngine;
	}

	public void runOnUpdateThread(final Runnable pRunnable) {
		mEngine.runOnUpdateThread(pRunnable);
	}
}
