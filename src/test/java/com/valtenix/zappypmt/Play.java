package com.valtenix.zappypmt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches the game and plays the moves of -Dmoves (S touches START, P the pause/play
 * button, L R U D swipe), letting -Dstep seconds of game time pass after each and printing what
 * the game shows. Run with: mvn -q test -Dtest=Play -Dmoves=SLLU
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

	@Test
	public void play() {
		GameDriver game = new GameDriver();
		// The splash has passed before the first line prints.
		game.advance(0.1);
		// Default 2 s a move; with no moves, only the start line prints.
		double step = Double.parseDouble(System.getProperty("step", "2"));
		System.out.println("start  " + game.screen());
		for (char move : System.getProperty("moves", "").toCharArray()) {
			game.move(move);
			game.advance(step);
			System.out.println(move + "      " + game.screen());
		}
	}
}
