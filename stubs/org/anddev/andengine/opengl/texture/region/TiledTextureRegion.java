// Stands in for AndEngine GLES1 (no GL): a region cut into columns x rows equal tiles, with a
// current tile.
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.ITexture;

public class TiledTextureRegion extends TextureRegion {
	private final int mTileColumns, mTileRows;
	private int mCurrentTileColumn, mCurrentTileRow;

	public TiledTextureRegion(final ITexture pTexture, final int pTexturePositionX, final int pTexturePositionY, final int pWidth, final int pHeight, final int pTileColumns, final int pTileRows) {
		super(pTexture, pTexturePositionX, pTexturePositionY, pWidth, pHeight);
		mTileColumns = pTileColumns;
		mTileRows = pTileRows;
	}

	public int getTileWidth() { return mWidth / mTileColumns; }
	public int getTileHeight() { return mHeight / mTileRows; }
	public int getTileCount() { return mTileColumns * mTileRows; }
	public int getCurrentTileRow() { return mCurrentTileRow; }

	/**
	 * Only the indices are stored; AndEngine's TiledTextureRegion would also update the region's
	 * texture coordinates here.
	 */
	public void setCurrentTileIndex(final int pTileColumn, final int pTileRow) {
		mCurrentTileColumn = pTileColumn;
		mCurrentTileRow = pTileRow;
	}

	public int getTexturePositionOfCurrentTileX() { return mTexturePositionX + mCurrentTileColumn * getTileWidth(); }
	public int getTexturePositionOfCurrentTileY() { return mTexturePositionY + mCurrentTileRow * getTileHeight(); }
}
