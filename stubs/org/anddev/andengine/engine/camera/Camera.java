// Stands in for AndEngine GLES1 (no GL): the visible rectangle of the world.
package org.anddev.andengine.engine.camera;

public class Camera {
	private final float mX, mY, mWidth, mHeight;

	public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
		mX = pX;
		mY = pY;
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public float getMinX() { return mX; }
	public float getMinY() { return mY; }
	public float getWidth() { return mWidth; }
	public float getHeight() { return mHeight; }
}
