/*
 * Stand-in for AndEngine (GLES2), written for this game from its calls: no renderer.
 */
package org.andengine.opengl.font;

/** Fonts need no GPU texture here, so there is nothing to manage. */
public class FontManager {
}
