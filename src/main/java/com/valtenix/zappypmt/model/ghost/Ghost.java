/*
 * Shared movement and state logic for the ghost kinds, advanced once per frame through step. Each
 * frame, step snaps the ghost back to the last valid tile if it strays, updates its home and life
 * state, and picks a target: the outside tile, the home tile, a random tile while frightened, or
 * the subclass's scatter or chase tile. On entering a new tile it turns toward the neighbour
 * nearest that target before MovableEntity moves it. Subclasses supply the start position and the
 * target and scatter tiles; powerUp, die and setGhostMode change state from outside or force a
 * reversal.
 */
package com.valtenix.zappypmt.model.ghost;

import com.valtenix.zappypmt.model.MovableEntity;
import com.valtenix.zappypmt.model.MovementDirection;
import com.valtenix.zappypmt.model.World;
import com.valtenix.zappypmt.model.tile.Tile;
import com.valtenix.zappypmt.model.tile.TileUtil;

import java.util.Random;

public abstract class Ghost extends MovableEntity {
	/**
	 * Static, so every ghost draws from one sequence; resetRandomGenerator reseeds it so
	 * frightened wandering repeats the same way.
	 */
	private static Random randomGenerator = new Random();

	/**
	 * Tile-aligned position from the last frame spent on a valid, in-map tile; step moves the
	 * ghost back here when it strays.
	 */
	private Tile previousTile;

	private Tile randomTile;

	/**
	 * Tile column, row and direction captured by updatePreviousTile at the last turn decision;
	 * isSameTile and isReverse compare against them.
	 */
	private int previousTileX;

	private int previousTileY;

	private MovementDirection previousTileDirection;

	private GhostMode ghostMode;

	private GhostState state;

	private GhostHomeState ghostHomeState;

	/**
	 * Frame time accumulated since powerUp, compared with the level's vulnerable time and total
	 * power-up time to move from VULNERABLE to BLINKING to NORMAL.
	 */
	private float timeSincePowerUp;

	public Ghost(World world) {
		super(world);
		// Mode is set before state, so state is still null here and setGhostMode does not reverse
		// the ghost during construction.
		setGhostMode(GhostMode.SCATTER);
		setState(GhostState.NORMAL);
		moveToInitPosition();
		updatePreviousTile();
	}

    public Tile getHomeTile() {
        return new Tile(TileUtil.toCoord(13), TileUtil.toCoord(14));
    }

    public Tile getOutsideTile() {
        return new Tile(TileUtil.toCoord(14), TileUtil.toCoord(11));
    }

    public abstract Tile getScatterTile();

	public abstract Tile getTargetTile();

	public abstract GhostType getType();

	public abstract void moveToInitPosition();

	public float getCurrentSpeed() {
		// Checks run in order: dead (ghost speed times 1.5, e.g. 0.8 gives 1.2) beats tunnel,
		// tunnel beats normal, and any other state uses the fright speed.
		return getState() == GhostState.DEAD ? getWorld().getCurrentLevelDef().getGhostSpeed() * 1.5f : isTunnel() ? getWorld().getCurrentLevelDef().getGhostTunnelSpeed()
				: getState() == GhostState.NORMAL ? getWorld().getCurrentLevelDef().getGhostSpeed() : getWorld().getCurrentLevelDef().getGhostFrightSpeed();
	}

