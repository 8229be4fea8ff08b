/*
 * Stand-in for AndEngine (GLES2), written for this game from its calls: no renderer.
 */
package org.andengine.audio.sound;

import java.io.IOException;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

public class SoundFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	/** Loads the asset into the SoundPool; a missing asset throws IOException. */
	public static Sound createSoundFromAsset(final SoundManager pSoundManager,
			final Context pContext, final String pAssetPath) throws IOException {
		try (AssetFileDescriptor assetFileDescriptor = pContext.getAssets()
				.openFd(sAssetBasePath + pAssetPath)) {
			return new Sound(pSoundManager,
					pSoundManager.getSoundPool().load(assetFileDescriptor, 1));
		}
	}
}
