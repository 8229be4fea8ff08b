/*
 * Stand-in for AndEngine (GLES2), written for this game from its calls: no renderer.
 */
package org.andengine.audio.sound;

import android.media.AudioManager;
import android.media.SoundPool;

/** Owns the SoundPool that the sounds are loaded into. */
public class SoundManager {
	private static final int MAX_SIMULTANEOUS_STREAMS = 5;

	@SuppressWarnings("deprecation")
	private final SoundPool mSoundPool = new SoundPool(MAX_SIMULTANEOUS_STREAMS,
			AudioManager.STREAM_MUSIC, 0);

	public SoundPool getSoundPool() {
		return this.mSoundPool;
	}
}
