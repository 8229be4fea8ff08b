/*
 * Stand-in for AndEngine (GLES2), written for this game from its calls: no renderer.
 */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/**
 * Runs for its duration: the listener hears of its first update and of its end, and
 * onModifierUpdate(pPercentage, pItem) follows the time between.
 */
public abstract class DurationEntityModifier implements IEntityModifier {
	private final float mDuration;
	private final IEntityModifierListener mListener;
	private float mSecondsElapsed;
	private boolean mStarted;
	private boolean mFinished;

	protected DurationEntityModifier(final float pDuration, final IEntityModifierListener pListener) {
		this.mDuration = pDuration;
		this.mListener = pListener;
	}

	protected abstract void onModifierUpdate(float pPercentage, IEntity pItem);

	@Override
	public void onUpdate(final float pSecondsElapsed, final IEntity pItem) {
		if (this.mFinished) {
			return;
		}
		if (!this.mStarted) {
			this.mStarted = true;
			if (this.mListener != null) {
				this.mListener.onModifierStarted(this, pItem);
			}
		}
		this.mSecondsElapsed = Math.min(this.mDuration, this.mSecondsElapsed + pSecondsElapsed);
		this.onModifierUpdate(this.mDuration == 0 ? 1 : this.mSecondsElapsed / this.mDuration, pItem);
		if (this.mSecondsElapsed >= this.mDuration) {
			this.mFinished = true;
			if (this.mListener != null) {
				this.mListener.onModifierFinished(this, pItem);
			}
		}
	}

	@Override
	public boolean isFinished() {
		return this.mFinished;
	}
}