	public void step(float drawInterval) {
		Tile targetTile = null;
		float distance = 10000;
		// Check if we are outside the allowed movement area, and if any, move to a valid tile and update direction
		if ((!isValidTile(getTileX(), getTileY()) || !inMap(getTileX(), getTileY())) && previousTile != null) {
			setX(previousTile.getX());
			setY(previousTile.getY());
			setDirection(getNextValidDirection(getDirection()));
		}
		// Otherwise remember the last valid tile
		else if (isValidTile(getTileX(), getTileY()) && inMap(getTileX(), getTileY())) {
			previousTile = new Tile(TileUtil.adjustTile(getX()), TileUtil.adjustTile(getY()));
		}
		// A dead ghost that reaches the home tile revives and heads straight back out.
		if (getState() == GhostState.DEAD && getCurrentTile().isSameTile(getHomeTile())) {
			setGhostHomeState(GhostHomeState.LEAVING_HOME);
			setState(GhostState.NORMAL);
		}
		if (isAtHome()) {
			// Movement inside the house
			if (getDirection() == MovementDirection.UP && getY() <= 108) {
				setDirection(MovementDirection.DOWN);
			} else if (getDirection() == MovementDirection.DOWN && getY() >= 116) {
				setDirection(MovementDirection.UP);
			}
			// Perform the actual movement
			super.step(drawInterval);
		} else {
			if (isLeavingHome()) {
				if (getCurrentTile().isSameTile(getOutsideTile())) {
					setGhostHomeState(GhostHomeState.OUTSIDE);
				}
				targetTile = getOutsideTile();
			} else if (getState() == GhostState.DEAD && !getCurrentTile().isSameTile(getHomeTile())) {
				targetTile = getHomeTile();
			} else if (isFrightened() && timeSincePowerUp < getWorld().getCurrentLevelDef().getPowerUpTime()) {
				timeSincePowerUp += drawInterval;
				// At a decision point, pick a new random target
				if (isDecisionPoint()) {
					randomTile = getRandomTile();
				}
				// powerUp already set randomTile, so it is non-null even before the first decision
				// point.
				targetTile = randomTile;
				// The VULNERABLE check makes the switch to BLINKING and the world notification
				// happen once per power-up.
				if (timeSincePowerUp > getWorld().getCurrentLevelDef().getVulnerableTime() && getState() == GhostState.VULNERABLE) {
					setState(GhostState.BLINKING);
					getWorld().notifyBlinking();
				}
			} else {
				if (getState() != GhostState.NORMAL) {
					setState(GhostState.NORMAL);
				}
				// Scatter or chase mode
				if (getGhostMode() == GhostMode.SCATTER) {
					targetTile = getScatterTile();
				} else if (getGhostMode() == GhostMode.CHASE) {
					targetTile = getTargetTile();
				}
			}
			// When entering a new tile, move towards the neighbour closest to the target
			if (!isSameTile() || getDirection() == null) {
				MovementDirection newDirection = null;
				// UP
				if (canMove(MovementDirection.UP) && !isReverse(MovementDirection.UP) && distanceTo(targetTile, MovementDirection.UP) < distance) {
					distance = distanceTo(targetTile, MovementDirection.UP);
					newDirection = MovementDirection.UP;
				}
				// DOWN
				if (canMove(MovementDirection.DOWN) && !isReverse(MovementDirection.DOWN) && distanceTo(targetTile, MovementDirection.DOWN) < distance) {
					distance = distanceTo(targetTile, MovementDirection.DOWN);
					newDirection = MovementDirection.DOWN;
				}
				// LEFT
				if (canMove(MovementDirection.LEFT) && !isReverse(MovementDirection.LEFT) && distanceTo(targetTile, MovementDirection.LEFT) < distance) {
					distance = distanceTo(targetTile, MovementDirection.LEFT);
					newDirection = MovementDirection.LEFT;
				}
				// RIGHT
				if (canMove(MovementDirection.RIGHT) && !isReverse(MovementDirection.RIGHT) && distanceTo(targetTile, MovementDirection.RIGHT) < distance) {
					distance = distanceTo(targetTile, MovementDirection.RIGHT);
					newDirection = MovementDirection.RIGHT;
				}
				// If no valid movement, perform the next valid one
				if (newDirection == null) {
					newDirection = getNextValidDirection(getDirection());
				}
				// Recorded before setDirection, so previousTileDirection holds the direction the
				// ghost arrived with, and isReverse can forbid turning back against it.
				updatePreviousTile();
				setDirection(newDirection);
			}
			// Perform the actual movement
			super.step(drawInterval);
		}
	}

	public boolean isFrightened() {
		return getState() == GhostState.VULNERABLE || getState() == GhostState.BLINKING;
	}

	public boolean isVulnerable() {
		return getState() == GhostState.VULNERABLE;
	}

	public boolean isBlinking() {
		return getState() == GhostState.BLINKING;
	}

	public boolean isNormal() {
		return getState() == GhostState.NORMAL;
	}

	public boolean isDead() {
		return getState() == GhostState.DEAD;
	}

	public void die() {
		setState(GhostState.DEAD);
	}

