/*
 * Ghost that starts at (104,112) already leaving home and, in chase mode, aims ahead of pacman in
 * his facing direction; its scatter tile is column 2, row 0.
 */
package com.valtenix.zappypmt.model.ghost;

import com.valtenix.zappypmt.model.MovementDirection;
import com.valtenix.zappypmt.model.Pacman;
import com.valtenix.zappypmt.model.World;
import com.valtenix.zappypmt.model.tile.Tile;
import com.valtenix.zappypmt.model.tile.TileUtil;

public class PinkGhost extends Ghost {

	public PinkGhost(World world) {
		super(world);
	}

	@Override
	public void moveToInitPosition() {
		setX(104);
		setY(112);
		setGhostHomeState(GhostHomeState.LEAVING_HOME);
	}

	@Override
	public GhostType getType() {
		return GhostType.PINK;
	}

	@Override
	public Tile getTargetTile() {
        Pacman pacman = getWorld().getPacman();
        // Four tiles ahead of pacman's position along his direction, as computed by the inherited
        // getNextTile.
        Tile newTarget = getNextTile(pacman.getX(), pacman.getY(), pacman.getDirection(), 4);
		if (pacman.getDirection() == MovementDirection.UP) {
			// For UP the target also moves 32 to the left.
			newTarget.setX(newTarget.getX() - 32);
		}
		return newTarget;
	}

	@Override
	public Tile getScatterTile() {
		return new Tile(TileUtil.toCoord(2), TileUtil.toCoord(0));
	}

}
