/*
 * Stand-in for AndEngine (GLES2), written for this game from its calls: no renderer.
 */
package org.andengine.opengl.font;

import android.graphics.Paint;
import android.graphics.Typeface;

/** A typeface at one size, which measures the texts drawn with it. */
public class Font {
	private final Paint mPaint = new Paint();

	public Font(final Typeface pTypeface, final float pSize, final boolean pAntiAlias,
			final int pColor) {
		this.mPaint.setTypeface(pTypeface);
		this.mPaint.setTextSize(pSize);
		this.mPaint.setAntiAlias(pAntiAlias);
		this.mPaint.setColor(pColor);
	}

	/** Nothing to upload without a renderer. */
	public void load() {
	}

	public float getTextWidth(final CharSequence pText) {
		return this.mPaint.measureText(pText, 0, pText.length());
	}

	/**
	 * Text size, not AndEngine's ascent-plus-descent height.
	 */
	public float getLineHeight() {
		return this.mPaint.getTextSize();
	}
}
