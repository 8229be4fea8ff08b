/*
 * Stand-in for AndEngine (GLES2), written for this game from its calls: no renderer.
 */
package org.andengine.audio.music;

import android.media.MediaPlayer;

/** A prepared MediaPlayer; each call passes on to it. */
public class Music {
	private final MediaPlayer mMediaPlayer;

	public Music(final MediaPlayer pMediaPlayer) {
		this.mMediaPlayer = pMediaPlayer;
	}

	public boolean isPlaying() {
		return this.mMediaPlayer.isPlaying();
	}

	public void resume() {
		this.mMediaPlayer.start();
	}

	public void pause() {
		this.mMediaPlayer.pause();
	}

	public void seekTo(final int pMilliseconds) {
		this.mMediaPlayer.seekTo(pMilliseconds);
	}

	public void setLooping(final boolean pLooping) {
		this.mMediaPlayer.setLooping(pLooping);
	}

	public void setOnCompletionListener(final MediaPlayer.OnCompletionListener pOnCompletionListener) {
		this.mMediaPlayer.setOnCompletionListener(pOnCompletionListener);
	}
}
