package com.valtenix.zappypmt.model;

import com.valtenix.zappypmt.model.tile.Tile;
import com.valtenix.zappypmt.model.tile.TileUtil;

/**
 * Position is in pixels; tile indices come from TileUtil.toTile, and World answers wall and door
 * queries per tile.
 */
public abstract class MovableEntity {

	private World world;
	/**
	 * Direcci\ufffdn del fantasma. Esta direcci\ufffdn es el punto de referencia para 
	 * saber hacia donde estabas dirigi\ufffdndose si no existe path hacia el target (fantasmas en casa)
	 * 
	 * TODO: Replantear atributo o llamarlo de otra forma
	 */
	private MovementDirection direction;
	
	/**
	 * Posici\ufffdn del fantasma
	 */
	private float x;
	private float y;

	public MovableEntity(World world) {
		this.setWorld(world);
	}
	
	public MovableEntity(World world, float x, float y) {
		this.setWorld(world);
		this.setX(x);
		this.setY(y);
	}
	
	public abstract float getCurrentSpeed();
	
	/*
	 * Enginyat
	 */
	/**
	 * Movimiento del fantasma
	 */
	public void step(float step) {
		// Pixels per second are world speed times this entity's factor, e.g. 48 * 0.8 = 38.4, so a
		// 1/30 s step moves 1.28 px.
		float currentSpeed = getWorld().getCurrentSpeed() * getCurrentSpeed();
		
		// With no direction the entity stays where it is.
		if (getDirection() != null) {
			float increment = currentSpeed * step;
			if (getDirection().equals(MovementDirection.LEFT)) {
				// The wall probe looks half a tile beyond the move; that half tile is removed again
				// when the position is stored.
				float newX = getX() - increment - World.MID_TILE;
				if (newX < 0) {
					// fila del tunel
					if (getTileY() == 14) {
						setX((World.TILES_COLS - 1) * World.TILE_SIZE);
					}
				} else if (!getWorld().isWall(TileUtil.toTile(newX), getTileY())) {
					setX(newX + World.MID_TILE);
				} else {
					// Blocked: snap back to the start of the current tile.
					setX(getTileX() * World.TILE_SIZE);
				}
				// Moving horizontally re-aligns y to the current row, and vertical moves re-align
				// x the same way.
				setY(TileUtil.toCoord(getTileY()));
			} else if (getDirection().equals(MovementDirection.RIGHT)) {
				float newX = getX() + increment + World.MID_TILE;
				if (newX > (World.TILES_COLS - 1) * World.TILE_SIZE) {
					// fila del tunel
					if (getTileY() == 14) {
						setX(0);
					}
				} else if (!getWorld().isWall(TileUtil.toTile(newX), getTileY())) {
					setX(newX - World.MID_TILE);
				} else {
					setX(getTileX() * World.TILE_SIZE);
				}
				setY(TileUtil.toCoord(getTileY()));
			} else if (getDirection().equals(MovementDirection.UP)) {
				float newY = getY() - increment - World.MID_TILE;
				if (!getWorld().isWall(getTileX(), TileUtil.toTile(newY))) {
					setY(newY + World.MID_TILE);
				} else {
					setY(getTileY() * World.TILE_SIZE);
				}
				setX(TileUtil.toCoord(getTileX()));
			} else if (getDirection().equals(MovementDirection.DOWN)) {
				float newY = getY() + increment + World.MID_TILE;
				if (!getWorld().isWall(getTileX(), TileUtil.toTile(newY))) {
					setY(newY - World.MID_TILE);
				} else {
					setY(getTileY() * World.TILE_SIZE);
				}
				setX(TileUtil.toCoord(getTileX()));
			}
		}
		
	}

	/**
	 * Devuelve si la posici\ufffdn de pacman del fantasma puede moverse en la
	 * direcci\ufffdn indicada
	 */
	public boolean canMove(MovementDirection direction) {
		// A null direction is never movable. World reports off-map tiles as neither wall nor door,
		// so they count as open.
		if (direction == MovementDirection.UP) {
			return isValidTile(getTileX(), getTileY() - 1);
		} else if (direction == MovementDirection.DOWN) {
			return isValidTile(getTileX(), getTileY() + 1);
		} else if (direction == MovementDirection.LEFT) {
			return isValidTile(getTileX() - 1, getTileY());
		} else if (direction == MovementDirection.RIGHT) {
			return isValidTile(getTileX() + 1, getTileY());
		}

		return false;
	}

