/*
 * Stand-in for AndEngine (GLES2), written for this game from its calls: no renderer.
 */
package org.andengine.entity.text;

import org.andengine.entity.Entity;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** Its width and height are measured with its font. */
public class Text extends Entity {
	private final Font mFont;
	private CharSequence mText;

	public Text(final float pX, final float pY, final Font pFont, final CharSequence pText,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, 0, 0);
		this.mFont = pFont;
		this.setText(pText);
	}

	public CharSequence getText() {
		return this.mText;
	}

	/**
	 * Unlike AndEngine, text longer than the first never throws.
	 */
	public void setText(final CharSequence pText) {
		this.mText = pText;
		this.setSize(this.mFont.getTextWidth(pText), this.mFont.getLineHeight());
	}
}
