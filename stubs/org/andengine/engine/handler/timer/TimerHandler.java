/*
 * Stand-in for AndEngine (GLES2), written for this game from its calls: no renderer.
 */
package org.andengine.engine.handler.timer;

import org.andengine.engine.handler.IUpdateHandler;

/** Calls its callback once, when its time has passed. */
public class TimerHandler implements IUpdateHandler {
	private final float mTimerSeconds;
	private final ITimerCallback mTimerCallback;
	private float mSecondsElapsed;
	private boolean mTimerCallbackTriggered;

	public TimerHandler(final float pTimerSeconds, final ITimerCallback pTimerCallback) {
		this.mTimerSeconds = pTimerSeconds;
		this.mTimerCallback = pTimerCallback;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		if (this.mTimerCallbackTriggered) {
			return;
		}
		this.mSecondsElapsed += pSecondsElapsed;
		if (this.mSecondsElapsed >= this.mTimerSeconds) {
			this.mTimerCallbackTriggered = true;
			this.mTimerCallback.onTimePassed(this);
		}
	}

	@Override
	public void reset() {
		this.mTimerCallbackTriggered = false;
		this.mSecondsElapsed = 0;
	}
}
