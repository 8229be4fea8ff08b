/*
 * Stand-in for AndEngine (GLES2), written for this game from its calls: no renderer.
 */
package org.andengine.opengl.texture.atlas.buildable.builder;

/** Holds the spacing and padding that packing would use. */
public class BlackPawnTextureAtlasBuilder<T> implements ITextureAtlasBuilder<T> {
	private final int mTextureAtlasBorderSpacing;
	private final int mTextureAtlasSourceSpacing;
	private final int mTextureAtlasSourcePadding;

	public BlackPawnTextureAtlasBuilder(final int pTextureAtlasBorderSpacing,
			final int pTextureAtlasSourceSpacing, final int pTextureAtlasSourcePadding) {
		this.mTextureAtlasBorderSpacing = pTextureAtlasBorderSpacing;
		this.mTextureAtlasSourceSpacing = pTextureAtlasSourceSpacing;
		this.mTextureAtlasSourcePadding = pTextureAtlasSourcePadding;
	}
}
