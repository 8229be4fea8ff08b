/*
 * The three stages of a ghost's position relative to its house.
 */
package com.valtenix.zappypmt.model.ghost;

public enum GhostHomeState {
	AT_HOME, LEAVING_HOME, OUTSIDE
}
