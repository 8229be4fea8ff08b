/*
 * Stand-in for AndEngine (GLES2), written for this game from its calls: no renderer.
 */
package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder.TextureAtlasBuilderException;

public class BuildableBitmapTextureAtlas extends BitmapTextureAtlas {
	private ITextureAtlasBuilder<?> mTextureAtlasBuilder;

	public BuildableBitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth,
			final int pHeight, final TextureOptions pTextureOptions) {
		super(pTextureManager, pWidth, pHeight, pTextureOptions);
	}

	/** The regions keep the sizes of their images; nothing is packed without a renderer. */
	public void build(final ITextureAtlasBuilder<?> pTextureAtlasBuilder)
			throws TextureAtlasBuilderException {
		// Never throws, unlike AndEngine when images overflow the atlas.
		this.mTextureAtlasBuilder = pTextureAtlasBuilder;
	}
}
