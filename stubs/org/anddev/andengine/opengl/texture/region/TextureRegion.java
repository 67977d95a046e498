// Stands in for AndEngine GLES1 (no GL): a movable, resizable window onto a texture.
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.ITexture;

public class TextureRegion {
	protected int mTexturePositionX, mTexturePositionY, mWidth, mHeight;

	public TextureRegion(final ITexture pTexture, final int pTexturePositionX, final int pTexturePositionY, final int pWidth, final int pHeight) {
		mTexturePositionX = pTexturePositionX;
		mTexturePositionY = pTexturePositionY;
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public int getWidth() { return mWidth; }
	public int getHeight() { return mHeight; }
	public void setWidth(final int pWidth) { mWidth = pWidth; }
	public void setHeight(final int pHeight) { mHeight = pHeight; }
	public int getTexturePositionX() { return mTexturePositionX; }
	public int getTexturePositionY() { return mTexturePositionY; }

	/** Takes floats as well, as the joystick passes them. */
	public void setTexturePosition(final float pTexturePositionX, final float pTexturePositionY) {
		mTexturePositionX = (int) pTexturePositionX;
		mTexturePositionY = (int) pTexturePositionY;
	}
}
