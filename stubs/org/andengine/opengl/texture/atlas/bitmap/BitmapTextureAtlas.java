/*
 * Stand-in for AndEngine (GLES2), written for this game from its calls: no renderer.
 */
package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;

public class BitmapTextureAtlas {
	private final int mWidth;
	private final int mHeight;
	private final TextureOptions mTextureOptions;
	private boolean mLoaded;

	public BitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth,
			final int pHeight, final TextureOptions pTextureOptions) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
		this.mTextureOptions = pTextureOptions;
	}

	/** Nothing to upload without a renderer: the atlas is only marked loaded. */
	public void load() {
		this.mLoaded = true;
	}
}
