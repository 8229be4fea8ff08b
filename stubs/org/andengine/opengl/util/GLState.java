/*
 * Stand-in for AndEngine (GLES2), written for this game from its calls: no renderer.
 */
package org.andengine.opengl.util;

/** The GL state of a renderer; there is none here, so it has nothing to set. */
public class GLState {
	public void enableDither() {
	}
}
