/*
 * Holds the tuning values for a range of levels: pacman and ghost speeds, frightened timings, and
 * a fixed timetable of eight alternating scatter and chase phases. The constructor packs seven
 * given phase durations into times and pairs each slot with the matching entry of modes, so
 * getTime(i) and getMode(i) describe the same phase.
 */
package com.valtenix.zappypmt.model.config;

import com.valtenix.zappypmt.model.ghost.GhostMode;

public class LevelDef {
	private int upToLevel;

	private boolean frigthMode;

	/**
	 * Phase durations indexed 0 to 7, parallel to modes.
	 */
	private float[] times;

	private GhostMode[] modes;

	private float pacmanSpeed;

	private float pacmanFrightSpeed;

	private float ghostSpeed;

	private float ghostFrightSpeed;

	private float ghostTunnelSpeed;

	private float vulnerableTime;

	private float blinkingTime;

	public LevelDef(int upToLevel, boolean frigthMode, float scatter1Time, float chase1Time, float scatter2Time, float chase2Time,
	           float scatter3Time, float chase3Time, float scatter4Time, float pacmanSpeed, float pacmanFrightSpeed, float ghostSpeed,
	           float ghostFrightSpeed, float ghostTunnelSpeed, float vulnerableTime, float blinkingTime) {
		setUpToLevel(upToLevel);
		setFrigthMode(frigthMode);
		// Seven given durations plus 100000 for the closing CHASE phase, which has no constructor
		// parameter of its own.
		setTimes(new float[] { scatter1Time, chase1Time, scatter2Time, chase2Time, scatter3Time, chase3Time, scatter4Time, 100000 });
		// Modes alternate starting with SCATTER, so even indices hold SCATTER and odd indices hold
		// CHASE.
		setModes(new GhostMode[] { GhostMode.SCATTER, GhostMode.CHASE, GhostMode.SCATTER, GhostMode.CHASE, GhostMode.SCATTER,
				GhostMode.CHASE, GhostMode.SCATTER, GhostMode.CHASE });
		setPacmanSpeed(pacmanSpeed);
		setPacmanFrightSpeed(pacmanFrightSpeed);
		setGhostSpeed(ghostSpeed);
		setGhostFrightSpeed(ghostFrightSpeed);
		setGhostTunnelSpeed(ghostTunnelSpeed);
		setVulnerableTime(vulnerableTime);
		setBlinkingTime(blinkingTime);
	}

	/**
	 * Takes a phase index, not a GhostMode; with the constructor-built array, an index outside 0
	 * to 7 throws ArrayIndexOutOfBoundsException.
	 */
	public float getTime(int mode) {
		return getTimes()[mode];
	}

	public GhostMode getMode(int mode) {
		return getModes()[mode];
	}

	public int getUpToLevel() {
		return upToLevel;
	}

	public void setUpToLevel(int upToLevel) {
		this.upToLevel = upToLevel;
	}

	public boolean isFrigthMode() {
		return frigthMode;
	}

	public void setFrigthMode(boolean frigthMode) {
		this.frigthMode = frigthMode;
	}

	public float getPacmanSpeed() {
		return pacmanSpeed;
	}

	public void setPacmanSpeed(float pacmanSpeed) {
		this.pacmanSpeed = pacmanSpeed;
	}

	public float getPacmanFrightSpeed() {
		return pacmanFrightSpeed;
	}

	public void setPacmanFrightSpeed(float pacmanFrightSpeed) {
		this.pacmanFrightSpeed = pacmanFrightSpeed;
	}

	public float getGhostSpeed() {
		return ghostSpeed;
	}

	public void setGhostSpeed(float ghostSpeed) {
		this.ghostSpeed = ghostSpeed;
	}

	public float getGhostFrightSpeed() {
		return ghostFrightSpeed;
	}

	public void setGhostFrightSpeed(float ghostFrightSpeed) {
		this.ghostFrightSpeed = ghostFrightSpeed;
	}

	public float getGhostTunnelSpeed() {
		return ghostTunnelSpeed;
	}

	public void setGhostTunnelSpeed(float ghostTunnelSpeed) {
		this.ghostTunnelSpeed = ghostTunnelSpeed;
	}

	public float getVulnerableTime() {
		return vulnerableTime;
	}

	public void setVulnerableTime(float vulnerableTime) {
		this.vulnerableTime = vulnerableTime;
	}

	public float getBlinkingTime() {
		return blinkingTime;
	}

	public void setBlinkingTime(float blinkingTime) {
		this.blinkingTime = blinkingTime;
	}

	/**
	 * Total frightened duration: with vulnerableTime 6 and blinkingTime 2 it returns 8, the point
	 * where Ghost leaves its frightened branch.
	 */
	public float getPowerUpTime() {
		return getVulnerableTime() + getBlinkingTime();
	}

	public float[] getTimes() {
		return times;
	}

	public void setTimes(float[] times) {
		this.times = times;
	}

	public GhostMode[] getModes() {
		return modes;
	}

	public void setModes(GhostMode[] modes) {
		this.modes = modes;
	}
}
