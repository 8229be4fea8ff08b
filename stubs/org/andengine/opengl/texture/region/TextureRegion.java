/*
 * Stand-in for AndEngine (GLES2), written for this game from its calls: no renderer.
 */
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

/**
 * Keeps only its atlas, position and size; AndEngine also computes texture coordinates.
 */
public class TextureRegion implements ITextureRegion {
	private final BitmapTextureAtlas mTexture;
	private final float mX;
	private final float mY;
	private final float mWidth;
	private final float mHeight;

	public TextureRegion(final BitmapTextureAtlas pTexture, final float pX, final float pY,
			final float pWidth, final float pHeight) {
		this.mTexture = pTexture;
		this.mX = pX;
		this.mY = pY;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	@Override
	public float getWidth() {
		return this.mWidth;
	}

	@Override
	public float getHeight() {
		return this.mHeight;
	}
}
