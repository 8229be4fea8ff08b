/*
 * Central game model: it owns the tile grid read from maze.properties, Pac-Man, the four ghosts
 * and the per-level definitions. step is called with elapsed time. It moves Pac-Man, handles
 * pellets, power pellets and the bonus item, advances the ghost mode schedule, and steps the
 * ghosts. It resolves collisions and reports each event to the WorldListener. step calls the
 * listener without a null check, so setWorldListener must come before the first step. newLevel
 * reloads the maze and ghosts, and reset restarts the whole game.
 */
package com.valtenix.zappypmt.model;

import android.util.Log;

import com.valtenix.zappypmt.model.config.LevelDef;
import com.valtenix.zappypmt.model.ghost.BlueGhost;
import com.valtenix.zappypmt.model.ghost.Ghost;
import com.valtenix.zappypmt.model.ghost.GhostState;
import com.valtenix.zappypmt.model.ghost.OrangeGhost;
import com.valtenix.zappypmt.model.ghost.PinkGhost;
import com.valtenix.zappypmt.model.ghost.RedGhost;
import com.valtenix.zappypmt.model.tile.Tile;
import com.valtenix.zappypmt.model.tile.TileType;
import com.valtenix.zappypmt.model.tile.TileUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Punto central de todo, donde se controla todo el programa.<br><br>
 * 
 * Controla el movimiento de pacman y los fantasmas.<br>
 */
public class World {
	
	public static final int PELLET_POINTS = 10; 
	public static final int POWER_UP_POINTS = 50; 
	public static final int TILES_ROWS = 31;
	public static final int TILES_COLS = 28;
	public static final int TILE_SIZE = 8;
	public static final int MID_TILE = TILE_SIZE / 2;
	/**
	 * Base movement speed per unit of step time, scaled by getCurrentSpeed's pellet coefficient
	 * and by each entity's own factor.
	 */
	public static final float SPEED = 48;
	
	/**
	 * Fixed tile where the bonus item shows: column 13, row 16, shifted half a tile down.
	 */
	public static final Tile BONUS_ITEM_TILE = new Tile(TileUtil.toCoord(13),
			TileUtil.toCoord(16) + MID_TILE);

	/**
	 * Longer frame gaps are capped, e.g. 48 * 1.0 / 30 = 1.6 pixels per step at factor 1, so each
	 * move stays a small part of an 8-pixel tile.
	 */
	public static final float MAX_STEP = 1f / 30f;
	public static final float BONUS_ITEM_TIME = 9.5f;
	
	private Pacman pacman;
	private List<Ghost> ghosts;
	private Tile tiles[][];
	/**
	 * Index into the level definition's mode schedule, advanced by step when its time runs out.
	 */
	private int ghostMode;
	private float ghostModeTime;
	/**
	 * Ghosts eaten since the last power pellet; doubles the reward per ghost.
	 */
	private int eatenGhosts;
	/**
	 * Set when a ghost is eaten; cleared once no ghost is dead, after onAllEatenGhostsAtHome is
	 * sent.
	 */
	private boolean notifyAllGhostsAtHome;
	/**
	 * Lets onGameOver fire only once per reset.
	 */
	private boolean notifyGameOver;
	/**
	 * Raised through notifyBlinking() during a step and cleared at each step start, so
	 * onGhostsBlinking fires at most once per step.
	 */
	private boolean notifyBlinking;
	private boolean bonusItemVisible;
	private float bonusItemTime;
	
	private int currentLevel;
	/**
	 * Pellets eaten this level; drives bonus item timing, the speed coefficient and the level-end
	 * notice.
	 */
	private int currentPellets;
	
	private int currentLevelDefIdx;
	private List<LevelDef> levelDefs;
	private WorldListener worldListener;
	
	/**
	 * Level definitions must exist before reset, because newLevel reads getCurrentLevelDef.
	 */
	public World() {
		initLevels();
		
		reset();
	}
	
