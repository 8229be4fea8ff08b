/*
 * Stand-in for AndEngine (GLES2), written for this game from its calls: no renderer.
 */
package org.andengine.opengl.view;

import android.content.Context;
import android.view.View;

import org.andengine.engine.Engine;

/**
 * The view that the game is shown in. Nothing is drawn: its touches go to the engine, and its
 * surface counts as created once the view is attached to its window.
 */
public class RenderSurfaceView extends View {
	private IRendererListener mRendererListener;

	public RenderSurfaceView(final Context pContext) {
		super(pContext);
	}

	public void setRenderer(final Engine pEngine, final IRendererListener pRendererListener) {
		this.setOnTouchListener(pEngine);
		this.mRendererListener = pRendererListener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (this.mRendererListener != null) {
			this.mRendererListener.onSurfaceCreated();
		}
	}
}
