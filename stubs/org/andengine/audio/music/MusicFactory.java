/*
 * Stand-in for AndEngine (GLES2), written for this game from its calls: no renderer.
 */
package org.andengine.audio.music;

import java.io.IOException;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

public class MusicFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	/** Prepares a MediaPlayer on the asset; a missing asset throws IOException. */
	public static Music createMusicFromAsset(final MusicManager pMusicManager,
			final Context pContext, final String pAssetPath) throws IOException {
		try (AssetFileDescriptor assetFileDescriptor = pContext.getAssets()
				.openFd(sAssetBasePath + pAssetPath)) {
			final MediaPlayer mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
					assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
			mediaPlayer.prepare();
			return new Music(mediaPlayer);
		}
	}
}
