/*
 * Stand-in for AndEngine (GLES2), written for this game from its calls: no renderer.
 */
package org.andengine.entity;

public interface IEntity {
	float getX();

	void setX(float pX);

	boolean isVisible();

	void setVisible(boolean pVisible);

	Object getUserData();
}
