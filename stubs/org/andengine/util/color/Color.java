/*
 * Stand-in for AndEngine (GLES2), written for this game from its calls: no renderer.
 */
package org.andengine.util.color;

public class Color {
	public static final Color YELLOW = new Color(1, 1, 0);

	private final float mRed;
	private final float mGreen;
	private final float mBlue;

	public Color(final float pRed, final float pGreen, final float pBlue) {
		this.mRed = pRed;
		this.mGreen = pGreen;
		this.mBlue = pBlue;
	}
}
