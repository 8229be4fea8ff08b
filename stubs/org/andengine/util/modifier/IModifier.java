/*
 * Stand-in for AndEngine (GLES2), written for this game from its calls: no renderer.
 */
package org.andengine.util.modifier;

public interface IModifier<T> {
	void onUpdate(float pSecondsElapsed, T pItem);

	boolean isFinished();
}
