/*
 * Stand-in for AndEngine (GLES2), written for this game from its calls: no renderer.
 */
package org.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy {
	private final float mRatio;

	/**
	 * Only the ratio is kept; AndEngine's policy also sizes the surface to keep it.
	 */
	public RatioResolutionPolicy(final float pWidthRatio, final float pHeightRatio) {
		this.mRatio = pWidthRatio / pHeightRatio;
	}
}
