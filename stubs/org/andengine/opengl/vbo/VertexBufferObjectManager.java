/*
 * Stand-in for AndEngine (GLES2), written for this game from its calls: no renderer.
 */
package org.andengine.opengl.vbo;

/** Nothing is drawn, so there are no vertex buffers to manage. */
public class VertexBufferObjectManager {
}
