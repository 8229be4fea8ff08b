/*
 * Stand-in for the Chartboost ad SDK, written for this game from its calls: no ad network is
 * reached, so every ad asked for is answered to the delegate as not loaded (no ad found).
 */
package com.chartboost.sdk.Libraries;

/**
 * Only ALL is defined in this stub; the Chartboost SDK has further logging levels.
 */
public class CBLogging {
	public enum Level {
		ALL
	}
}
