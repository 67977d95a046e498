// Stands in for AndEngine GLES1 (no GL): only a container of sprites drawn from one texture.
package org.anddev.andengine.entity.sprite.batch;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.opengl.texture.ITexture;

public class SpriteBatch extends Entity {
	/**
	 * The texture and capacity are ignored.
	 */
	public SpriteBatch(final ITexture pTexture, final int pCapacity) {
	}
}