	/**
	 * Indica si una posici\ufffdn esta dentro de las dimensiones del laberinto.
	 */
	protected boolean inMap(int x, int y) {
		return x >= 0 && y >= 0 && x < World.TILES_COLS
				&& y < World.TILES_ROWS;
	}

	/**
	 * Indica si una posici\ufffdn es una casilla valida v\ufffdlida
	 */
	protected boolean isValidTile(int tileX, int tileY) {
		return !getWorld().isWall(tileX, tileY) && !getWorld().isDoor(tileX, tileY);
	}

	public boolean isDecisionPoint() {
		// Corridors and corners leave two open directions; three or more means a junction.
		return getPossibleDirections() > 2;
	}

	public int getPossibleDirections() {
		int ret = 0;

		ret += canMove(MovementDirection.UP) ? 1 : 0;
		ret += canMove(MovementDirection.DOWN) ? 1 : 0;
		ret += canMove(MovementDirection.LEFT) ? 1 : 0;
		ret += canMove(MovementDirection.RIGHT) ? 1 : 0;

		return ret;
	}

	//TODO No deberia pasar nunca
	/**
	 * Indica si una direcci\ufffdn es inversa de otra
	 * 
	 * @param direction
	 *            Direcci\ufffdn
	 */
	public boolean isReverse(MovementDirection direction) {
		return isReverse(getDirection(), direction);
	}
	
	//TODO No deberia pasar nunca
	public boolean isReverse(MovementDirection ghostDirection,
			MovementDirection direction) {
		// False whenever either direction is null, since the reverse of null is null.
		return direction == getReverseDirection(ghostDirection) && direction != null;
	}
	
	//TODO No deberia pasar nunca
	public MovementDirection getReverseDirection(
			MovementDirection direction) {
		return (direction == MovementDirection.UP) ? MovementDirection.DOWN
				: (direction == MovementDirection.DOWN) ? MovementDirection.UP
						: (direction == MovementDirection.LEFT) ? MovementDirection.RIGHT
								: (direction == MovementDirection.RIGHT) ? MovementDirection.LEFT
										: null;
	}

    /**
     * Devolvemos la siguiente direcci\ufffdn
     * Cuando el fantasma se encuentra en una cuadia y no puede continuar en la misma direcci\ufffdn
     */
	public MovementDirection getNextDirection(MovementDirection direction) {
		// Turns clockwise: UP, RIGHT, DOWN, LEFT.
		return (direction == MovementDirection.UP) ? MovementDirection.RIGHT
				: (direction == MovementDirection.RIGHT) ? MovementDirection.DOWN
						: (direction == MovementDirection.DOWN) ? MovementDirection.LEFT
								: (direction == MovementDirection.LEFT) ? MovementDirection.UP
										: null;
	}
	
    public MovementDirection getNextValidDirection(MovementDirection direction) {
 		// Starts from the given direction and turns clockwise until one can be taken; a null
 		// direction returns null.
 		MovementDirection ret = direction;
 		
 		while (ret != null && !canMove(ret))
 			ret = getNextDirection(ret);
 		
 		return ret;
     }
    
	/**
	 * Indica si dos posiciones estan en el mismo tile
	 */
	public boolean areCentersInSameTile(MovableEntity movableEntity) {
		return getCurrentTile().areCentersInSameTile(movableEntity.getCurrentTile());
	}

	public Tile getCurrentTile() {
		return new Tile(getX(), getY());
	}
	
	public Tile getNextTile(MovementDirection direction, int n) {
		return getNextTile(getX(), getY(), direction, n);
	}
	
	public Tile getNextTile(float x, float y, MovementDirection direction, int n) {
		// Moves n tiles ahead in pixels; a null direction yields the current position.
		return (direction == MovementDirection.UP) ? new Tile(x, y - n * World.TILE_SIZE)
				: (direction == MovementDirection.DOWN) ? new Tile(x, y + n * World.TILE_SIZE)
						: (direction == MovementDirection.LEFT) ? new Tile(x - n * World.TILE_SIZE, y)
								: (direction == MovementDirection.RIGHT) ? new Tile(x + n * World.TILE_SIZE, y)
										: new Tile(x, y);
	}
	
	public int getTileX() {
		return TileUtil.toTile(getX());
	}

	public int getTileY() {
		return TileUtil.toTile(getY());
	}
	
	/*
	 * Acces
	 */
	public World getWorld() {
		return world;
	}

	public void setWorld(World world) {
		this.world = world;
	}

	public MovementDirection getDirection() {
		return direction;
	}

	public void setDirection(MovementDirection direction) {
		this.direction = direction;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}
	
}
