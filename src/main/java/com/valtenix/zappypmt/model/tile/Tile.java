package com.valtenix.zappypmt.model.tile;

/**
 * A position in pixels with the type of the maze tile there; two tiles are equal when their
 * positions fall in the same tile, so a tile made from an entity's position finds the maze's.
 */
public class Tile {

	/**
	 * Pixel position; equality and hashCode never look at it directly, only at the tile index that
	 * TileUtil.toTile gives.
	 */
	private float x;
	private float y;
	private TileType tileType;

	public Tile(float x, float y) {
		setX(x);
		setY(y);
	}

	public Tile(float x, float y, String type) {
		this(x, y);
		setTileType(TileType.fromString(type));
	}

	public boolean isSameTile(Tile tile) {
		return TileUtil.toTile(getX()) == TileUtil.toTile(tile.getX())
				&& TileUtil.toTile(getY()) == TileUtil.toTile(tile.getY());
	}

	public boolean areCentersInSameTile(Tile tile) {
		return TileUtil.getTileOnCenter(getX()) == TileUtil.getTileOnCenter(tile.getX())
				&& TileUtil.getTileOnCenter(getY()) == TileUtil.getTileOnCenter(tile.getY());
	}

	@Override
	public boolean equals(Object other) {
		// Ignores tileType, so a tile of any type equals the maze tile at the same place.
		return other instanceof Tile && isSameTile((Tile) other);
	}

	@Override
	public int hashCode() {
		// Built from the same tile indices that equals compares, so equal tiles always hash alike.
		return TileUtil.toTile(getX()) * 31 + TileUtil.toTile(getY());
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

	public TileType getTileType() {
		return tileType;
	}

	public void setTileType(TileType tileType) {
		this.tileType = tileType;
	}
}
