/*
 * The four directions an entity can face or move in across the maze grid.
 */
package com.valtenix.zappypmt.model;

public enum MovementDirection {

	LEFT, RIGHT, UP, DOWN;
	
}
