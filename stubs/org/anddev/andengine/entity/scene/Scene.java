// Stands in for AndEngine GLES1 (no GL): a root entity with touch areas, touch-area binding, a
// scene touch listener and a child scene (updated after the scene, and offered touches first).
package org.anddev.andengine.entity.scene;

import android.util.SparseArray;

import java.util.ArrayList;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
	private final ArrayList<ITouchArea> mTouchAreas = new ArrayList<ITouchArea>();
	private final SparseArray<ITouchArea> mBoundTouchAreas = new SparseArray<ITouchArea>();
	private boolean mTouchAreaBindingEnabled;
	private IOnSceneTouchListener mOnSceneTouchListener;
	private Scene mChildScene;

	public Scene() {
	}

	/** Attaches pLayerCount empty layers. */
	public Scene(final int pLayerCount) {
		for (int i = 0; i < pLayerCount; i++) {
			attachChild(new Entity());
		}
	}

	public void setChildScene(final Scene pChildScene) { mChildScene = pChildScene; }
	public Scene getChildScene() { return mChildScene; }
	public void registerTouchArea(final ITouchArea pTouchArea) { mTouchAreas.add(pTouchArea); }
	public void setTouchAreaBindingEnabled(final boolean pEnabled) { mTouchAreaBindingEnabled = pEnabled; }
	public void setOnSceneTouchListener(final IOnSceneTouchListener pListener) { mOnSceneTouchListener = pListener; }

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		super.onUpdate(pSecondsElapsed);
		if (mChildScene != null) {
			mChildScene.onUpdate(pSecondsElapsed);
		}
	}

	/** Bound area first (not for DOWN), then the child scene, then the areas, then the listener. */
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		final int pointerID = pSceneTouchEvent.getPointerID();
		final int action = pSceneTouchEvent.getAction();
		if (!pSceneTouchEvent.isActionDown() && mTouchAreaBindingEnabled) {
			final ITouchArea bound = mBoundTouchAreas.get(pointerID);
			if (bound != null) {
				if (action == TouchEvent.ACTION_UP || action == TouchEvent.ACTION_CANCEL) {
					mBoundTouchAreas.remove(pointerID);
				}
				if (onAreaTouchEvent(bound, pSceneTouchEvent)) {
					return true;
				}
			}
		}
		if (mChildScene != null && mChildScene.onSceneTouchEvent(pSceneTouchEvent)) {
			return true;
		}
		for (ITouchArea area : new ArrayList<ITouchArea>(mTouchAreas)) {
			if (area.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY()) && onAreaTouchEvent(area, pSceneTouchEvent)) {
				if (pSceneTouchEvent.isActionDown() && mTouchAreaBindingEnabled) {
					mBoundTouchAreas.put(pointerID, area);
				}
				return true;
			}
		}
		return mOnSceneTouchListener != null && mOnSceneTouchListener.onSceneTouchEvent(this, pSceneTouchEvent);
	}

	/**
	 * Only the area decides here: unlike AndEngine's Scene, this stub has no IOnAreaTouchListener
	 * to ask when the area does not handle the touch.
	 */
	private static boolean onAreaTouchEvent(final ITouchArea pArea, final TouchEvent pSceneTouchEvent) {
		final float[] local = pArea.convertSceneToLocalCoordinates(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
		return pArea.onAreaTouched(pSceneTouchEvent, local[0], local[1]);
	}

	public static interface ITouchArea {
		public boolean contains(final float pX, final float pY);
		public float[] convertSceneToLocalCoordinates(final float pX, final float pY);
		public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY);
	}

	public static interface IOnSceneTouchListener {
		public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent);
	}
}
