/*
 * Stand-in for AndEngine (GLES2), written for this game from its calls: no renderer.
 */
package org.andengine.opengl.texture.atlas.buildable.builder;

public interface ITextureAtlasBuilder<T> {

	class TextureAtlasBuilderException extends Exception {
		private static final long serialVersionUID = 1L;
	}
}
