/*
 * Stand-in for the Chartboost ad SDK, written for this game from its calls: no ad network is
 * reached, so every ad asked for is answered to the delegate as not loaded (no ad found).
 */
package com.chartboost.sdk.Model;

public class CBError {
	public enum CBImpressionError {
		/**
		 * Only NO_AD_FOUND exists here; the Chartboost SDK defines many more impression errors.
		 */
		NO_AD_FOUND
	}

	/** No click is ever recorded here, so no click error is raised. */
	public enum CBClickError {
	}
}
