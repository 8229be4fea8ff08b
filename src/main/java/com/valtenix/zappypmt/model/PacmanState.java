package com.valtenix.zappypmt.model;

/**
 * Pacman.step returns DEAD and POWERUP to NORMAL once their timers expire.
 */
public enum PacmanState {

	/**
	 * Pacman moci\ufffdndose normalmente mientras come pellas en el laberinto
	 */
	NORMAL,

	/**
	 * Pacman est\ufffdn alternando su estado de normal y muriendo
	 */
	DEAD,

	/**
	 * Pacman come una gran pilla y se vuelve arrogante y chulo con poderes y puede 
	 * comerse a los fantasmas
	 */
	POWERUP;
	
}
