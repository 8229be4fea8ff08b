/*
 * Stand-in for AndEngine (GLES2), written for this game from its calls: no renderer.
 */
package org.andengine.engine.handler;

public interface IUpdateHandler {
	void onUpdate(float pSecondsElapsed);

	void reset();
}
