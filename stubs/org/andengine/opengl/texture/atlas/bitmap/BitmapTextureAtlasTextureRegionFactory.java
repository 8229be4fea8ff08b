/*
 * Stand-in for AndEngine (GLES2), written for this game from its calls: no renderer.
 */
package org.andengine.opengl.texture.atlas.bitmap;

import java.io.IOException;
import java.io.InputStream;

import android.content.Context;
import android.graphics.BitmapFactory;

import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

/** Makes texture regions the size of PNG images in the assets; a missing image throws. */
public class BitmapTextureAtlasTextureRegionFactory {
	private static String sAssetBasePath = "";

	/**
	 * Takes any string, unlike AndEngine, which throws unless the path ends with a slash or is
	 * empty.
	 */
	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	/**
	 * Reads only the image's bounds; no image is added to the atlas, unlike AndEngine.
	 */
	public static TextureRegion createFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas,
			final Context pContext, final String pAssetPath, final int pTextureX, final int pTextureY) {
		final BitmapFactory.Options size = readSize(pContext, pAssetPath);
		return new TextureRegion(pBitmapTextureAtlas, pTextureX, pTextureY, size.outWidth,
				size.outHeight);
	}

	public static TextureRegion createFromAsset(
			final BuildableBitmapTextureAtlas pBuildableBitmapTextureAtlas, final Context pContext,
			final String pAssetPath) {
		return createFromAsset(pBuildableBitmapTextureAtlas, pContext, pAssetPath, 0, 0);
	}

	public static TiledTextureRegion createTiledFromAsset(
			final BuildableBitmapTextureAtlas pBuildableBitmapTextureAtlas, final Context pContext,
			final String pAssetPath, final int pTileColumns, final int pTileRows) {
		final BitmapFactory.Options size = readSize(pContext, pAssetPath);
		return new TiledTextureRegion(pBuildableBitmapTextureAtlas, size.outWidth, size.outHeight,
				pTileColumns, pTileRows);
	}

	private static BitmapFactory.Options readSize(final Context pContext, final String pAssetPath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try (InputStream in = pContext.getAssets().open(sAssetBasePath + pAssetPath)) {
			BitmapFactory.decodeStream(in, null, options);
		} catch (final IOException e) {
			throw new IllegalArgumentException("Failed loading asset: " + sAssetBasePath + pAssetPath, e);
		}
		return options;
	}
}
