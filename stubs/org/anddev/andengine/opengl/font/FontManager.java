// Stands in for AndEngine GLES1 (no GL): fonts need no loading here.
package org.anddev.andengine.opengl.font;

public class FontManager {
	/**
	 * Does nothing, unlike AndEngine, which queues the font for loading.
	 */
	public void loadFont(final Font pFont) {
	}
}
