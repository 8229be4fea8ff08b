package com.valtenix.zappypmt;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.valtenix.zappypmt.model.World;
import com.valtenix.zappypmt.model.ghost.Ghost;
import com.valtenix.zappypmt.model.ghost.GhostType;
import com.valtenix.zappypmt.model.tile.Tile;
import com.valtenix.zappypmt.model.tile.TileType;
import com.valtenix.zappypmt.model.tile.TileUtil;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays MainActivity as the host and the player do: Robolectric creates it, its main looper's
 * clock runs the engine, and touches reach its RenderSurfaceView in the view's pixels.
 */
class GameDriver {
	/** Every track lasts this long: no audio device is here to tell. */
	static final int TRACK_MILLIS = 4000;

	final MainActivity activity;

	GameDriver() {
		// MediaInfo(4000, 0): each track lasts 4000 ms and prepares with no delay. It is set
		// before the activity is built so that every player it makes gets it.
		ShadowMediaPlayer.setMediaInfoProvider(
				dataSource -> new ShadowMediaPlayer.MediaInfo(TRACK_MILLIS, 0));
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Lets the splash pass, touches START and waits for the start music to end. */
	void startPlay() {
		// 0.1 s is enough for the splash scene to give way to the maze.
		advance(0.1);
		move('S');
		// 4 s of start music plus 0.1 s, so play has begun when this returns.
		advance(TRACK_MILLIS / 1000.0 + 0.1);
	}

	void advance(double seconds) {
		// Rounds to whole milliseconds, so 0.05 runs every task due within the next 50 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.round(seconds * 1000)));
	}

	/** The RenderSurfaceView, inside the layout that onSetContentView sets. */
	View view() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// Relies on the layout order: content's first child is the layout, whose first child is
		// the surface view.
		return ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}

	/** Touches down and up at a point in camera units. */
	void tap(float cameraX, float cameraY) {
		Camera camera = activity.mCamera;
		// Scales camera units to view pixels; a view twice the camera's width doubles each
		// coordinate.
		float x = cameraX * view().getWidth() / camera.getWidth();
		float y = cameraY * view().getHeight() / camera.getHeight();
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	void tapCentre(Entity entity) {
		// Adds half the size to getX and getY, so it takes them as the entity's corner.
		tap(entity.getX() + entity.getWidth() / 2, entity.getY() + entity.getHeight() / 2);
	}

	/** Swipes 60 px from the middle of the view. */
	void swipe(float dx, float dy) {
		float x = view().getWidth() / 2f;
		float y = view().getHeight() / 2f;
		touch(MotionEvent.ACTION_DOWN, x, y);
		// All three events carry the same time, so the swipe has no duration.
		touch(MotionEvent.ACTION_MOVE, x + dx, y + dy);
		touch(MotionEvent.ACTION_UP, x + dx, y + dy);
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view().dispatchTouchEvent(event);
		// The event came from MotionEvent's pool and must not be used after this.
		event.recycle();
	}

	/** S touches START, P the pause/play button, L R U D swipe that way. */
	void move(char move) {
		switch (move) {
		case 'S': tapCentre(activity.startButton); break;
		case 'P': tapCentre(activity.pauseButton); break;
		case 'L': swipe(-60, 0); break;
		case 'R': swipe(60, 0); break;
		case 'U': swipe(0, -60); break;
		case 'D': swipe(0, 60); break;
		default: throw new IllegalArgumentException("unknown move " + move);
		}
	}

	/** Puts Pacman on a tile, as if he had walked there. */
	void teleport(int tileX, int tileY) {
		// Only the position changes; direction and state stay as they were.
		activity.world.getPacman().setX(TileUtil.toCoord(tileX));
		activity.world.getPacman().setY(TileUtil.toCoord(tileY));
	}

	/** Puts Pacman where a ghost is, going its way, so that they meet. */
	void meet(GhostType type) {
		Ghost ghost = ghost(type);
		activity.world.getPacman().setX(ghost.getX());
		activity.world.getPacman().setY(ghost.getY());
		activity.world.getPacman().setDirection(ghost.getDirection());
	}

	Ghost ghost(GhostType type) {
		for (Ghost ghost : activity.world.getGhosts()) {
			if (ghost.getType() == type) {
				return ghost;
			}
		}
		throw new AssertionError("no ghost " + type);
	}

	/** Puts Pacman on pellets that no ghost is near, a tick on each, until count are eaten. */
	void eatPellets(int count) {
		World world = activity.world;
		// A target total, not an amount: with 5 already eaten and count 10, it stops at 15.
		int eaten = world.getCurrentPellets() + count;
		// Up to five passes, since ghosts move and a pellet skipped as too near may be free later.
		// It returns without failing if the target is never reached.
		for (int pass = 0; pass < 5 && world.getCurrentPellets() < eaten; pass++) {
			for (Tile[] row : world.getTiles()) {
				for (Tile tile : row) {
					// The target is checked before each tile, but one 0.1 s tick can eat more than
					// one pellet, so the total may overshoot.
					if (world.getCurrentPellets() < eaten && tile.getTileType() == TileType.PELLET
							&& awayFromGhosts(tile)) {
						teleport(TileUtil.toTile(tile.getX()), TileUtil.toTile(tile.getY()));
						advance(0.1);
					}
				}
			}
		}
	}

	private boolean awayFromGhosts(Tile tile) {
		for (Ghost ghost : activity.world.getGhosts()) {
			// Manhattan distance in tiles: a ghost at (5,5) blocks the pellet at (6,6), which is 2
			// away.
			if (Math.abs(ghost.getTileX() - TileUtil.toTile(tile.getX()))
					+ Math.abs(ghost.getTileY() - TileUtil.toTile(tile.getY())) < 3) {
				return false;
			}
		}
		return true;
	}

	static boolean shown(Entity entity) {
		// A visible entity that is not attached to anything counts as not shown.
		return entity != null && entity.hasParent() && entity.isVisible();
	}

	@SuppressWarnings("unchecked")
	<T> T field(String name) {
		try {
			Field field = MainActivity.class.getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(activity);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	int lifeIcons() {
		return this.<List<?>>field("lifes").size();
	}

	/** One line of what the game shows. */
	String screen() {
		// Any scene other than the maze, not just the splash, prints as splash.
		if (activity.getEngine().getScene() != activity.mCurrentScene) {
			return "splash";
		}
		StringBuilder line = new StringBuilder();
		line.append("score ").append(activity.scoreCounterHUD.getText())
				.append(" | high score ").append(activity.highScoreHUD.getText())
				.append(" | lives ").append(lifeIcons())
				.append(" | eaten ").append(activity.world.getCurrentPellets())
				.append(" | pacman ").append(activity.world.getPacman().getTileX()).append(',')
				.append(activity.world.getPacman().getTileY()).append(' ')
				.append(activity.world.getPacman().getDirection())
				.append(" | ghosts");
		for (Ghost ghost : activity.world.getGhosts()) {
			line.append(' ').append(ghost.getType()).append(' ').append(ghost.getState());
		}
		line.append(" |");
		if (shown(activity.startButton)) line.append(" START");
		if (shown(activity.readyText)) line.append(" READY!");
		if (shown(activity.pausedText)) line.append(" PAUSED");
		if (shown(activity.gameText) && shown(activity.overText)) line.append(" GAME OVER");
		// Prints "null" while no toast has been shown.
		line.append(" | toast ").append(ShadowToast.getTextOfLatestToast());
		return line.toString();
	}
}
