/*
 * Stand-in for AndEngine (GLES2), written for this game from its calls: no renderer.
 */
package org.andengine.engine.options;

public enum ScreenOrientation {
	PORTRAIT_FIXED
}