	/**
	 * Realiza un paso en el juego, controla las colisiones entre pacman y los 4 fantasmas
	 */
	public void step(float step) {
		if (step > MAX_STEP)
			step = MAX_STEP;
		
		pacman.step(step);
		// Checked on Pac-Man's tile after he moves; the tile is emptied so each pellet counts
		// once.
		if (isPellet(getPacman().getTileX(), getPacman().getTileY())) {
			currentPellets++;
			getPacman().addPoints(PELLET_POINTS);
			setTileType(getPacman().getTileX(), getPacman().getTileY(), TileType.EMPTY);
			
			worldListener.onPellet(getTile(getPacman().getTileX(), getPacman().getTileY()));
			// Fixed pellet counts: 70 and 170 show the bonus item and restart its timer; 200 to
			// 230 report 240 minus the count eaten; 240 only notifies the listener, and newLevel
			// is left to the caller.
			if (currentPellets == 70) {
				bonusItemTime = 0;
				bonusItemVisible = true;
				worldListener.onBonusItemShown(BONUS_ITEM_TILE, getCurrentBonusItem());
			} else if (currentPellets == 170) {
				bonusItemTime = 0;
				bonusItemVisible = true;
				worldListener.onBonusItemShown(BONUS_ITEM_TILE, getCurrentBonusItem());
			} else if (currentPellets == 200) {
				worldListener.onRemainingPellets(40);
			} else if (currentPellets == 210) {
				worldListener.onRemainingPellets(30);
			} else if (currentPellets == 220) {
				worldListener.onRemainingPellets(20);
			} else if (currentPellets == 230) {
				worldListener.onRemainingPellets(10);
			} else if (currentPellets == 240) {
				worldListener.onLevelChanged(currentLevel, getCurrentLevelDef());
			}
		} else if (isPower(getPacman().getTileX(), getPacman().getTileY())) {
			// A power pellet always resets the ghost chain and gives 50 points; Pac-Man and the
			// ghosts power up only when the level enables it.
			eatenGhosts = 0;
			getPacman().addPoints(POWER_UP_POINTS);
			setTileType(getPacman().getTileX(), getPacman().getTileY(), TileType.EMPTY);
			
			if (getCurrentLevelDef().isFrigthMode()) {
				getPacman().powerUp();
				for (Ghost ghost : getGhosts()) {
					ghost.powerUp();  
				}
				
				worldListener.onPower(getPacman().getCurrentTile());
			}
		}
		
		// The bonus expires after BONUS_ITEM_TIME (9.5) of step time; until then, entering its
		// tile eats it.
		if (bonusItemVisible) {
			bonusItemTime += step;
			if (bonusItemTime > BONUS_ITEM_TIME) {
				bonusItemVisible = false;
				worldListener.onBonusItemExpired(BONUS_ITEM_TILE, getCurrentBonusItem());
			} else if (pacman.getCurrentTile().isSameTile(BONUS_ITEM_TILE)) {
				BonusItem bonusItem = getCurrentBonusItem();
				bonusItemVisible = false;
				pacman.addPoints(bonusItem.getPoints());
				worldListener.onBonusItemEaten(BONUS_ITEM_TILE, bonusItem);
			}
		}
		
		notifyBlinking = false;
		ghostModeTime += step;
		// The mode timer keeps running during a power-up, but the mode advances only after it
		// ends, at most one mode per step; changeGhostMode then resets the timer.
		if (ghostModeTime > getCurrentLevelDef().getTime(ghostMode) && getPacman().getState() != PacmanState.POWERUP) {
			ghostMode++;
			changeGhostMode();
		}
		
		// While Pac-Man is dead, ghosts neither move nor collide.
		if (getPacman().getState() != PacmanState.DEAD) {
			boolean deadGhosts = false;
			for (Ghost ghost : getGhosts()) {
				ghost.step(step);
				
				// Each ghost is tested right after its own step; DEAD is rechecked because an
				// earlier ghost in this loop may already have killed Pac-Man.
				if (pacman.areCentersInSameTile(ghost) && getPacman().getState() != PacmanState.DEAD) {
					if (getPacman().getState() == PacmanState.POWERUP && ghost.isFrightened()) {
						// Reward doubles per ghost: 200, 400, 800, then 1600 for the fourth.
						long ghostPoints = 200 * Math.round(Math.pow(2, eatenGhosts));
						eatenGhosts++;
						ghost.die();
						getPacman().addPoints(ghostPoints);
						
						worldListener.onGhostEaten(ghost.getCurrentTile(), ghost, ghostPoints);
				
						notifyAllGhostsAtHome = true;
						
						if (eatenGhosts == 4) {
							pacman.powerEnd();
						}
					} else if (ghost.isNormal()) {
						// With lives left Pac-Man dies and every ghost returns to NORMAL; with 0
						// lives the hit only sends game over, once.
						if (getPacman().getLives() > 0) {
							worldListener.onDeath(getPacman().getCurrentTile());
							getPacman().die();
							for (Ghost g : getGhosts()) {
								g.setState(GhostState.NORMAL);
							}
							
							bonusItemVisible = false;
						} else {
							if (notifyGameOver) {
								worldListener.onGameOver();
								notifyGameOver = false;
							}
						}
					}
				}
				
				// Any ghost still dead delays the all-home notice until every eaten ghost has
				// recovered.
				deadGhosts = deadGhosts || ghost.isDead();
			}
			
			if (notifyAllGhostsAtHome && !deadGhosts) {
				worldListener.onAllEatenGhostsAtHome();
				notifyAllGhostsAtHome = false;
			}
		}
		
		if (notifyBlinking) {
			worldListener.onGhostsBlinking();
		}
	}
	
