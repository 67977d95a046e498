// Stands in for AndEngine GLES1 (no GL): keeps which textures are loaded; unloading one that is
// not loaded does nothing.
package org.anddev.andengine.opengl.texture;

import java.util.HashSet;

public class TextureManager {
	private final HashSet<ITexture> mTexturesLoaded = new HashSet<ITexture>();

	public synchronized boolean loadTexture(final ITexture pTexture) {
		return mTexturesLoaded.add(pTexture);
	}

	public void loadTextures(final ITexture... pTextures) {
		for (ITexture texture : pTextures) {
			loadTexture(texture);
		}
	}

	public synchronized boolean unloadTexture(final ITexture pTexture) {
		return mTexturesLoaded.remove(pTexture);
	}

	public void unloadTextures(final ITexture... pTextures) {
		for (ITexture texture : pTextures) {
			unloadTexture(texture);
		}
	}

	/**
	 * Does nothing, unlike AndEngine, which marks its loaded textures for loading again.
	 */
	public void reloadTextures() {
	}
}
