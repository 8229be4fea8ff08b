/*
 * Stand-in for AndEngine (GLES2), written for this game from its calls: no renderer.
 */
package org.andengine.opengl.texture;

public class TextureOptions {
	public static final TextureOptions DEFAULT = new TextureOptions(false);
	public static final TextureOptions BILINEAR = new TextureOptions(true);

	/**
	 * Only stored; no GL filtering.
	 */
	private final boolean mBilinear;

	private TextureOptions(final boolean pBilinear) {
		this.mBilinear = pBilinear;
	}
}