	/**
	 * The level counter rises before the definition is read; one definition advance per call
	 * assumes consecutive levels. Example: bounds 1, 4, 20, 1000 give level 2 index 1. Reloading
	 * the maze restores every pellet, new ghosts are built and mode 0 is applied.
	 */
	public void newLevel() {
		pacman.newLevel();
		
		currentLevel++;
		currentPellets = 0;
		ghostMode = 0;
		bonusItemVisible = false;
		
		if (getCurrentLevelDef().getUpToLevel() < currentLevel) {
			currentLevelDefIdx++;
		}
		
		loadMaze();
		initGhosts();
		changeGhostMode();
	}
	
	public void initGhosts() {
		// The red ghost is created first because the blue ghost takes it as an argument.
		RedGhost redGhost = new RedGhost(this);
		ghosts = new ArrayList<Ghost>();
		ghosts.add(redGhost);
		ghosts.add(new BlueGhost(this, redGhost));
		ghosts.add(new OrangeGhost(this));
		ghosts.add(new PinkGhost(this));
	}
	
	/**
	 * Level 0 becomes 1 in newLevel; a new Pacman brings back 3 lives and 0 points.
	 */
	public void reset() {
		currentLevel = 0;
		currentLevelDefIdx = 0;
		
		notifyGameOver = true;
		
		pacman = new Pacman(this);
		newLevel();
	}
	
	public void onPowerEnd(Tile tile) {
		getWorldListener().onPowerEnd(tile);
	}
	
	/**
	 * Puts Pac-Man and every ghost back at their start before telling the listener.
	 */
	public void onRevive(Tile tile) {
		getPacman().moveToInit();
		
		for (Ghost ghost : getGhosts()) {
			ghost.moveToInitPosition();
		}
		
		getWorldListener().onRevive(tile);
	}
	
	/**
	 * First item whose bound is at or above the level, e.g. level 3 gives PEACH (bound 4); past
	 * level 1000 it returns null.
	 */
	public BonusItem getCurrentBonusItem() {
		for (BonusItem bonusItem : BonusItem.values()) {
			if (bonusItem.getUpToLevel() >= currentLevel) {
				return bonusItem;
			}
		}
		
		return null;
	}
	
	/**
	 * Example: at 215 pellets the coefficient is 1.15, giving 48 * 1.15 = 55.2.
	 */
	public float getCurrentSpeed() {
		float coef = currentPellets < 200 ? 1.0f : currentPellets < 210
			? 1.1f : currentPellets < 220
			? 1.15f : currentPellets < 230
			? 1.2f : 1.25f;

		return SPEED * coef;
	}
	
	/**
	 * Cambio en el modo de juego, puede ser modo chase o scatter<br>
	 * Cada nivel tiene un patr\ufffdn determinado y hay un momento donde los cuatro fantasmas
	 * entran en modo frighted
	 */
	
	protected void changeGhostMode() {
		// Resets the mode timer and gives every ghost the same mode from the schedule.
		ghostModeTime = 0;
		for (Ghost ghost : getGhosts()) {
			ghost.setGhostMode(getCurrentLevelDef().getMode(ghostMode));			
		}
	}
	
	
	/**
	 * Cada nivel tiene un patr\ufffdn de comportamiento
	 * 
	 * En este caso solo hay 4 tipos de comportamiento
	 */
	
	protected void initLevels() {
		// The first argument of each entry is read by newLevel as the last level it covers;
		// entries must ascend, since the index only moves forward.
		currentLevelDefIdx = 0;
		levelDefs = new ArrayList<LevelDef>();
		// Fills the different levels of the game.
		levelDefs.add(new LevelDef(1, true, 7, 20, 7, 20, 5, 20, 5, .8f, .9f, .75f, .5f, .4f, 6, 5));
		levelDefs.add(new LevelDef(4, true, 7, 20, 7, 20, 5, 1033, 1f/60f, .9f, .95f, .85f, .55f, .45f, 4, 4));
		levelDefs.add(new LevelDef(20, true, 7, 20, 7, 20, 5, 1037, 1f/60f, 1f, 1f, .95f, .6f, .5f, 2, 3));
		levelDefs.add(new LevelDef(1000, false, 7, 20, 7, 20, 5, 1037, 1f/60f, .9f, 1f, .95f, 1f, .5f, 1, 2));
	}
	
