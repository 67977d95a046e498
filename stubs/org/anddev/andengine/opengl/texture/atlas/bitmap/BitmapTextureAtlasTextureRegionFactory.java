// Stands in for AndEngine GLES1 (no GL): regions at a place in an atlas with the size of the asset
// PNG (read from its header).
package org.anddev.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;

import java.io.DataInputStream;
import java.io.IOException;

import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class BitmapTextureAtlasTextureRegionFactory {
	public static TextureRegion createFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext, final String pAssetPath, final int pTexturePositionX, final int pTexturePositionY) {
		// Only the PNG header is read and nothing is put in the atlas, while AndEngine adds the
		// asset's bitmap to the atlas and checks that it fits.
		final int[] size = readPngSize(pContext, pAssetPath);
		return new TextureRegion(pBitmapTextureAtlas, pTexturePositionX, pTexturePositionY, size[0], size[1]);
	}

	public static TiledTextureRegion createTiledFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext, final String pAssetPath, final int pTexturePositionX, final int pTexturePositionY, final int pTileColumns, final int pTileRows) {
		final int[] size = readPngSize(pContext, pAssetPath);
		return new TiledTextureRegion(pBitmapTextureAtlas, pTexturePositionX, pTexturePositionY, size[0], size[1], pTileColumns, pTileRows);
	}

	/** Width and height from the IHDR chunk, which follows the 8-byte signature and chunk header. */
	private static int[] readPngSize(final Context pContext, final String pAssetPath) {
		try {
			final DataInputStream in = new DataInputStream(pContext.getAssets().open(pAssetPath));
			try {
				in.skipBytes(16);
				return new int[] { in.readInt(), in.readInt() };
			} finally {
				in.close();
			}
		} catch (final IOException e) {
			throw new IllegalArgumentException("Failed loading asset: " + pAssetPath, e);
		}
	}
}
