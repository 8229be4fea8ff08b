/*
 * Tests World on its own under Robolectric. Each test builds a new World on its maze, steps it in
 * ticks of a sixtieth of a second, and reads pellets, points, lives and ghost states. A dynamic
 * proxy implements WorldListener and records each notice's method name in events, so tests can
 * check which notices World sent and how often. Entities are placed with TileUtil.toCoord, which
 * puts them on a tile as World sees it.
 */
package com.valtenix.zappypmt.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valtenix.zappypmt.model.ghost.Ghost;
import com.valtenix.zappypmt.model.ghost.GhostState;
import com.valtenix.zappypmt.model.ghost.GhostType;
import com.valtenix.zappypmt.model.tile.Tile;
import com.valtenix.zappypmt.model.tile.TileType;
import com.valtenix.zappypmt.model.tile.TileUtil;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** World's rules, on its real maze, with a listener that notes what it is told. */
@RunWith(RobolectricTestRunner.class)
public class WorldTest {

	/**
	 * One frame at 60 frames a second; every loop here steps by it.
	 */
	private static final float TICK = 1f / 60f;

	private World world;
	private final List<String> events = new ArrayList<String>();

	@Before
	public void createWorld() {
		Ghost.resetRandomGenerator();
		world = new World();
		// A call to onRemainingPellets with 40 is recorded as onRemainingPellets40; every other
		// method is recorded by its bare name.
		world.setWorldListener((WorldListener) Proxy.newProxyInstance(
				WorldListener.class.getClassLoader(), new Class<?>[] { WorldListener.class },
				(proxy, method, args) -> {
					events.add(method.getName()
							+ (method.getName().equals("onRemainingPellets") ? args[0] : ""));
					return null;
				}));
	}

	/**
	 * Moves only the position; the entity's direction and state stay as they were.
	 */
	private void put(MovableEntity entity, int tileX, int tileY) {
		entity.setX(TileUtil.toCoord(tileX));
		entity.setY(TileUtil.toCoord(tileY));
	}

	private Ghost ghost(GhostType type) {
		for (Ghost ghost : world.getGhosts()) {
			if (ghost.getType() == type) {
				return ghost;
			}
		}
		throw new AssertionError(type);
	}

	/** Puts Pacman where the ghost is, going its way, and lets them meet. */
	private void meet(Ghost ghost) {
		world.getPacman().setX(ghost.getX());
		world.getPacman().setY(ghost.getY());
		world.getPacman().setDirection(ghost.getDirection());
		// After one tick, World sees Pacman and the ghost on the same tile.
		world.step(TICK);
	}

	/**
	 * Goes row by row from the top, eating count pellets in that order with one tick on each.
	 */
	private void eatPellets(int count) {
		Tile[][] tiles = world.getTiles();
		for (int y = 0; y < tiles.length && count > 0; y++) {
			for (int x = 0; x < tiles[y].length && count > 0; x++) {
				if (tiles[y][x].getTileType() == TileType.PELLET) {
					put(world.getPacman(), x, y);
					world.step(TICK);
					count--;
				}
			}
		}
	}

	@Test
	public void theMazeHas240PelletsAndFourPowerPelletsAndPacmanWalksLeftEatingThemAndThroughTheTunnel() {
		int pellets = 0;
		int powers = 0;
		for (Tile[] row : world.getTiles()) {
			for (Tile tile : row) {
				pellets += tile.getTileType() == TileType.PELLET ? 1 : 0;
				powers += tile.getTileType() == TileType.POWER ? 1 : 0;
			}
		}
		assertEquals(240, pellets);
		assertEquals(4, powers);

		// In 60 ticks, one second from the start, Pacman goes left by himself and eats at least 3
		// pellets, worth PELLET_POINTS each.
		for (int i = 0; i < 60; i++) {
			world.step(TICK);
		}
		assertEquals(MovementDirection.LEFT, world.getPacman().getDirection());
		assertEquals(world.getCurrentPellets() * World.PELLET_POINTS, world.getPacman().getPoints());
		assertTrue(world.getCurrentPellets() >= 3);
		assertTrue(world.isEmpty(12, 23));

		// From tile 0,14, one tick takes Pacman through the tunnel to column 27.
		put(world.getPacman(), 0, 14);
		world.step(TICK);
		assertEquals(27, world.getPacman().getTileX());
	}

	@Test
	public void aPowerPelletScores50AndFrightensAndTurnsBackOnlyTheGhostsOutside() {
		// Red is stepped for half a second before the power pellet; orange is still NORMAL
		// afterwards.
		for (int i = 0; i < 30; i++) {
			world.step(TICK);
		}
		Ghost red = ghost(GhostType.RED);
		MovementDirection going = red.getDirection();
		long points = world.getPacman().getPoints();
		put(world.getPacman(), 1, 23);
		world.step(TICK);

		// Reversed, red may turn at the next tile but not go back the way it came.
		assertEquals(red.getReverseDirection(going), red.getDirection());
		assertTrue(red.isReverse(going));
		assertFalse(red.isReverse(red.getNextDirection(going)));

		// The power pellet adds POWER_UP_POINTS to whatever had been eaten before.
		assertEquals(points + World.POWER_UP_POINTS, world.getPacman().getPoints());
		assertEquals(PacmanState.POWERUP, world.getPacman().getState());
		assertEquals(GhostState.VULNERABLE, red.getState());
		assertEquals(GhostState.NORMAL, ghost(GhostType.ORANGE).getState());
		assertTrue(events.contains("onPower"));
	}

