/*
 * Ghost that starts outside the house at (104,88), chases pacman's current tile directly and
 * scatters to column 25, row 0.
 */
package com.valtenix.zappypmt.model.ghost;

import com.valtenix.zappypmt.model.World;
import com.valtenix.zappypmt.model.tile.Tile;
import com.valtenix.zappypmt.model.tile.TileUtil;

public class RedGhost extends Ghost {

	public RedGhost(World world) {
		super(world);
	}

	@Override
	public void moveToInitPosition() {
		setX(104);
		setY(88);
		setGhostHomeState(GhostHomeState.OUTSIDE);
	}

	@Override
	public GhostType getType() {
		return GhostType.RED;
	}

	@Override
	public Tile getTargetTile() {
		// Pacman's own tile, with no lookahead, unlike the pink ghost.
		return getWorld().getPacman().getCurrentTile();
	}

	@Override
	public Tile getScatterTile() {
		return new Tile(TileUtil.toCoord(25), TileUtil.toCoord(0));
	}

}
