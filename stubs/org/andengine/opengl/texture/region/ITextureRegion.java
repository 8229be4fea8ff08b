/*
 * Stand-in for AndEngine (GLES2), written for this game from its calls: no renderer.
 */
package org.andengine.opengl.texture.region;

public interface ITextureRegion {
	float getWidth();

	float getHeight();
}
