/*
 * Stand-in for AndEngine (GLES2), written for this game from its calls: no renderer.
 */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class DelayModifier extends DurationEntityModifier {

	public DelayModifier(final float pDuration, final IEntityModifierListener pListener) {
		super(pDuration, pListener);
	}

	@Override
	protected void onModifierUpdate(final float pPercentage, final IEntity pItem) {
	}
}
