/*
 * Stand-in for AndEngine (GLES2), written for this game from its calls: no renderer.
 */
package org.andengine.entity.scene;

import org.andengine.input.touch.TouchEvent;

public interface IOnSceneTouchListener {
	boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent);
}
