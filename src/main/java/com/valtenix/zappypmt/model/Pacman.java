/*
 * Pac-Man entity, advanced by World.step through step, which uses the elapsed time since the last
 * step. It holds lives, score and a three-state cycle of NORMAL, POWERUP and DEAD, timed by
 * summing step values. A direction requested by input is stored and applied as soon as the maze
 * allows it. Reviving and power ending are reported back to World, and an extra life goes to the
 * world's listener.
 */
package com.valtenix.zappypmt.model;

/**
 * Clase que representa a Pacman. 
 * 
 * Pacman tiene 3 estados: 
 * - normal: comiendo pildoras y huyendo de los fantasmas
 * - supercharged: despues de comer una gran pildora, se come a los fantasmas!
 * - dying: estado de transici\ufffdn entre 
 * 			supercharged/normal y normal cuando pacman muere.
 */
public class Pacman extends MovableEntity {

	public final static float DEAD_TIME = 3f;
	public final static int EXTRA_LIFE_POINTS = 10000;
	
	private int lives;
	private long points;
	private PacmanState state;
	private MovementDirection nextDirection;
	private float timeSinceDeath;
	private float timeSincePowerUp;
	private boolean moving;
	/**
	 * Score that must be passed for the extra life; after the award it becomes Long.MAX_VALUE, so
	 * at most one extra life is ever granted.
	 */
	private long nextExtraLifePoints = EXTRA_LIFE_POINTS;
	
	/**
	 * Starts with 3 lives and 0 points, then newLevel sets NORMAL state and the start position.
	 */
	public Pacman(World world) {
		super(world);
		
		setLives(3);
		setPoints(0);
		
		newLevel();
	}
	
	public void newLevel() {
		setState(PacmanState.NORMAL);
		moveToInit();
	}
	
	/*
	 * Enginyat
	 */
	@Override
	public float getCurrentSpeed() {
		// Factor multiplied by World.getCurrentSpeed in MovableEntity.step; NORMAL and DEAD use
		// the level's Pac-Man speed, POWERUP uses the level's fright speed.
		return getState() == PacmanState.NORMAL ? getWorld().getCurrentLevelDef().getPacmanSpeed()
				: getState() == PacmanState.DEAD ? getWorld().getCurrentLevelDef().getPacmanSpeed() 
				: getWorld().getCurrentLevelDef().getPacmanFrightSpeed();
	}
	
	@Override
	public void step(float step) {
		// While dead, time only accumulates and Pac-Man does not move until DEAD_TIME (3) has
		// passed; the next step revives him (NORMAL, World.onRevive resets positions) and moves
		// him in the same call.
		if (getState() == PacmanState.DEAD && timeSinceDeath < DEAD_TIME) {
			timeSinceDeath += step;
			return;
		} else {
			// The power-up timer runs up to the level's power-up time; the first step past it
			// calls powerEnd.
			if (getState() == PacmanState.POWERUP && timeSincePowerUp < getWorld().getCurrentLevelDef().getPowerUpTime()) {
				timeSincePowerUp += step;
			} else if (getState() == PacmanState.POWERUP) {
				powerEnd();
			} else if (getState() == PacmanState.DEAD) {
				setState(PacmanState.NORMAL);
				getWorld().onRevive(getCurrentTile());
			}
		}
		
		// The pending turn is retried every step, so a direction pressed before a junction is
		// taken once the tile in that direction opens.
		if (getDirection() != getNextDirection() && canMove(getNextDirection())) {
			setDirection(getNextDirection());
		}
		
		// Computed before the move: true when the tile ahead in the current direction is open.
		setMoving(canMove(getDirection()));
		
		super.step(step);
	}
	
	public void moveToInit() {
		// Start position in pixel coordinates, facing left.
		setX(108);
		setY(184);
		setDirection(MovementDirection.LEFT);
	}
	
	/**
	 * Lives may reach 0 here; World only calls die while lives are above 0 and reports game over
	 * on a later hit.
	 */
	public void die() {
		setLives(getLives() - 1);
		setState(PacmanState.DEAD);
		timeSinceDeath = 0;
	}
	
	/**
	 * Resetting the timer means a second power pellet restarts the full power-up duration.
	 */
	public void powerUp() {
		setState(PacmanState.POWERUP);
		timeSincePowerUp = 0;
		
		
	}
	
	/**
	 * Also called by World when the fourth ghost of one power-up is eaten.
	 */
	public void powerEnd() {
		setState(PacmanState.NORMAL);
		getWorld().onPowerEnd(getCurrentTile());
	}
	
	/**
	 * The check is strictly greater: with 10-point pellets, 9990 to 10000 grants nothing, and the
	 * next pellet at 10010 grants the life.
	 */
	public void addPoints(long points) {
		setPoints(getPoints() + points);
		if (getPoints() > nextExtraLifePoints) {
			nextExtraLifePoints = Long.MAX_VALUE;
			setLives(getLives() + 1);
			
			getWorld().getWorldListener().onExtraLife();
		}
	}
	
	/*
	 * Accessor
	 */
	public int getLives() {
		return lives;
	}

	public void setLives(int lives) {
		this.lives = lives;
	}

	public long getPoints() {
		return points;
	}

	public void setPoints(long points) {
		this.points = points;
	}

	public PacmanState getState() {
		return state;
	}

	public void setState(PacmanState state) {
		this.state = state;
	}

	public MovementDirection getNextDirection() {
		return nextDirection;
	}

	/**
	 * Turns at once if the way is open, and always keeps the value as the pending turn for step;
	 * canMove(null) is false, so null only clears the pending turn.
	 */
	public void setNextDirection(MovementDirection nextDirection) {
		if (canMove(nextDirection))
			setDirection(nextDirection);
		
		this.nextDirection = nextDirection;
	}

	public boolean isMoving() {
		return moving;
	}
	
	public void setMoving(boolean moving) {
		this.moving = moving;
	}

	@Override
	public String toString() {
		return "[" + getX() + ", " + getY() + ", " + getDirection() + ", " + getPoints() + ", " + getLives() + "]";
	}
	
}
