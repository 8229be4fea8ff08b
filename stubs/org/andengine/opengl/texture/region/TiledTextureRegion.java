/*
 * Stand-in for AndEngine (GLES2), written for this game from its calls: no renderer.
 */
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

/** An image cut into columns and rows of equal tiles; its size is one tile's. */
public class TiledTextureRegion extends TextureRegion {
	private final int mTileCount;

	public TiledTextureRegion(final BitmapTextureAtlas pTexture, final float pWidth,
			final float pHeight, final int pTileColumns, final int pTileRows) {
		super(pTexture, 0, 0, pWidth / pTileColumns, pHeight / pTileRows);
		this.mTileCount = pTileColumns * pTileRows;
	}

	public int getTileCount() {
		return this.mTileCount;
	}
}
