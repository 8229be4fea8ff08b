/*
 * Stand-in for AndEngine (GLES2), written for this game from its calls: no renderer.
 */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class MoveXModifier extends DurationEntityModifier {
	private final float mFromX;
	private final float mToX;

	public MoveXModifier(final float pDuration, final float pFromX, final float pToX) {
		this(pDuration, pFromX, pToX, null);
	}

	public MoveXModifier(final float pDuration, final float pFromX, final float pToX,
			final IEntityModifierListener pListener) {
		super(pDuration, pListener);
		this.mFromX = pFromX;
		this.mToX = pToX;
	}

	@Override
	protected void onModifierUpdate(final float pPercentage, final IEntity pItem) {
		pItem.setX(this.mFromX + (this.mToX - this.mFromX) * pPercentage);
	}
}
