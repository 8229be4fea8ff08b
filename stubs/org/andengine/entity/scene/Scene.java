/*
 * Stand-in for AndEngine (GLES2), written for this game from its calls: no renderer.
 */
package org.andengine.entity.scene;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.background.Background;
import org.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
	private Background mBackground;
	private final List<ITouchArea> mTouchAreas = new ArrayList<ITouchArea>();
	private IOnSceneTouchListener mOnSceneTouchListener;
	private boolean mTouchAreaBindingOnActionDownEnabled;
	private boolean mTouchAreaBindingOnActionMoveEnabled;

	public Scene() {
		super(0, 0, 0, 0);
	}

	/**
	 * Gives the touch to the touch areas that hold its point, last registered first, until one
	 * takes it; else to the scene's touch listener.
	 */
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		final float x = pSceneTouchEvent.getX();
		final float y = pSceneTouchEvent.getY();
		final List<ITouchArea> touchAreas = new ArrayList<ITouchArea>(this.mTouchAreas);
		for (int i = touchAreas.size() - 1; i >= 0; i--) {
			final ITouchArea touchArea = touchAreas.get(i);
			if (touchArea.contains(x, y)
					&& touchArea.onAreaTouched(pSceneTouchEvent, x - touchArea.getX(), y - touchArea.getY())) {
				return true;
			}
		}
		return this.mOnSceneTouchListener != null
				&& this.mOnSceneTouchListener.onSceneTouchEvent(this, pSceneTouchEvent);
	}

	public void setBackground(final Background pBackground) {
		this.mBackground = pBackground;
	}

	public void registerTouchArea(final ITouchArea pTouchArea) {
		this.mTouchAreas.add(pTouchArea);
	}

	public boolean unregisterTouchArea(final ITouchArea pTouchArea) {
		return this.mTouchAreas.remove(pTouchArea);
	}

	public void setOnSceneTouchListener(final IOnSceneTouchListener pOnSceneTouchListener) {
		this.mOnSceneTouchListener = pOnSceneTouchListener;
	}

	/**
	 * Both binding flags are only stored, so a touch is never bound to the area that took its down
	 * or move event, unlike AndEngine, which sends that pointer's later events to it.
	 */
	public void setTouchAreaBindingOnActionDownEnabled(final boolean pEnabled) {
		this.mTouchAreaBindingOnActionDownEnabled = pEnabled;
	}

	public void setTouchAreaBindingOnActionMoveEnabled(final boolean pEnabled) {
		this.mTouchAreaBindingOnActionMoveEnabled = pEnabled;
	}
}
