/*
 * Lists the bonus items in order, each with the highest level it appears on and the points it
 * gives. World picks the first one whose level bound is at or above the current level.
 */
package com.valtenix.zappypmt.model;

public enum BonusItem {

	CHERRIES(1, 100), STRAWBERRY(2, 300),
	PEACH(4, 500), APPLE(6, 700),
	GRAPES(8, 1000), GALAXIAN(10, 2000),
	BELL(12, 3000), KEY(1000, 5000);
	
	private int upToLevel;
	private int points;

	private BonusItem(int upToLevel, int points) {
		setUpToLevel(upToLevel);
		setPoints(points);
	}
	
	public int getUpToLevel() {
		return upToLevel;
	}

	public void setUpToLevel(int upToLevel) {
		this.upToLevel = upToLevel;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}
	
}
