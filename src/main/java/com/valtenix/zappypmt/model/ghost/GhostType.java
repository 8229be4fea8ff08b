/*
 * Identifies the ghost subclass; each getType returns one constant.
 */
package com.valtenix.zappypmt.model.ghost;

public enum GhostType {
	RED, ORANGE, PINK, BLUE
}
