/*
 * Drives MainActivity under Robolectric through GameDriver, one test per job of the game. Each
 * test starts from a fresh activity made in launch, moves the main looper's clock with advance,
 * and touches or swipes through the view. It then checks the scene, the HUD texts, the music and
 * the shared preferences, and reads private sprite maps and music by field name through
 * reflection. Renaming one of those fields in MainActivity therefore fails a test at run time, not
 * at compile time. Waits are in seconds of looper time, and many are tied to
 * GameDriver.TRACK_MILLIS, the length every track reports.
 */
package com.valtenix.zappypmt;

import static com.valtenix.zappypmt.GameDriver.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.valtenix.zappypmt.model.BonusItem;
import com.valtenix.zappypmt.model.MovementDirection;
import com.valtenix.zappypmt.model.ghost.Ghost;
import com.valtenix.zappypmt.model.ghost.GhostState;
import com.valtenix.zappypmt.model.ghost.GhostType;
import com.valtenix.zappypmt.model.tile.Tile;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.andengine.audio.music.Music;
import org.andengine.audio.sound.Sound;
import org.andengine.entity.Entity;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Each job of the game, played through MainActivity as the start command plays it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private GameDriver game;
	private MainActivity activity;

	@Before
	public void launch() {
		// Reset before GameDriver builds the activity, so the world the activity creates starts
		// from the reset generator rather than from whatever an earlier test left in it.
		Ghost.resetRandomGenerator();
		game = new GameDriver();
		activity = game.activity;
	}

	/**
	 * Counts the entities that GameDriver.shown accepts: not null, attached and visible. A sprite
	 * hidden or detached once eaten is not counted, so 240 means every pellet is on screen.
	 */
	private static int visible(Iterable<? extends Entity> entities) {
		int count = 0;
		for (Entity entity : entities) {
			count += shown(entity) ? 1 : 0;
		}
		return count;
	}

	/**
	 * The sprite each ghost type shows now; comparing it by identity with entries of the ghosts
	 * map tells which look the ghost has.
	 */
	private Sprite ghostShown(GhostType type) {
		return game.<Map<GhostType, Sprite>>field("ghostsNow").get(type);
	}

	/**
	 * Keys join a ghost type and a look, as in RED_VULNERABLE or RED_BLINKING.
	 */
	private Object ghostSprite(String key) {
		return game.<Map<String, Sprite>>field("ghosts").get(key);
	}

	/**
	 * Throws NullPointerException if the named Music field is still null, so only tracks the
	 * activity has loaded can be asked for.
	 */
	private boolean playing(String music) {
		return game.<Music>field(music).isPlaying();
	}

	private String score() {
		return activity.scoreCounterHUD.getText().toString();
	}

	@Test
	public void launchShowsTheSplashThenTheMazeWithItsHudAndStoredHighScoreAndStart()
			throws IllegalAccessException {
		// No looper time has passed yet, so the engine still shows the splash.
		assertSame(activity.mSplashScene, activity.getEngine().getScene());
		// Written after setup but before the splash ends, and the HUD below must show 1230, so the
		// stored score has to be read after setup.
		activity.getSharedPreferences("pac_highscores", Context.MODE_PRIVATE).edit()
				.putLong("pac_score", 1230).commit();

		game.advance(0.1);

		assertSame(activity.mCurrentScene, activity.getEngine().getScene());
		assertEquals("0", score());
		assertEquals("HIGH SCORE", activity.highScoreText.getText().toString());
		assertEquals("1230", activity.highScoreHUD.getText().toString());
		assertTrue(shown(activity.scoreCounterHUD) && shown(activity.highScoreText)
				&& shown(activity.highScoreHUD) && shown(activity.startButton));
		// Checks every declared field of MainActivity by reflection. Because && binds tighter than
		// ||, the currentMusic/prevMusic exclusion applies only to Music fields; each Sound, each
		// other Music and each texture region must be non-null once the maze shows.
		for (Field field : MainActivity.class.getDeclaredFields()) {
			boolean playing = field.getName().equals("currentMusic")
					|| field.getName().equals("prevMusic");
			if (field.getType() == Sound.class || field.getType() == Music.class && !playing
					|| ITextureRegion.class.isAssignableFrom(field.getType())) {
				field.setAccessible(true);
				assertNotNull(field.getName(), field.get(activity));
			}
		}

		// Once the start music has ended and a second of play has passed, some pellets have been
		// eaten, yet the high score HUD still reads the stored value.
		game.startPlay();
		game.advance(1);
		assertTrue(activity.world.getCurrentPellets() > 0);
		assertEquals("1230", activity.highScoreHUD.getText().toString());
	}

	@Test
	public void startDrawsTheGameAndPlayBeginsWhenTheStartMusicEnds() {
		// Only 0.1 s passes after START, well within the 4 s start track, so the checks below see
		// the drawn maze before play begins.
		game.advance(0.1);
		game.move('S');
		game.advance(0.1);

		assertEquals(240, visible(game.<Map<Tile, Sprite>>field("pellets").values()));
		assertEquals(4, visible(game.<Map<Tile, Sprite>>field("powers").values()));
		assertTrue(shown(game.<Sprite>field("pacman_start")));
		for (Ghost ghost : activity.world.getGhosts()) {
			assertTrue(shown(ghostShown(ghost.getType())));
			// Each ghost's sprite is drawn 2 px left of its model x.
			assertEquals(ghost.getX() - 2, ghostShown(ghost.getType()).getX(), 0);
		}
		assertEquals(1, visible(game.<List<Sprite>>field("lastFruits")));
		assertEquals(3, game.lifeIcons());
		assertTrue(shown(activity.readyText));
		assertFalse(shown(activity.startButton));
		assertTrue(playing("startMusic"));
		// Pacman waits on column 14 while the start music plays; after the rest of the track he is
		// moving left.
		assertEquals(14, activity.world.getPacman().getTileX());

		game.advance(GameDriver.TRACK_MILLIS / 1000.0);

		assertFalse(shown(activity.readyText));
		assertTrue(activity.pauseButton.isVisible());
		assertTrue(playing("normalMusic"));
		assertTrue(activity.world.getPacman().getTileX() < 14);
	}

	@Test
	public void aSwipeTurnsPacmanAndATurnNotYetOpenIsKept() {
		game.startPlay();
		// Neither swipe turns Pacman at once, and he keeps going LEFT; the UP asked for is held
		// until he can take it, by column 12 within half a second.
		game.swipe(0, -20);
		game.move('U');

		assertEquals(MovementDirection.LEFT, activity.world.getPacman().getDirection());

		game.advance(0.5);

		assertEquals(MovementDirection.UP, activity.world.getPacman().getDirection());
		assertEquals(12, activity.world.getPacman().getTileX());
	}

	@Test
	public void eatenPelletsScoreTenEachAndABeatenHighScoreIsSavedAndReadBack() {
		game.startPlay();
		game.advance(1);

		int eaten = activity.world.getCurrentPellets();
		// Each pellet is worth 10, so 17 pellets give the text 170. The high score HUD shows the
		// same text because a fresh game has no higher stored score.
		String points = String.valueOf(eaten * 10);
		assertTrue(eaten > 0);
		assertEquals(points, score());
		assertEquals(points, activity.highScoreHUD.getText().toString());
		// Tile 12,23 lies on Pacman's way left, so its pellet sprite is hidden by now.
		assertFalse(game.<Map<Tile, Sprite>>field("pellets").get(activity.world.getTile(12, 23))
				.isVisible());
		assertEquals(eaten * 10, activity.getSharedPreferences("pac_highscores",
				Context.MODE_PRIVATE).getLong("pac_score", 0));

		// A second driver builds a new activity in the same test, and its HUD must read the saved
		// score back from the preferences.
		GameDriver next = new GameDriver();
		next.advance(0.1);
		assertEquals(points, next.activity.highScoreHUD.getText().toString());
	}

	@Test
	public void aPowerPelletMakesGhostsVulnerableThenBlinkingAndAnEatenGhostGoesHomeAsEyes() {
		game.startPlay();
		// Tile 1,23 holds a power pellet. A score of exactly 50 shows that nothing else was eaten
		// before it.
		game.teleport(1, 23);
		game.advance(0.05);

		assertEquals("50", score());
		assertFalse(game.<Map<Tile, Sprite>>field("powers").get(activity.world.getTile(1, 23))
				.isVisible());
		assertSame(ghostSprite("RED_VULNERABLE"), ghostShown(GhostType.RED));
		assertTrue(shown(ghostShown(GhostType.RED)));
		// Orange does not take the vulnerable look, unlike red.
		assertNotSame(ghostSprite("ORANGE_VULNERABLE"), ghostShown(GhostType.ORANGE));
		assertTrue(playing("powerMusic"));

		// 6.1 s into the power, red has moved on to its blinking look.
		game.advance(6.1);
		assertSame(ghostSprite("RED_BLINKING"), ghostShown(GhostType.RED));

		// Meeting the blinking red eats it for 200, giving 50 + 200 = 250. The 200 text shows
		// while Pacman's sprite is hidden.
		game.meet(GhostType.RED);
		game.advance(0.05);

		assertEquals("250", score());
		assertEquals("200", activity.ghostScoreText.getText().toString());
		assertTrue(shown(activity.ghostScoreText));
		assertFalse(game.<Sprite>field("pacman").isVisible());

		// After 1.1 s the score text is gone and Pacman shows again. Red is DEAD and drawn with
		// one of the ghostsDeaths sprites while ghostHomeMusic plays.
		game.advance(1.1);

		assertFalse(shown(activity.ghostScoreText));
		assertTrue(game.<Sprite>field("pacman").isVisible());
		assertEquals(GhostState.DEAD, game.ghost(GhostType.RED).getState());
		assertTrue(game.<Map<String, Sprite>>field("ghostsDeaths").containsValue(
				ghostShown(GhostType.RED)));
		assertTrue(shown(ghostShown(GhostType.RED)));
		assertTrue(playing("ghostHomeMusic"));
	}

	@Test
	public void whenThePowerEndsWhileEyesGoHomeTheNormalLoopStaysOnceTheyAreHome() {
		game.startPlay();
		Ghost red = game.ghost(GhostType.RED);
		// Only red is left in the world's ghost list, so it is the one ghost that can be
		// frightened, eaten and sent home.
		activity.world.setGhosts(new ArrayList<Ghost>(Arrays.asList(red)));
		game.teleport(1, 23);
		// 10.8 s after the power pellet, red is blinking, near the end of the power.
		game.advance(10.8);
		assertEquals(GhostState.BLINKING, red.getState());

		game.meet(GhostType.RED);
		// 1.5 s after red is eaten the power has run out, so the normal loop plays even though red
		// is still DEAD and going home.
		game.advance(1.5);
		assertEquals(GhostState.DEAD, red.getState());
		assertTrue(playing("normalMusic"));

		// Up to 300 waits of 0.05 s, 15 s in all, give the eyes time to get home. Once they are
		// home, ghostHomeMusic must not come back over the normal loop.
		for (int i = 0; i < 300 && red.isDead(); i++) {
			game.advance(0.05);
		}
		assertFalse(red.isDead());
		assertTrue(playing("normalMusic"));
		assertFalse(playing("ghostHomeMusic"));
	}

	@Test
	public void theBonusFruitShowsAt70And170PelletsAndIsEatenOrGoesAway() {
		game.startPlay();
		// With no ghosts, Pacman cannot die while pellets are eaten.
		activity.world.setGhosts(new ArrayList<Ghost>());
		Sprite cherry = game.<Map<BonusItem, Sprite>>field("bonusItems").get(BonusItem.CHERRIES);

		// The 70th pellet shows the cherries at x 104, y 144.
		game.eatPellets(70);
		assertTrue(shown(cherry));
		assertEquals(104, cherry.getX(), 0);
		assertEquals(144, cherry.getY(), 0);

		// Left uneaten, the fruit is gone 9.6 s later.
		game.advance(9.6);
		assertFalse(shown(cherry));

		// 100 more pellets make 170, and the fruit shows again. Tile 13,17 is where it stands, so
		// putting Pacman there eats it.
		game.eatPellets(100);
		assertTrue(shown(cherry));
		game.teleport(13, 17);
		game.advance(0.05);

		assertFalse(shown(cherry));
		// 170 pellets at 10 each plus 100 for the cherries gives 1700 + 100 = 1800.
		assertEquals("1800", score());
		assertEquals("100", activity.fruitScoreText.getText().toString());
		assertTrue(shown(activity.fruitScoreText));
		game.advance(1.1);
		assertFalse(shown(activity.fruitScoreText));
	}

	@Test
	public void theMusicSpeedsUpWithFewerPelletsLeftAlsoAfterAPowerPellet() {
		game.startPlay();
		activity.world.setGhosts(new ArrayList<Ghost>());

		// 200 of 240 eaten leaves 40, and fast40Music replaces the normal loop; 15 more leave 25,
		// and fast30Music plays.
		game.eatPellets(200);
		assertTrue(playing("fast40Music"));
		assertFalse(playing("normalMusic"));

		game.eatPellets(15);
		assertTrue(playing("fast30Music"));
		// The power pellet switches to powerMusic, which stays on while five more pellets bring
		// the total to 220.
		game.teleport(1, 23);
		game.advance(0.05);
		game.eatPellets(5);
		assertTrue(playing("powerMusic"));

		// The five pellets took 5 × 0.1 = 0.5 s, so this wait runs past the end of the power. The
		// music then comes back at the speed the remaining 20 pellets call for.
		game.advance(11.2 - 0.5);
		assertTrue(playing("fast20Music"));
	}

	@Test
	public void aGhostsTouchCostsALifeAndEverybodyReturnsToTheStart() {
		game.startPlay();
		// Red in its normal state kills Pacman. 1.1 s later the death sprite shows and red is
		// hidden, but all three life icons are still there.
		game.meet(GhostType.RED);
		game.advance(1.1);

		assertTrue(shown(game.<Sprite>field("pacman_death")));
		assertFalse(ghostShown(GhostType.RED).isVisible());
		assertEquals(3, game.lifeIcons());

		// After 4.1 s more one icon is gone and the round restarts with READY! and the start
		// music. Pacman and red are back near x 108 and 104.
		game.advance(4.1);

		assertEquals(2, game.lifeIcons());
		assertTrue(shown(activity.readyText));
		assertTrue(shown(game.<Sprite>field("pacman_start")));
		assertEquals(108, activity.world.getPacman().getX(), 1);
		assertEquals(184, activity.world.getPacman().getY(), 0);
		assertEquals(104, game.ghost(GhostType.RED).getX(), 1);
		assertTrue(shown(ghostShown(GhostType.RED)));
		assertTrue(playing("startMusic"));
	}

	@Test
	public void withNoLifeLeftTheGameIsOverAndStartBeginsANewGame() {
		game.startPlay();
		// Each death waits 5.2 s plus a whole start track, so after three deaths no icon is left
		// but play goes on.
		for (int death = 0; death < 3; death++) {
			game.meet(GhostType.RED);
			game.advance(5.2 + GameDriver.TRACK_MILLIS / 1000.0);
		}
		assertEquals(0, game.lifeIcons());

		// This fourth death ends the game, and at once an ad is asked for and its failure toasted.
		game.meet(GhostType.RED);
		game.advance(0.05);
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("NO_AD_FOUND"));

		// 6.6 s later GAME OVER shows with START, and touching START resets the score, points,
		// lives and all 240 pellets.
		game.advance(6.6);
		assertTrue(shown(activity.gameText) && shown(activity.overText));
		assertEquals("GAME", activity.gameText.getText().toString());
		assertEquals("OVER", activity.overText.getText().toString());
		assertTrue(shown(activity.startButton));

		game.move('S');
		game.advance(0.1);

		assertFalse(shown(activity.gameText) || shown(activity.overText));
		assertEquals("0", score());
		assertEquals(0, activity.world.getPacman().getPoints());
		assertEquals(3, game.lifeIcons());
		assertEquals(240, visible(game.<Map<Tile, Sprite>>field("pellets").values()));
		assertTrue(shown(activity.readyText));
	}

	@Test
	public void after240PelletsTheMazeFlashesAndTheNextLevelStartsWithANewFruit() {
		game.startPlay();
		// Eating all 240 ends the level, and the ad failure toast appears at once.
		game.eatPellets(240);

		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("NO_AD_FOUND"));
		// 3.1 s in, the game is paused and the maze background sprite is hidden.
		game.advance(3.1);
		assertTrue(game.<Boolean>field("paused"));
		assertFalse(game.<SpriteBackground>field("maze").getSprite().isVisible());

		// By 6.2 s the next level is on: the pellet count is back to 0, the level definition
		// reaches up to level 4, and every pellet shows again.
		game.advance(3.1);

		assertEquals(0, activity.world.getCurrentPellets());
		assertEquals(4, activity.world.getCurrentLevelDef().getUpToLevel());
		assertEquals(240, visible(game.<Map<Tile, Sprite>>field("pellets").values()));
		// Counts the visible scene children whose texture region is the power one, compared by
		// identity; four must show.
		int powersShown = 0;
		for (Entity child : activity.mCurrentScene.getChildren()) {
			if (child instanceof Sprite && child.isVisible()
					&& ((Sprite) child).getTextureRegion() == game.field("powerTextureRegion")) {
				powersShown++;
			}
		}
		assertEquals(4, powersShown);
		// The new level adds a second fruit icon, at x 188.
		List<Sprite> fruits = game.field("lastFruits");
		assertEquals(2, visible(fruits));
		assertEquals(188, fruits.get(1).getX(), 0);
		assertTrue(shown(activity.readyText));
	}

	@Test
	public void pastTenThousandPointsALifeIconIsAdded() {
		game.startPlay();
		// 9995 plus at least one pellet of 10 passes 10000, adding a fourth life icon at x 78 and
		// a score that starts with 100.
		activity.world.getPacman().setPoints(9995);
		game.advance(0.5);

		assertEquals(4, game.lifeIcons());
		assertEquals(78, game.<List<Sprite>>field("lifes").get(3).getX(), 0);
		assertTrue(score().startsWith("100"));
	}

	@Test
	public void thePauseButtonDimsTheGameOnceItPlaysAndThePlayButtonResumesIt() {
		game.advance(0.1);
		game.move('S');
		// A pause touched while the start music plays has no effect: no PAUSED text 0.1 s later.
		game.move('P');
		game.advance(0.1);
		assertFalse(shown(activity.pausedText));

		game.advance(GameDriver.TRACK_MILLIS / 1000.0);
		// Once play runs, the same touch pauses. For a second Pacman's x is kept, the dim
		// background and play button show, and the normal loop stops.
		game.move('P');
		float x = activity.world.getPacman().getX();
		game.advance(1);

		assertTrue(shown(activity.pausedText));
		assertEquals("PAUSED", activity.pausedText.getText().toString());
		assertTrue(shown(activity.pausedBackground));
		assertTrue(activity.playButton.isVisible());
		assertFalse(activity.pauseButton.isVisible());
		assertEquals(x, activity.world.getPacman().getX(), 0);
		assertFalse(playing("normalMusic"));

		// The next touch resumes: Pacman moves left of the kept x and the normal loop plays again.
		game.move('P');
		game.advance(0.5);

		assertFalse(shown(activity.pausedText));
		assertTrue(activity.pauseButton.isVisible());
		assertFalse(activity.playButton.isVisible());
		assertTrue(activity.world.getPacman().getX() < x);
		assertTrue(playing("normalMusic"));
	}

	@Test
	public void anAdOfEachKindIsAskedForAndItsFailureToastedAndBackLeaves() {
		Set<String> toasts = new HashSet<String>();
		// Sixty calls to showAd must give exactly these three failure toasts and no other text.
		for (int ad = 0; ad < 60; ad++) {
			activity.showAd("Level Complete");
			toasts.add(ShadowToast.getTextOfLatestToast());
		}
		assertEquals(new HashSet<String>(Arrays.asList(
				"INTERSTITIAL 'Level Complete' REQUEST FAILED - NO_AD_FOUND",
				"MORE APPS REQUEST FAILED - NO_AD_FOUND",
				"DID FAIL TO LOAD REWARDED VIDEO 'Level Complete' because NO_AD_FOUND")), toasts);

		// With no ad on screen, back finishes the activity.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
