// Stands in for AndEngine GLES1 (no GL): a font (never drawn here).
package org.anddev.andengine.opengl.font;

import android.graphics.Typeface;

import org.anddev.andengine.opengl.texture.ITexture;

public class Font {
	/**
	 * All the arguments are ignored.
	 */
	public Font(final ITexture pTexture, final Typeface pTypeface, final float pSize, final boolean pAntiAlias, final int pColor) {
	}
}
