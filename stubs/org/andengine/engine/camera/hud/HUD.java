/*
 * Stand-in for AndEngine (GLES2), written for this game from its calls: no renderer.
 */
package org.andengine.engine.camera.hud;

import org.andengine.entity.scene.Scene;

/** The scene in front of the camera's scene: it gets each touch first. */
public class HUD extends Scene {
}
