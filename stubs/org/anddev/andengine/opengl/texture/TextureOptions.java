// Stands in for AndEngine GLES1 (no GL): texture filtering and wrapping choices (names only).
package org.anddev.andengine.opengl.texture;

public class TextureOptions {
	/**
	 * These constants differ only by identity, while AndEngine's carry GL filter and wrap
	 * settings.
	 */
	public static final TextureOptions NEAREST = new TextureOptions();
	public static final TextureOptions NEAREST_PREMULTIPLYALPHA = new TextureOptions();
	public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions();
	public static final TextureOptions REPEATING_NEAREST = new TextureOptions();
	public static final TextureOptions REPEATING_NEAREST_PREMULTIPLYALPHA = new TextureOptions();

	private TextureOptions() {
	}
}
