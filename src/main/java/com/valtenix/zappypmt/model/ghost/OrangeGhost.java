/*
 * Ghost that starts at (120,112) moving up and stays home until the world's current pellet count
 * reaches 80. In chase mode it follows pacman only from far away.
 */
package com.valtenix.zappypmt.model.ghost;

import com.valtenix.zappypmt.model.MovementDirection;
import com.valtenix.zappypmt.model.Pacman;
import com.valtenix.zappypmt.model.World;
import com.valtenix.zappypmt.model.tile.Tile;
import com.valtenix.zappypmt.model.tile.TileUtil;

public class OrangeGhost extends Ghost {

	public OrangeGhost(World world) {
		super(world);
	}

	public void step(float drawInterval) {
		if (isAtHome() && getWorld().getCurrentPellets() >= 80) {
			setGhostHomeState(GhostHomeState.LEAVING_HOME);
		}
		super.step(drawInterval);
	}

	@Override
	public void moveToInitPosition() {
		setX(120);
		setY(112);
		setGhostHomeState(GhostHomeState.AT_HOME);
		setDirection(MovementDirection.UP);
	}

	@Override
	public GhostType getType() {
		return GhostType.ORANGE;
	}

	@Override
	public Tile getTargetTile() {
        Pacman pacman = getWorld().getPacman();

		// Dividing by the tile size turns the distance into tiles.
		float distanceToPacman = distanceTo(pacman.getCurrentTile()) / World.TILE_SIZE;
		// Distance in tiles: at 8 tiles or more, e.g. 10, it targets pacman's tile; closer, e.g.
		// 5, it heads for its scatter tile at column 0, row 30.
		return distanceToPacman >= 8 ? pacman.getCurrentTile() : getScatterTile();
	}

	@Override
	public Tile getScatterTile() {
		return new Tile(TileUtil.toCoord(0), TileUtil.toCoord(30));
	}

}
