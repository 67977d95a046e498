// Stands in for AndEngine GLES1 (no GL): a sprite of one tile that steps through its tiles with
// the engine's time, once (then stays on the last tile and tells its listener) or looping.
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class AnimatedSprite extends Sprite {
	private long mFrameDuration;
	private boolean mLoop;
	private boolean mAnimationRunning;
	private float mAnimationSeconds;
	private int mCurrentTileIndex;
	private IAnimationListener mListener;

	public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTiledTextureRegion.getTileWidth(), pTiledTextureRegion.getTileHeight(), pTiledTextureRegion);
	}

	public void animate(final long pFrameDurationEach, final boolean pLoop) {
		start(pFrameDurationEach, pLoop, null);
	}

	/** A loop count of 0 plays the frames once. */
	public void animate(final long pFrameDurationEach, final int pLoopCount, final IAnimationListener pListener) {
		// pLoopCount is ignored here and the frames always play once, while AndEngine plays them
		// pLoopCount more times and loops forever at -1.
		start(pFrameDurationEach, false, pListener);
	}

	private void start(final long pFrameDurationEach, final boolean pLoop, final IAnimationListener pListener) {
		mFrameDuration = pFrameDurationEach;
		mLoop = pLoop;
		mListener = pListener;
		mAnimationSeconds = 0;
		mCurrentTileIndex = 0;
		mAnimationRunning = true;
	}

	public int getCurrentTileIndex() {
		return mCurrentTileIndex;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		super.onUpdate(pSecondsElapsed);
		if (!mAnimationRunning) {
			return;
		}
		mAnimationSeconds += pSecondsElapsed;
		final int tileCount = ((TiledTextureRegion) mTextureRegion).getTileCount();
		final int frame = (int) (mAnimationSeconds * 1000 / mFrameDuration);
		if (mLoop) {
			mCurrentTileIndex = frame % tileCount;
		} else if (frame < tileCount) {
			mCurrentTileIndex = frame;
		} else {
			mCurrentTileIndex = tileCount - 1;
			mAnimationRunning = false;
			if (mListener != null) {
				mListener.onAnimationEnd(this);
			}
		}
	}

	public static interface IAnimationListener {
		public void onAnimationEnd(final AnimatedSprite pAnimatedSprite);
	}
}
