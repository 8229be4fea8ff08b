/*
 * Whether a normal ghost targets its scatter tile or chase tile.
 */
package com.valtenix.zappypmt.model.ghost;

public enum GhostMode {
	CHASE, SCATTER
}
