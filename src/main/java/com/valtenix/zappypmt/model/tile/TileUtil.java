package com.valtenix.zappypmt.model.tile;

import com.valtenix.zappypmt.model.World;

public class TileUtil {

	/**
	 * Returns the coordinates of the center of the tile at the given coordinates.
	 * 
	 * @param c
	 *            the coordinates
	 * @return the coordinates corresponding to the center of the tile at the given coordinates
	 */
	public static float adjustTile(float c) {
		return toCoord(toTile(c));
	}

	/**
	 * Transforms the coordinates of the tile at the given (x, y) coordinates.
	 * 
	 * @param xOrY
	 * @return transform x to tileX or y to tileY
	 */
	public static int toTile(float xOrY) {
		// Tiles are 8 units wide and rounding goes to the nearest tile, so 11.9 gives 1 and 12.0
		// gives 2.
		return Math.round(xOrY / World.TILE_SIZE);
	}

	/**
	 * Transforms the tile coordinates.
	 * 
	 * @param xOrY
	 * @return transform tileX to x or tileY to y
	 */
	public static float toCoord(int xOrY) {
		return xOrY * World.TILE_SIZE;
	}

	/**
	 * Returns the tile whose centered area contains the given coordinate.
	 * 
	 * @param xOrY
	 * @return transform x to tileX or y to tileY, shifted by half a tile
	 */
	public static int getTileOnCenter(float xOrY) {
		// Adding half a tile before flooring makes tile n cover [8n-4, 8n+4); for example -4 gives
		// 0 and -5 gives -1.
		return (int) Math.round(Math.floor((World.MID_TILE + xOrY) / World.TILE_SIZE));
	}
}
