/*
 * Stand-in for AndEngine (GLES2), written for this game from its calls: no renderer.
 */
package org.andengine.engine;

import java.util.ArrayList;
import java.util.List;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.andengine.audio.music.MusicManager;
import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * While started, ticks on the main thread's Handler about 60 times a second. Each tick hands on
 * the seconds since the last: first to the runnables queued by runOnUpdateThread, then to the
 * engine's update handlers, then to the scene and the camera's HUD.
 */
public class Engine implements View.OnTouchListener {
	private static final long TICK_MILLIS = 16;

	private final EngineOptions mEngineOptions;
	/**
	 * Ticks run on the main thread here, unlike AndEngine, which updates on its own update thread,
	 * so runOnUpdateThread only defers a runnable to the next main-thread tick.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<Runnable> mUpdateThreadRunnables = new ArrayList<Runnable>();
	private final List<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final SoundManager mSoundManager;
	private final MusicManager mMusicManager;
	private Scene mScene;
	private boolean mRunning;
	private long mLastTickMillis;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			final long now = SystemClock.uptimeMillis();
			final float secondsElapsed = (now - Engine.this.mLastTickMillis) / 1000f;
			Engine.this.mLastTickMillis = now;
			Engine.this.onUpdate(secondsElapsed);
			if (Engine.this.mRunning) {
				Engine.this.mHandler.postDelayed(this, TICK_MILLIS);
			}
		}
	};

	public Engine(final EngineOptions pEngineOptions) {
		this.mEngineOptions = pEngineOptions;
		this.mSoundManager = pEngineOptions.getAudioOptions().needsSound() ? new SoundManager() : null;
		this.mMusicManager = pEngineOptions.getAudioOptions().needsMusic() ? new MusicManager() : null;
	}

	public void start() {
		if (!this.mRunning) {
			this.mRunning = true;
			this.mLastTickMillis = SystemClock.uptimeMillis();
			this.mHandler.postDelayed(this.mTick, TICK_MILLIS);
		}
	}

	public void stop() {
		this.mRunning = false;
		this.mHandler.removeCallbacks(this.mTick);
	}

	void onUpdate(final float pSecondsElapsed) {
		final List<Runnable> runnables = new ArrayList<Runnable>(this.mUpdateThreadRunnables);
		this.mUpdateThreadRunnables.clear();
		for (final Runnable runnable : runnables) {
			runnable.run();
		}
		for (final IUpdateHandler updateHandler : new ArrayList<IUpdateHandler>(this.mUpdateHandlers)) {
			updateHandler.onUpdate(pSecondsElapsed);
		}
		if (this.mScene != null) {
			this.mScene.onUpdate(pSecondsElapsed);
		}
		final HUD hud = this.getCamera().getHUD();
		if (hud != null) {
			hud.onUpdate(pSecondsElapsed);
		}
	}

	/**
	 * A touch on the surface, in its pixels, goes in camera units to the camera's HUD and, if the
	 * HUD does not take it, to the scene.
	 */
	@Override
	public boolean onTouch(final View pView, final MotionEvent pMotionEvent) {
		final Camera camera = this.getCamera();
		// The camera's own x and y are not added, so the touch lands as if the camera sat at the
		// origin, unlike AndEngine, which maps the touch onto the camera's bounds.
		final TouchEvent touchEvent = new TouchEvent(
				pMotionEvent.getX() * camera.getWidth() / pView.getWidth(),
				pMotionEvent.getY() * camera.getHeight() / pView.getHeight(), pMotionEvent);
		final HUD hud = camera.getHUD();
		if ((hud == null || !hud.onSceneTouchEvent(touchEvent)) && this.mScene != null) {
			this.mScene.onSceneTouchEvent(touchEvent);
		}
		return true;
	}

	public void runOnUpdateThread(final Runnable pRunnable) {
		this.mUpdateThreadRunnables.add(pRunnable);
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	public void unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.remove(pUpdateHandler);
	}

	public Camera getCamera() {
		return this.mEngineOptions.getCamera();
	}

	public Scene getScene() {
		return this.mScene;
	}

	public void setScene(final Scene pScene) {
		this.mScene = pScene;
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return this.mVertexBufferObjectManager;
	}

	public TextureManager getTextureManager() {
		return this.mTextureManager;
	}

	public FontManager getFontManager() {
		return this.mFontManager;
	}

	public SoundManager getSoundManager() throws IllegalStateException {
		if (this.mSoundManager == null) {
			throw new IllegalStateException("Sound is not enabled in the EngineOptions");
		}
		return this.mSoundManager;
	}

	public MusicManager getMusicManager() throws IllegalStateException {
		if (this.mMusicManager == null) {
			throw new IllegalStateException("Music is not enabled in the EngineOptions");
		}
		return this.mMusicManager;
	}
}
