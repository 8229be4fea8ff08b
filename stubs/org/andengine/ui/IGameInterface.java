/*
 * Stand-in for AndEngine (GLES2), written for this game from its calls: no renderer.
 */
package org.andengine.ui;

import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;

/**
 * AndEngine's interface also declares onPauseGame, onGameCreated and onGameDestroyed.
 */
public interface IGameInterface {
	EngineOptions onCreateEngineOptions();

	void onCreateResources(OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception;

	void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback) throws Exception;

	void onPopulateScene(Scene pScene, OnPopulateSceneCallback pOnPopulateSceneCallback)
			throws Exception;

	void onResumeGame();

	interface OnCreateResourcesCallback {
		void onCreateResourcesFinished();
	}

	interface OnCreateSceneCallback {
		void onCreateSceneFinished(Scene pScene);
	}

	interface OnPopulateSceneCallback {
		void onPopulateSceneFinished();
	}
}
