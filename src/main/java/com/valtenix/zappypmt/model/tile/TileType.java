/*
 * Maps single-character level symbols to tile kinds.
 */
package com.valtenix.zappypmt.model.tile;

public enum TileType {
	WALL, EMPTY, PELLET, POWER, LAIR, DOOR, FRUIT;
	
	public static TileType fromString(String tileType) {
		// Any other string yields null, so FRUIT never comes from here; a null argument throws
		// NullPointerException.
		return tileType.equals(" ") ? EMPTY : 
							(tileType.equals("-") ? WALL :
							(tileType.equals("*") ? PELLET : 
							(tileType.equals("O") ? POWER : 
							(tileType.equals("/") ? DOOR : 
							(tileType.equals("#") ? LAIR : null)))));
	}
}