	/**
	 * Carga el mapa desde maze.properties, un caracter por casilla
	 */
	protected void loadMaze() {
		String line;
		int row = 0;
		
		try {
			// A new grid each call, one character per tile and one text line per row. Blank lines
			// still use up a row. A line over 28 characters or more than 31 rows overflows the
			// array, and that error is rethrown as a RuntimeException.
			tiles = new Tile[TILES_ROWS][TILES_COLS];
			InputStreamReader inputStreamReader = new InputStreamReader(
					getClass().getResourceAsStream("maze.properties"));
			BufferedReader bufferedReader = new BufferedReader(
					inputStreamReader);
			while ((line = bufferedReader.readLine()) != null) {
				if (!line.trim().equals("")) {
					for (int col = 0; col < line.length(); col++) {
						tiles[row][col] = new Tile(TileUtil.toCoord(col),
								TileUtil.toCoord(row), line.substring(col, col + 1));
						if (tiles[row][col] == null) {
							throw new RuntimeException("La posici\ufffdn x: " + col
									+ " - y: " + row + " no es valida");
						}
					}
				}
				row++;
			}
			bufferedReader.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public boolean isWall(int x, int y) {
		return isTileType(x, y, TileType.WALL);
	}
	
	public boolean isEmpty(int x, int y) {
		return isTileType(x, y, TileType.EMPTY);
	}
	
	public boolean isPellet(int x, int y) {
		return isTileType(x, y, TileType.PELLET);
	}
	
	public boolean isPower(int x, int y) {
		return isTileType(x, y, TileType.POWER);
	}
	
	public boolean isLair(int x, int y) {
		return isTileType(x, y, TileType.LAIR);
	}
	
	public boolean isDoor(int x, int y) {
		return isTileType(x, y, TileType.DOOR);
	}
	
	/**
	 * Off-grid coordinates log a warning and return false, so they count as neither wall nor door.
	 */
	public boolean isTileType(int x, int y, TileType tileType) {
		if (validPosition(x, y)) {
			return getTiles()[y][x].getTileType().equals(tileType);
		} else {
			Log.w("isTileType - Not valid position", "x: " + x + " - y: " + y + " - type: " + tileType);
			return false;
		}
	}
	
	/**
	 * Off-grid writes are logged and ignored.
	 */
	public void setTileType(int x, int y, TileType tileType) {
		if (validPosition(x, y)) {
			getTiles()[y][x].setTileType(tileType);
		} else {
			Log.w("setTileType - Not valid position", "x: " + x + " - y: " + y + " - type: " + tileType);
		}
	}
	
	/**
	 * Devuelve el tile.
	 * 
	 * @param x Coordenada X
	 * @param y Coordenada Y
	 * @return Tile
	 */
	
	public Tile getTile(int x, int y) {
		// Returns null off the grid, which callers such as onPellet receive as is.
		if (validPosition(x, y)) {
			return getTiles()[y][x];
		} else {
			Log.w("getTile - Not valid position", "x: " + x + " - y: " + y);
			return null;
		}
	}
	
	/**
	 * x is the column and y the row; the grid is indexed [y][x].
	 */
	public boolean validPosition(int x, int y) {
		return x >= 0 && y >= 0 && x < TILES_COLS && y < TILES_ROWS;
	}
	
	/**
	 * Called from other objects during step; see the notifyBlinking field.
	 */
	public void notifyBlinking() {
		notifyBlinking = true;
	}
	
	/*
	 * Metodos accesor.
	 */
	
	public Pacman getPacman() {
		return pacman;
	}

	public void setPacman(Pacman pacman) {
		this.pacman = pacman;
	}

	public List<Ghost> getGhosts() {
		return ghosts;
	}

	public void setGhosts(List<Ghost> ghosts) {
		this.ghosts = ghosts;
	}

	public Tile[][] getTiles() {
		return tiles;
	}

	public void setTiles(Tile[][] tiles) {
		this.tiles = tiles;
	}

	/**
	 * Devuelve la definici\ufffdn del nivel actual
	 */
	
	public LevelDef getCurrentLevelDef() {
		// The index only moves forward in newLevel and returns to 0 in reset.
		return levelDefs.get(currentLevelDefIdx);
	}

	public int getCurrentPellets() {
		return currentPellets;
	}
	
	public WorldListener getWorldListener() {
		return worldListener;
	}

	public void setWorldListener(WorldListener worldListener) {
		this.worldListener = worldListener;
	}
	
}