	public void powerUp() {
		// Dead ghosts, and ghosts at home or leaving home, ignore the power-up.
		if (!isDead() && isOutside()) {
			reverseDirection();
			setState(GhostState.VULNERABLE);
			timeSincePowerUp = 0;
			randomTile = getRandomTile();
		}
	}

	public void reverseDirection() {
		// Starts from the opposite direction and rotates with getNextDirection until a movable one
		// is found; a null direction stays null.
		MovementDirection next = getReverseDirection(getDirection());
		while (next != null && !canMove(next)) {
			next = getNextDirection(next);
		}
		setDirection(next);
	}

	protected boolean isValidTile(int x, int y) {
		// While leaving home or dead, only walls block, which can admit tiles that the inherited
		// check refuses.
		return isLeavingHome() || isDead() ? !getWorld().isWall(x, y) : super.isValidTile(x, y);
	}

	@Override
	public boolean isReverse(MovementDirection direction) {
		// Also forbids reversing the direction recorded at the last decision, not only the current
		// one.
		return super.isReverse(direction) || super.isReverse(previousTileDirection, direction);
	}

	public float distanceTo(Tile tile) {
		return distance(getX(), getY(), tile.getX(), tile.getY());
	}

	/**
	 * Euclidean distance to the target, measured from the point one tile away in movedTo; a null
	 * movedTo measures from the current position.
	 */
	public float distanceTo(Tile tile, MovementDirection movedTo) {
		float diffX = 0;
		float diffY = 0;
		if (movedTo == MovementDirection.UP) {
			diffY = -World.TILE_SIZE;
		} else if (movedTo == MovementDirection.DOWN) {
			diffY = World.TILE_SIZE;
		} else if (movedTo == MovementDirection.LEFT) {
			diffX = -World.TILE_SIZE;
		} else if (movedTo == MovementDirection.RIGHT) {
			diffX = World.TILE_SIZE;
		}
		return distance(getX() + diffX, getY() + diffY, tile.getX(), tile.getY());
	}

	public float distance(float x1, float y1, float x2, float y2) {
		return (float) Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
	}

	public static void resetRandomGenerator() {
		// Fixed seed 0, so the same sequence of random tiles follows each reset.
		randomGenerator = new Random(0);
	}

	protected Tile getRandomTile() {
		// nextFloat lies in [0,1), so truncation gives a column from 0 to TILES_COLS - 1 and a row
		// from 0 to TILES_ROWS - 1.
		return new Tile(TileUtil.toCoord((int) (randomGenerator.nextFloat() * World.TILES_COLS)), TileUtil.toCoord((int) (randomGenerator.nextFloat() * World.TILES_ROWS)));
	}

	protected boolean isSameTile() {
		return TileUtil.toTile(getX()) == previousTileX && TileUtil.toTile(getY()) == previousTileY;
	}

	protected void updatePreviousTile() {
		previousTileX = TileUtil.toTile(getX());
		previousTileY = TileUtil.toTile(getY());
		previousTileDirection = getDirection();
	}

	public boolean isTunnel() {
		// Row 14, in columns 0 to 5 or in column 23 and above.
		return getTileY() == 14 && (getTileX() < 6 || getTileX() > 22);
	}

	public boolean isAtHome() {
		return getGhostHomeState() == GhostHomeState.AT_HOME;
	}

	public boolean isLeavingHome() {
		return getGhostHomeState() == GhostHomeState.LEAVING_HOME;
	}

	public boolean isOutside() {
		return getGhostHomeState() == GhostHomeState.OUTSIDE;
	}

	public GhostMode getGhostMode() {
		return ghostMode;
	}

	public void setGhostMode(GhostMode ghostMode) {
		this.ghostMode = ghostMode;
		// If setting new ghost mode, make the ghost go reverse if it is normal and outside home
		if (getState() == GhostState.NORMAL && isOutside()) {
			reverseDirection();
		}
	}

	public GhostState getState() {
		return state;
	}

	public void setState(GhostState state) {
		this.state = state;
	}

	public GhostHomeState getGhostHomeState() {
		return ghostHomeState;
	}

	public void setGhostHomeState(GhostHomeState ghostHomeState) {
		this.ghostHomeState = ghostHomeState;
	}

}
