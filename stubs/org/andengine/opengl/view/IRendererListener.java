/*
 * Stand-in for AndEngine (GLES2), written for this game from its calls: no renderer.
 */
package org.andengine.opengl.view;

public interface IRendererListener {
	/** The surface is there: the game can be created. */
	void onSurfaceCreated();
}
