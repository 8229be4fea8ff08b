/*
 * Life and fright condition; VULNERABLE turns to BLINKING near the end.
 */
package com.valtenix.zappypmt.model.ghost;

public enum GhostState {
	NORMAL, DEAD, VULNERABLE, BLINKING
}
