/*
 * Stand-in for AndEngine (GLES2), written for this game from its calls: no renderer.
 */
package org.andengine.entity.scene.background;

import org.andengine.util.color.Color;

public class Background {
	private final Color mColor;

	public Background(final float pRed, final float pGreen, final float pBlue) {
		this.mColor = new Color(pRed, pGreen, pBlue);
	}
}
