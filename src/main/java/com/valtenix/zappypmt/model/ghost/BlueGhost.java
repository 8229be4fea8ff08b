package com.valtenix.zappypmt.model.ghost;

import com.valtenix.zappypmt.model.MovementDirection;
import com.valtenix.zappypmt.model.Pacman;
import com.valtenix.zappypmt.model.World;
import com.valtenix.zappypmt.model.tile.Tile;
import com.valtenix.zappypmt.model.tile.TileUtil;

/**
 * Chase target depends on the red ghost's position as well as pacman's.
 */
public class BlueGhost extends Ghost {

	private RedGhost redGhost;

	public BlueGhost(World world, RedGhost redGhost) {
		super(world);
		this.redGhost = redGhost;
	}

	public void step(float drawInterval) {
		// Leaves the house once the world reports 30 or more current pellets.
		if (isAtHome() && getWorld().getCurrentPellets() >= 30) {
			setGhostHomeState(GhostHomeState.LEAVING_HOME);
		}
		super.step(drawInterval);
	}

	@Override
	public void moveToInitPosition() {
		setX(88);
		setY(112);
		setGhostHomeState(GhostHomeState.AT_HOME);
		setDirection(MovementDirection.DOWN);
	}

	@Override
	public GhostType getType() {
		return GhostType.BLUE;
	}

	@Override
	public Tile getTargetTile() {
        Pacman pacman = getWorld().getPacman();

		// Get the position two tiles from pacman's facing direction
		Tile newTarget = getNextTile(pacman.getX(), pacman.getY(), pacman.getDirection(), 2);
		if (pacman.getDirection() == MovementDirection.UP) {
			// When pacman faces UP the target also moves 32 to the left, so it is not simply two
			// tiles ahead.
			newTarget.setX(newTarget.getX() - 32);
		}
		// Calculate vector from red ghost to the target
		float distX = newTarget.getX() - redGhost.getX();
		float distY = newTarget.getY() - redGhost.getY();
		// Extend the target by twice the vector
		newTarget.setX(newTarget.getX() + distX * 2);
		newTarget.setY(newTarget.getY() + distY * 2);
		return newTarget;
	}

	@Override
	public Tile getScatterTile() {
		return new Tile(TileUtil.toCoord(27), TileUtil.toCoord(30));
	}

}
