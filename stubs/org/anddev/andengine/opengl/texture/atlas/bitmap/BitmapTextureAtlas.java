// Stands in for AndEngine GLES1 (no GL): an atlas that regions are cut from.
package org.anddev.andengine.opengl.texture.atlas.bitmap;

import org.anddev.andengine.opengl.texture.ITexture;
import org.anddev.andengine.opengl.texture.TextureOptions;

public class BitmapTextureAtlas implements ITexture {
	/**
	 * Takes any size, while AndEngine's GLES1 atlas throws unless both sides are powers of two.
	 */
	public BitmapTextureAtlas(final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
	}

	public BitmapTextureAtlas(final int pWidth, final int pHeight, final BitmapTextureFormat pBitmapTextureFormat) {
		this(pWidth, pHeight, TextureOptions.NEAREST);
	}

	public static enum BitmapTextureFormat {
		RGBA_8888
	}
}
