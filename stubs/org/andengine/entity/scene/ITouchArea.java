/*
 * Stand-in for AndEngine (GLES2), written for this game from its calls: no renderer.
 */
package org.andengine.entity.scene;

import org.andengine.input.touch.TouchEvent;

public interface ITouchArea {
	boolean contains(float pX, float pY);

	float getX();

	float getY();

	boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
			float pTouchAreaLocalY);
}
