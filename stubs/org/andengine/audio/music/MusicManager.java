/*
 * Stand-in for AndEngine (GLES2), written for this game from its calls: no renderer.
 */
package org.andengine.audio.music;

/** Each Music owns its MediaPlayer, so there is nothing here to manage. */
public class MusicManager {
}
