/*
 * Stand-in for AndEngine (GLES2), written for this game from its calls: no renderer.
 */
package org.andengine.input.touch;

import android.view.MotionEvent;

/** A touch in camera units, with the MotionEvent that it came from. */
public class TouchEvent {
	private final float mX;
	private final float mY;
	private final MotionEvent mMotionEvent;

	public TouchEvent(final float pX, final float pY, final MotionEvent pMotionEvent) {
		this.mX = pX;
		this.mY = pY;
		this.mMotionEvent = pMotionEvent;
	}

	public boolean isActionDown() {
		return this.mMotionEvent.getActionMasked() == MotionEvent.ACTION_DOWN;
	}

	public boolean isActionMove() {
		return this.mMotionEvent.getActionMasked() == MotionEvent.ACTION_MOVE;
	}

	public float getX() {
		return this.mX;
	}

	public float getY() {
		return this.mY;
	}

	public MotionEvent getMotionEvent() {
		return this.mMotionEvent;
	}
}
