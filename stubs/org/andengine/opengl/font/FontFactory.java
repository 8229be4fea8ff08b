/*
 * Stand-in for AndEngine (GLES2), written for this game from its calls: no renderer.
 */
package org.andengine.opengl.font;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import org.andengine.opengl.texture.TextureManager;

public class FontFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	/** The typeface comes from the TTF in the assets; a missing file throws. */
	public static Font createFromAsset(final FontManager pFontManager,
			final TextureManager pTextureManager, final int pTextureWidth, final int pTextureHeight,
			final AssetManager pAssetManager, final String pAssetPath, final float pSize,
			final boolean pAntiAlias, final int pColor) {
		// Texture width and height are ignored, unlike AndEngine's.
		return new Font(Typeface.createFromAsset(pAssetManager, sAssetBasePath + pAssetPath), pSize,
				pAntiAlias, pColor);
	}
}
