/*
 * Stand-in for AndEngine (GLES2), written for this game from its calls: no renderer.
 */
package org.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import org.andengine.engine.Engine;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.opengl.view.IRendererListener;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.IGameInterface;

/**
 * Makes the engine from the game's options in onCreate, creates the game once its surface is
 * there (resources, scene, then populating the scene, each step started by the callback of the
 * one before), and runs the engine while the activity is resumed.
 */
public abstract class BaseGameActivity extends Activity implements IGameInterface,
		IRendererListener {
	protected Engine mEngine;
	protected RenderSurfaceView mRenderSurfaceView;
	private boolean mGameCreated;

	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		this.mEngine = new Engine(this.onCreateEngineOptions());
		this.onSetContentView();
	}

	protected abstract void onSetContentView();

	@Override
	public void onSurfaceCreated() {
		// A second surface creation is ignored; AndEngine reloads resources then.
		if (this.mGameCreated) {
			return;
		}
		this.mGameCreated = true;
		createGameStep(() -> this.onCreateResources(() -> createGameStep(() -> this.onCreateScene(
				pScene -> {
					this.mEngine.setScene(pScene);
					createGameStep(() -> this.onPopulateScene(pScene, () -> {
					}));
				}))));
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.onResumeGame();
	}

	@Override
	public void onResumeGame() {
		this.mEngine.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.mEngine.stop();
	}

	public Engine getEngine() {
		return this.mEngine;
	}

	public TextureManager getTextureManager() {
		return this.mEngine.getTextureManager();
	}

	public FontManager getFontManager() {
		return this.mEngine.getFontManager();
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return this.mEngine.getVertexBufferObjectManager();
	}

	public void runOnUpdateThread(final Runnable pRunnable) {
		this.mEngine.runOnUpdateThread(pRunnable);
	}

	private interface GameStep {
		void run() throws Exception;
	}

	private static void createGameStep(final GameStep pGameStep) {
		try {
			pGameStep.run();
		} catch (final RuntimeException e) {
			throw e;
		} catch (final Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