	@Test
	public void eatenGhostsScore200Then400AndGoHome() {
		Ghost pink = ghost(GhostType.PINK);
		// Steps until pink is outside, so the power frightens it as well.
		while (!pink.isOutside()) {
			world.step(TICK);
		}
		put(world.getPacman(), 1, 23);
		world.step(TICK);
		long points = world.getPacman().getPoints();

		// The first ghost eaten scores 200 and the second 400, so the total rises by 600.
		meet(ghost(GhostType.RED));
		assertEquals(points + 200, world.getPacman().getPoints());
		meet(pink);
		assertEquals(points + 600, world.getPacman().getPoints());
		assertEquals(GhostState.DEAD, pink.getState());
		assertEquals(Collections.frequency(events, "onGhostEaten"), 2);

		// Up to 20 seconds of ticks let pink's eyes get home. onAllEatenGhostsAtHome follows, and
		// eating ghosts costs no life.
		for (int i = 0; i < 60 * 20 && pink.isDead(); i++) {
			world.step(TICK);
		}
		assertFalse(pink.isDead());
		assertTrue(events.contains("onAllEatenGhostsAtHome"));
		assertEquals(3, world.getPacman().getLives());
	}

	@Test
	public void facingUpPinkAndBlueAimAheadOfPacmanAnd32ToTheLeft() {
		put(world.getPacman(), 10, 20);
		world.getPacman().setDirection(MovementDirection.UP);
		put(ghost(GhostType.RED), 6, 14);

		// Tiles are equal when their positions fall in the same tile, so each target only has to
		// land on the right tile. Blue's target also depends on red, placed at 6,14.
		assertEquals(new Tile(TileUtil.toCoord(6), TileUtil.toCoord(16)), ghost(GhostType.PINK).getTargetTile());
		assertEquals(new Tile(TileUtil.toCoord(6), TileUtil.toCoord(26)), ghost(GhostType.BLUE).getTargetTile());
	}

	@Test
	public void aLevelEndsAt240PelletsWithItsNoticesOnTheWayAndResetStartsLevelOneAgain() {
		// Eating all 240 sends two bonus notices, one notice at each of 40, 30, 20 and 10 left,
		// and one level change.
		eatPellets(240);

		assertEquals(2, Collections.frequency(events, "onBonusItemShown"));
		assertTrue(events.containsAll(List.of("onRemainingPellets40", "onRemainingPellets30",
				"onRemainingPellets20", "onRemainingPellets10")));
		assertEquals(1, Collections.frequency(events, "onLevelChanged"));

		// newLevel refills the maze and moves on to the next bonus item and level definition;
		// reset goes back to cherries and level one.
		world.newLevel();
		assertEquals(0, world.getCurrentPellets());
		assertTrue(world.isPellet(12, 23));
		assertEquals(BonusItem.STRAWBERRY, world.getCurrentBonusItem());
		assertEquals(4, world.getCurrentLevelDef().getUpToLevel());

		world.reset();
		assertEquals(BonusItem.CHERRIES, world.getCurrentBonusItem());
		assertEquals(1, world.getCurrentLevelDef().getUpToLevel());
	}

	@Test
	public void aLifeIsAddedOncePast10000Points() {
		// Reaching exactly 10000 adds no life. By 20010 one life has been added, with one
		// onExtraLife, not two.
		world.getPacman().addPoints(10000);
		assertEquals(3, world.getPacman().getLives());

		world.getPacman().addPoints(10);
		world.getPacman().addPoints(10000);
		assertEquals(4, world.getPacman().getLives());
		assertEquals(1, Collections.frequency(events, "onExtraLife"));
	}

	@Test
	public void aNormalGhostKillsPacmanWhoRevivesAtTheStartAndGameOverComesOnceLivesAreGone() {
		Ghost red = ghost(GhostType.RED);
		// Pink is put on red's tile, so two ghosts touch Pacman in the same tick, yet only one
		// life and one onDeath follow.
		put(ghost(GhostType.PINK), red.getTileX(), red.getTileY());
		meet(red);
		assertEquals(2, world.getPacman().getLives());
		assertEquals(1, Collections.frequency(events, "onDeath"));
		assertEquals(PacmanState.DEAD, world.getPacman().getState());

		// Up to 4 seconds of ticks for the revive, after which red is back near x 104.
		for (int i = 0; i < 60 * 4 && world.getPacman().getState() == PacmanState.DEAD; i++) {
			world.step(TICK);
		}
		assertEquals(PacmanState.NORMAL, world.getPacman().getState());
		assertEquals(104, red.getX(), 1);
		assertTrue(events.containsAll(List.of("onDeath", "onRevive")));

		// With no lives, two meets send onGameOver only once, and lives stay at 0.
		world.getPacman().setLives(0);
		meet(red);
		meet(red);
		assertEquals(0, world.getPacman().getLives());
		assertEquals(1, Collections.frequency(events, "onGameOver"));
	}
}
