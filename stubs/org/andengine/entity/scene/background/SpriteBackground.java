/*
 * Stand-in for AndEngine (GLES2), written for this game from its calls: no renderer.
 */
package org.andengine.entity.scene.background;

import org.andengine.entity.sprite.Sprite;

public class SpriteBackground extends Background {
	private final Sprite mSprite;

	public SpriteBackground(final float pRed, final float pGreen, final float pBlue,
			final Sprite pSprite) {
		super(pRed, pGreen, pBlue);
		this.mSprite = pSprite;
	}

	public Sprite getSprite() {
		return this.mSprite;
	}
}
