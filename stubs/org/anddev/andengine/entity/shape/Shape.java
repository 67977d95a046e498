// Stands in for AndEngine GLES1 (no GL): a sized entity, scaled about its scale centre (by default
// its centre), that can be a touch area; contains and collidesWith are inclusive box tests.
package org.anddev.andengine.entity.shape;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;

public abstract class Shape extends Entity implements Scene.ITouchArea {
	protected float mWidth, mHeight;

	public Shape(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY);
		mWidth = pWidth;
		mHeight = pHeight;
		setScaleCenter(pWidth * 0.5f, pHeight * 0.5f);
	}

	/** Unscaled size. */
	public float getWidth() { return mWidth; }
	public float getHeight() { return mHeight; }
	public void setWidth(final float pWidth) { mWidth = pWidth; }
	public void setHeight(final float pHeight) { mHeight = pHeight; }

	public void setBlendFunction(final int pSourceBlendFunction, final int pDestinationBlendFunction) {
	}

	private float left() { return getSceneX() + mScaleCenterX * (1 - mScaleX); }
	private float top() { return getSceneY() + mScaleCenterY * (1 - mScaleY); }
	private float right() { return left() + mWidth * mScaleX; }
	private float bottom() { return top() + mHeight * mScaleY; }

	@Override
	public boolean contains(final float pX, final float pY) {
		// The box test ignores rotation, while AndEngine's shapes test their transformed corners,
		// so rotation counts there.
		return left() <= pX && pX <= right() && top() <= pY && pY <= bottom();
	}

	public boolean collidesWith(final Shape pOther) {
		return left() <= pOther.right() && pOther.left() <= right() && top() <= pOther.bottom() && pOther.top() <= bottom();
	}

	@Override
	public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
		// Only the position is subtracted, while AndEngine also undoes scale and rotation.
		return new float[] { pX - getSceneX(), pY - getSceneY() };
	}

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		return false;
	}
}
