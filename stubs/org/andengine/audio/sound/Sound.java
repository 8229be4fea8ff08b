/*
 * Stand-in for AndEngine (GLES2), written for this game from its calls: no renderer.
 */
package org.andengine.audio.sound;

/** A sound loaded into the SoundManager's SoundPool, played through it. */
public class Sound {
	private final SoundManager mSoundManager;
	private final int mSoundID;
	private float mVolume = 1;

	public Sound(final SoundManager pSoundManager, final int pSoundID) {
		this.mSoundManager = pSoundManager;
		this.mSoundID = pSoundID;
	}

	public void play() {
		this.mSoundManager.getSoundPool().play(this.mSoundID, this.mVolume, this.mVolume, 1, 0, 1);
	}

	/**
	 * Affects only later plays, unlike AndEngine, which also updates the playing stream.
	 */
	public void setVolume(final float pVolume) {
		this.mVolume = pVolume;
	}
}
