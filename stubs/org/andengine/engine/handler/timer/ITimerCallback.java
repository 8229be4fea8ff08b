/*
 * Stand-in for AndEngine (GLES2), written for this game from its calls: no renderer.
 */
package org.andengine.engine.handler.timer;

public interface ITimerCallback {
	void onTimePassed(TimerHandler pTimerHandler);
}
