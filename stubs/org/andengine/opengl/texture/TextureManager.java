/*
 * Stand-in for AndEngine (GLES2), written for this game from its calls: no renderer.
 */
package org.andengine.opengl.texture;

/** Nothing is uploaded to a GPU here: the textures keep only their sizes. */
public class TextureManager {
}
