/*
 * Stand-in for AndEngine (GLES2), written for this game from its calls: no renderer.
 */
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** Steps through the tiles of its region, one frame each given number of milliseconds. */
public class AnimatedSprite extends Sprite {
	private static final int LOOP_CONTINUOUS = -1;

	private final int mFrameCount;
	private int mCurrentFrame;
	private boolean mAnimationRunning;
	private boolean mAnimationStarted;
	private float mFrameDuration;
	private float mFrameTime;
	private int mInitialLoopCount;
	private int mRemainingLoopCount;
	private IAnimationListener mAnimationListener;

	public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
		this.mFrameCount = pTiledTextureRegion.getTileCount();
	}

	public void animate(final long pFrameDurationEach) {
		this.animate(pFrameDurationEach, LOOP_CONTINUOUS, null);
	}

	public void animate(final long pFrameDurationEach, final boolean pLoop,
			final IAnimationListener pAnimationListener) {
		this.animate(pFrameDurationEach, pLoop ? LOOP_CONTINUOUS : 1, pAnimationListener);
	}

	public void animate(final long pFrameDurationEach, final int pLoopCount,
			final IAnimationListener pAnimationListener) {
		this.mFrameDuration = pFrameDurationEach / 1000f;
		this.mInitialLoopCount = pLoopCount;
		this.mRemainingLoopCount = pLoopCount;
		this.mAnimationListener = pAnimationListener;
		this.mCurrentFrame = 0;
		this.mFrameTime = 0;
		this.mAnimationStarted = false;
		this.mAnimationRunning = true;
	}

	public boolean isAnimationRunning() {
		return this.mAnimationRunning;
	}

	public void stopAnimation() {
		this.mAnimationRunning = false;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		if (this.mAnimationRunning) {
			this.onAnimationUpdate(pSecondsElapsed);
		}
		super.onUpdate(pSecondsElapsed);
	}

	private void onAnimationUpdate(final float pSecondsElapsed) {
		if (!this.mAnimationStarted) {
			this.mAnimationStarted = true;
			if (this.mAnimationListener != null) {
				this.mAnimationListener.onAnimationStarted(this, this.mInitialLoopCount);
			}
		}
		this.mFrameTime += pSecondsElapsed;
		while (this.mAnimationRunning && this.mFrameTime >= this.mFrameDuration) {
			this.mFrameTime -= this.mFrameDuration;
			final int oldFrame = this.mCurrentFrame;
			// The frame is only counted and told to the listener; AndEngine also shows it by
			// setting the sprite's current tile index.
			if (oldFrame < this.mFrameCount - 1) {
				this.mCurrentFrame++;
			} else if (this.mRemainingLoopCount == LOOP_CONTINUOUS) {
				this.mCurrentFrame = 0;
			} else {
				this.mRemainingLoopCount--;
				if (this.mAnimationListener != null) {
					this.mAnimationListener.onAnimationLoopFinished(this, this.mRemainingLoopCount,
							this.mInitialLoopCount);
				}
				if (this.mRemainingLoopCount == 0) {
					this.mAnimationRunning = false;
					if (this.mAnimationListener != null) {
						this.mAnimationListener.onAnimationFinished(this);
					}
					return;
				}
				this.mCurrentFrame = 0;
			}
			if (this.mAnimationListener != null) {
				this.mAnimationListener.onAnimationFrameChanged(this, oldFrame, this.mCurrentFrame);
			}
		}
	}

	public interface IAnimationListener {
		void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount);

		void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex,
				int pNewFrameIndex);

		void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount,
				int pInitialLoopCount);

		void onAnimationFinished(AnimatedSprite pAnimatedSprite);
	}
}
