/*
 * Runs an AndEngine maze game on Android: a splash scene shows while textures, fonts, sounds and
 * music load on the update thread, then a game scene is built around a World model and set on the
 * engine. The World reports events through a WorldListener whose handlers swap sprites, update the
 * score and high score, keep the life and fruit icons on the HUD, and change music tracks, while a
 * per-frame update handler steps the World and copies Pac-Man's and the ghosts' positions and
 * directions onto sprites. Shared flags such as paused, pacmanDying, restarting, ghostsReturning
 * and buttonsEnabled gate that flow, and timed freezes are built from DelayModifiers whose
 * listeners set and clear them. The start track's completion listener is what ends the frozen
 * ready phase after a new game, a revive or a new level. Chartboost is started with the activity,
 * receives its lifecycle calls and back presses, and shows a randomly chosen ad when a level ends
 * or the game is over.
 */
package com.valtenix.zappypmt;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valtenix.zappypmt.model.BonusItem;
import com.valtenix.zappypmt.model.MovementDirection;
import com.valtenix.zappypmt.model.PacmanState;
import com.valtenix.zappypmt.model.World;
import com.valtenix.zappypmt.model.WorldListener;
import com.valtenix.zappypmt.model.config.LevelDef;
import com.valtenix.zappypmt.model.ghost.Ghost;
import com.valtenix.zappypmt.model.ghost.GhostState;
import com.valtenix.zappypmt.model.ghost.GhostType;
import com.valtenix.zappypmt.model.tile.Tile;
import com.valtenix.zappypmt.model.tile.TileType;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.IEntity;
import org.andengine.entity.IEntityMatcher;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.IGameInterface;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;

/**
 * Hosts the engine and also listens for scene touches; onSceneTouchEvent turns swipes into
 * Pac-Man's next direction for the World.
 */
public class MainActivity extends BaseGameActivity implements
		IOnSceneTouchListener {

	/**
	 * Camera width in scene units is fixed at 224; the height is recomputed from the screen's
	 * aspect ratio in onCreateEngineOptions, so 288 is only the value before that method runs.
	 */
	static final int CAMERA_WIDTH = 224;
	private int CAMERA_HEIGHT = 288;
	/**
	 * Vertical shift between World coordinates and scene coordinates: the maze, pellets, bonus
	 * items, ghosts and Pac-Man are all placed 12 units lower than their model positions, which
	 * leaves room for the HUD texts drawn at y 0.
	 */
	static int OFFSET_Y = 12;

	// ===========================================================
	// Constants
	// ===========================================================

	private final static String HIGHSCORE_DB_NAME = "pac_highscores";
	/**
	 * SharedPreferences file and key under which the best score is stored as a long.
	 */
	private final static String HIGHSCORE_LABEL = "pac_score";

	/**
	 * Pac-Man sprites are drawn 2 units left of and above the model position; the update handler
	 * subtracts these offsets again when checking whether a sprite already matches its model.
	 */
	private static final float OFFSET_X_PACMAN = -2;
	private static final float OFFSET_Y_PACMAN = OFFSET_X_PACMAN;

	/**
	 * Ghost sprites use the same 2-unit shift as Pac-Man on both axes.
	 */
	private static final float OFFSET_X_GHOST = OFFSET_X_PACMAN;
	private static final float OFFSET_Y_GHOST = OFFSET_X_PACMAN;

	/**
	 * Frame durations in milliseconds passed to AnimatedSprite.animate: Pac-Man's mouth frames,
	 * the maze flash at level end, the ghosts' body frames and the quicker frames of the blinking
	 * ghosts.
	 */
	private static final long PACMAN_ANIMATE_DURATION = 80;
	private static final long MAZE_ANIMATE_DURATION = 250;
	private static final long GHOST_ANIMATE_DURATION = 100;
	private static final long GHOST_BLINK_ANIMATE_DURATION = 80;

	// ===========================================================
	// Fields
	// ===========================================================

	public TiledTextureRegion mazeTextureRegion;

	/**
	 * Regions cut from single-row strips in loadResources: the start image has one frame, each
	 * direction three and the death strip twelve.
	 */
	private TiledTextureRegion pacmanTextureRegionStart;
	private TiledTextureRegion pacmanTextureRegionRight;
	private TiledTextureRegion pacmanTextureRegionLeft;
	private TiledTextureRegion pacmanTextureRegionUp;
	private TiledTextureRegion pacmanTextureRegionDown;
	private TiledTextureRegion pacmanTextureRegionDeath;

	/**
	 * Each colour has one two-frame strip per direction; every strip becomes exactly one
	 * AnimatedSprite in the ghosts map.
	 */
	private TiledTextureRegion redTextureRegionLeft;
	private TiledTextureRegion redTextureRegionUp;
	private TiledTextureRegion redTextureRegionRight;
	private TiledTextureRegion redTextureRegionDown;

	private TiledTextureRegion blueTextureRegionLeft;
	private TiledTextureRegion blueTextureRegionUp;
	private TiledTextureRegion blueTextureRegionRight;
	private TiledTextureRegion blueTextureRegionDown;

	private TiledTextureRegion orangeTextureRegionLeft;
	private TiledTextureRegion orangeTextureRegionUp;
	private TiledTextureRegion orangeTextureRegionRight;
	private TiledTextureRegion orangeTextureRegionDown;

	private TiledTextureRegion pinkTextureRegionLeft;
	private TiledTextureRegion pinkTextureRegionUp;
	private TiledTextureRegion pinkTextureRegionRight;
	private TiledTextureRegion pinkTextureRegionDown;

	/**
	 * Shared by all ghosts: every ghost type gets its own vulnerable and blinking sprite, but all
	 * of them draw from this two-frame region and the four-frame blinking one.
	 */
	private TiledTextureRegion ghostTextureRegionVulnerable;
	private TiledTextureRegion ghostTextureRegionBlinking;
	
	/**
	 * Single-frame images for ghosts in the DEAD state, one per direction, used by the sprites in
	 * ghostsDeaths.
	 */
	private TextureRegion ghostDeathLeftTextureRegion;
	private TextureRegion ghostDeathUpTextureRegion;
	private TextureRegion ghostDeathRightTextureRegion;
	private TextureRegion ghostDeathDownTextureRegion;

	/**
	 * Pellet and power images are reused by a new sprite for every PELLET or POWER tile each time
	 * dibujaPellets runs; lifeTextureRegion's width sets the spacing of the life icons.
	 */
	private TextureRegion pelletTextureRegion;
	private TextureRegion powerTextureRegion;
	private TextureRegion lifeTextureRegion;

	private TextureRegion fruitAppleTextureRegion;
	private TextureRegion fruitBellTextureRegion;
	private TextureRegion fruitCherryTextureRegion;
	private TextureRegion fruitGalaxianTextureRegion;
	private TextureRegion fruitGrapesTextureRegion;
	private TextureRegion fruitKeyTextureRegion;
	private TextureRegion fruitOrangeTextureRegion;
	private TextureRegion fruitStrawberryTextureRegion;

	/**
	 * Pause and play images share one HUD spot and are toggled by pauseOrResume; the start image
	 * is used by the centred button that begins a game and returns after game over.
	 */
	private ITextureRegion pauseTextureRegion;
	private ITextureRegion playTextureRegion;
	private ITextureRegion startTextureRegion;

	/**
	 * Select scene children by the user-data tags "ghost" and "bonus" that loadScenes sets, so
	 * every ghost sprite can be hidden at once and a shown bonus item can be detached without
	 * knowing which one it is.
	 */
	public IEntityMatcher ghostMatcher;
	public IEntityMatcher bonusMatcher;

	/**
	 * Game-over caption halves, created and slid in by pacmanMuere and detached by restartGame.
	 */
	Text gameText;
	Text overText;
	/**
	 * Recreated by every startGame and attached during ready phases; the startMusic completion
	 * listener detaches it once play begins.
	 */
	public Text readyText;
	public Text ghostScoreText;
	public Text fruitScoreText;

	public Text scoreCounterHUD;
	public Text highScoreHUD;
	/**
	 * Opened in loadScenes and written by actualizaPuntaje whenever the score beats the stored
	 * best.
	 */
	public SharedPreferences mScoreDb;
	public Text highScoreText;

	public BuildableBitmapTextureAtlas pacmanTextureAtlas;

	ButtonSprite pauseButton;
	ButtonSprite playButton;
	ButtonSprite startButton;
	/**
	 * Dim overlay and caption shown for a button pause; pauseOrResume creates a new pair on each
	 * pause and detaches them on resume, and pacmanMuere reuses the overlay field for the
	 * game-over dimming that restartGame detaches.
	 */
	Rectangle pausedBackground;
	Text pausedText;

	/**
	 * Game model; movement, collisions and rules run inside world.step, and the model calls back
	 * into this activity through the WorldListener set in loadScenes.
	 */
	World world;

	// AnimatedSprites
	private AnimatedSprite pacman;
	/**
	 * One prebuilt sprite per Pac-Man look; the pacman field points at whichever is current, and
	 * switching means hiding the old one and pointing at another, after which the update handler
	 * attaches, shows and places it.
	 */
	private AnimatedSprite pacman_start;
	private AnimatedSprite pacman_right;
	private AnimatedSprite pacman_left;
	private AnimatedSprite pacman_up;
	private AnimatedSprite pacman_down;
	private AnimatedSprite pacman_death;
	/**
	 * Normal ghost sprites keyed by the ghost type's string, "_" and the direction's string, and
	 * vulnerable or blinking ones keyed by type, "_" and the GhostState's string; the same key
	 * pattern must be used for every lookup.
	 */
	private Map<String, AnimatedSprite> ghosts;
	/**
	 * Dead-ghost sprites, keyed by type, "_" and direction like the normal ones, so a dead ghost
	 * can face the way it travels home.
	 */
	private HashMap<String, Sprite> ghostsDeaths;
	/**
	 * Direction each ghost's normal or dead sprite was last chosen for; the update handler swaps a
	 * sprite only when the model's direction differs from this value.
	 */
	private HashMap<GhostType, MovementDirection> ghostsDirections;

	// Maze
	private SpriteBackground maze;

	// Lives
	private List<Sprite> lifes = new ArrayList<Sprite>();

	// Fruits
	private List<Sprite> lastFruits = new ArrayList<Sprite>();

	// "Splash"
	protected Scene mSplashScene;
	/**
	 * Splash assets, loaded in onCreateResources before anything else so the first scene can
	 * appear while the game assets load.
	 */
	private Sprite splashScreen;
	private ITextureRegion splashTextureRegion;
	private BitmapTextureAtlas splashTextureAtlas;

	// Pellets
	private Map<Tile, Sprite> pellets = new HashMap<Tile, Sprite>();
	// Power pellets
	private Map<Tile, Sprite> powers = new HashMap<Tile, Sprite>();

	// Ghosts
	private Map<GhostType, Sprite> ghostsNow = new HashMap<GhostType, Sprite>();

	// Bonus Items
	private Map<BonusItem, TextureRegion> bonusItemsTextureRegions = new HashMap<BonusItem, TextureRegion>();
	/**
	 * One sprite per bonus item kind, built once in loadScenes and attached when the World shows
	 * that item; bonusItemsTextureRegions instead feeds the small HUD fruit icons, which get a new
	 * sprite each level.
	 */
	private Map<BonusItem, Sprite> bonusItems = new HashMap<BonusItem, Sprite>();

	// Touch
	private float mTouchX = 0;
	/**
	 * Action-down point in raw screen pixels and the latest offset from it; the origin is only
	 * reset on the next action-down, so a long drag keeps measuring from where it began.
	 */
	private float mTouchY = 0;
	private float mTouchOffsetX = 0;
	private float mTouchOffsetY = 0;

	// Score
	private HUD hud = new HUD();
	/**
	 * Loaded from preferences in loadScenes and raised only by actualizaPuntaje.
	 */
	private long highScore = 0;
	/**
	 * Last score pushed to the HUD, so repeated calls with an unchanged value do no work.
	 */
	long lastPoints = 0;

	/**
	 * Per-frame handler registered on the game scene in loadScenes; it does all syncing of sprites
	 * with the World.
	 */
	private IUpdateHandler manejaUpdates;
	/**
	 * Gates the pause and play buttons; timed freezes clear it, and the start track's completion
	 * or the end of the ghost-eaten freeze set it again.
	 */
	private boolean buttonsEnabled = false;
	/**
	 * True from the end of the ghost-eaten freeze until the eaten ghosts are home, Pac-Man revives
	 * or a game or level is reset; while set, a new power pellet does not switch to the power
	 * track.
	 */
	private boolean ghostsReturning = false;
	/**
	 * While true the update handler neither steps the World nor syncs sprites; it starts true, so
	 * nothing moves until the start button is pressed and the start track completes.
	 */
	private boolean paused = true;
	/**
	 * Marks a pause made by the button; pauseOrResume only resumes when this and paused are both
	 * set, so a freeze made by a game event cannot be lifted with the button.
	 */
	private boolean pausedButton = false;
	/**
	 * Set on game over; it makes the end of pacmanMuere's death animation run the game-over
	 * captions and makes the start button call restartGame instead of startGame.
	 */
	private boolean restarting = false;
	/**
	 * Set after a death animation that is not the last; the update handler then keeps stepping the
	 * World but leaves the death sprite as current and does not show hidden Pac-Man or ghost
	 * sprites.
	 */
	private boolean pacmanDying = false;

	// Audio
	private Sound pelletSound;
	/**
	 * Any of these stays null when its asset fails to load; playSound skips null, so a missing
	 * sound just plays nothing.
	 */
	private Sound eatingGhostSound;
	private Sound deathSound;
	private Sound extraLifeSound;
	private Sound pausedSound;
	private Sound eatingFruitSound;
	private Sound gameOverSound;

	/**
	 * Looping tracks except startMusic, which plays once so its completion listener can end the
	 * ready phase; any of them can be null if loading failed, and changeMusic ignores null.
	 */
	private Music powerMusic;
	private Music normalMusic;
	private Music fast40Music;
	private Music fast30Music;
	private Music fast20Music;
	private Music fast10Music;
	private Music ghostHomeMusic;
	private Music startMusic;

	public Camera mCamera;

	public Font mFont;

	public Font mFontBig;

	public Scene mCurrentScene;

	/**
	 * Track most recently started by changeMusic; pauseMusic, pauseOrResume and the listener's
	 * music checks all read it.
	 */
	private Music currentMusic;

	/**
	 * Track that was current before the last switch to a different track; onAllEatenGhostsAtHome
	 * returns to it after the ghost-home track.
	 */
	private Music prevMusic;

	/**
	 * Ghost from the most recent onGhostEaten call; its DelayModifier listeners look the ghost's
	 * type up here when the freeze starts and ends.
	 */
	Ghost lastGhostEaten;

	/**
	 * Source of the random ad choice in showAd.
	 */
	private Random rand = new Random();

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	public EngineOptions onCreateEngineOptions() {
		// Sizes the camera so the fixed 224-unit width fills a portrait screen: the height is the
		// screen's long side over its short side times 224, whichever way the device reports its
		// orientation.
		DisplayMetrics display = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(display);
		if (display.widthPixels > display.heightPixels) {
			// Both branches compute long side times 224 divided by short side in int arithmetic,
			// so the result is already truncated before Math.ceil; a 1080 by 1920 screen gives
			// 1920 × 224 / 1080 = 398.
			CAMERA_HEIGHT = (int) Math.ceil(display.widthPixels * CAMERA_WIDTH
					/ display.heightPixels);
		} else {
			CAMERA_HEIGHT = (int) Math.ceil(display.heightPixels * CAMERA_WIDTH
					/ display.widthPixels);
		}
		// RatioResolutionPolicy keeps the camera's 224-by-height aspect when scaling it onto the
		// surface, with the orientation fixed to portrait.
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		EngineOptions engineOptions = new EngineOptions(true,
				ScreenOrientation.PORTRAIT_FIXED, new RatioResolutionPolicy(
						CAMERA_WIDTH, CAMERA_HEIGHT), mCamera);

		// The music and sound managers that MusicFactory and SoundFactory use in loadResources are
		// only available when these audio options are enabled.
		engineOptions.getAudioOptions().setNeedsMusic(true);

		engineOptions.getAudioOptions().setNeedsSound(true);

		return engineOptions;
	}

	/**
	 * Loads only the splash image so the first scene can appear quickly; everything else is loaded
	 * later on the update thread by loadResources, and the gfx/ base path set here stays in effect
	 * for it.
	 */
	public void onCreateResources(
			IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback)
			throws Exception {

		// ============
		// Splash
		// ============

		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		// The splash atlas is sized to the camera, so the splash image is expected to fit within
		// CAMERA_WIDTH by CAMERA_HEIGHT pixels at its origin.
		this.splashTextureAtlas = new BitmapTextureAtlas(getTextureManager(),
				CAMERA_WIDTH, CAMERA_HEIGHT, TextureOptions.DEFAULT);
		this.splashTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.splashTextureAtlas, this, "splash.png", 0,
						0);
		this.splashTextureAtlas.load();

		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	/**
	 * Shows the splash sprite at the origin on a black background; the override turns dithering on
	 * just before the sprite draws.
	 */
	public void onCreateScene(IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback)
			throws Exception {
		this.mSplashScene = new Scene();
		this.mSplashScene.setBackground(new Background(0, 0, 0));

		this.splashScreen = new Sprite(0, 0, splashTextureRegion,
				this.getVertexBufferObjectManager()) {
			@Override
			protected void preDraw(GLState pGLState, Camera pCamera) {
				super.preDraw(pGLState, pCamera);
				pGLState.enableDither();
			}
		};
		this.mSplashScene.attachChild(this.splashScreen);

		pOnCreateSceneCallback.onCreateSceneFinished(this.mSplashScene);
	}

	/**
	 * Defers heavy loading to a one-shot 0.01-second timer, so the splash scene is already on
	 * screen when loading starts.
	 */
	public void onPopulateScene(Scene pScene,
			IGameInterface.OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {
		this.mEngine.registerUpdateHandler(new TimerHandler(0.01f,
				new ITimerCallback() {
					public void onTimePassed(
							final TimerHandler pTimerHandler) {
						// Unregistering the timer first makes its callback run a single time.
						MainActivity.this.mEngine
								.unregisterUpdateHandler(pTimerHandler);
						MainActivity.this.loadResources();
						try {
							// Sleeps the update thread for 3 seconds after loading, so the splash
							// stays up at least that long; an interrupt just ends the wait early.
							Thread.sleep(3000);
						} catch (InterruptedException e1) {
						}
						// loadScenes must follow loadResources, since it builds every sprite, text
						// and listener from the regions, fonts and tracks loaded there.
						MainActivity.this.loadScenes();
						MainActivity.this.mEngine.setScene(mCurrentScene);
					}
				}));

		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}

	/**
	 * Builds the content view by hand so a RelativeLayout holds the render surface, after starting
	 * Chartboost with this activity and the delegate field.
	 */
	@Override
	protected void onSetContentView() {
		// Chartboost setup
		Chartboost.startWithAppId(this, "YOUR_CHARTBOOST_APP_ID",
				"YOUR_CHARTBOOST_APP_SIGNATURE");

				// The SDK logs at every level, and the delegate set next also logs each callback
				// under the tag Chartboost.
				Chartboost.setLoggingLevel(CBLogging.Level.ALL);

				// The delegate is an instance field initialised when the activity object is
				// created, so it is already set when this runs.
				Chartboost.setDelegate(delegate);

				Chartboost.onCreate(this);
				
		final RelativeLayout relativeLayout = new RelativeLayout(this);
		final RelativeLayout.LayoutParams relativeLayoutLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		relativeLayout.setLayoutParams(relativeLayoutLayoutParams);

		final RelativeLayout.LayoutParams surfaceViewLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// The engine renders into this RenderSurfaceView, which is the only view added to the
		// layout.
		this.mRenderSurfaceView = new RenderSurfaceView(this);
		this.mRenderSurfaceView.setRenderer(this.mEngine, this);
		this.mRenderSurfaceView.setLayoutParams(surfaceViewLayoutParams);

		// Bottom-centered layout params; not attached to any view
		final RelativeLayout.LayoutParams adsViewLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		adsViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adsViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		relativeLayout.addView(this.mRenderSurfaceView);
		setContentView(relativeLayout);
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public void loadResources() {
		// -- Graphics --

		this.pacmanTextureAtlas = new BuildableBitmapTextureAtlas(
				this.getTextureManager(), 512, 512, TextureOptions.BILINEAR);

		// Every game image is queued into one 512 by 512 buildable atlas, and the regions only
		// receive their positions when build() runs; the maze strip has two frames, which the
		// level-end flash alternates.
		this.mazeTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.pacmanTextureAtlas, this,
						"maze.png", 2, 1);

		this.pacmanTextureRegionStart = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.pacmanTextureAtlas, this,
						"pacman_start.png", 1, 1);
		this.pacmanTextureRegionRight = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.pacmanTextureAtlas, this,
						"pacman_right.png", 3, 1);
		this.pacmanTextureRegionLeft = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.pacmanTextureAtlas, this,
						"pacman_left.png", 3, 1);
		this.pacmanTextureRegionUp = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.pacmanTextureAtlas, this,
						"pacman_up.png", 3, 1);
		this.pacmanTextureRegionDown = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.pacmanTextureAtlas, this,
						"pacman_down.png", 3, 1);
		// The twelve-frame death strip is played once by pacmanMuere.
		this.pacmanTextureRegionDeath = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.pacmanTextureAtlas, this,
						"pacman_death.png", 12, 1);

		this.blueTextureRegionRight = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.pacmanTextureAtlas, this,
						"blue_right.png", 2, 1);
		this.blueTextureRegionLeft = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.pacmanTextureAtlas, this,
						"blue_left.png", 2, 1);
		this.blueTextureRegionUp = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.pacmanTextureAtlas, this,
						"blue_up.png", 2, 1);
		this.blueTextureRegionDown = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.pacmanTextureAtlas, this,
						"blue_down.png", 2, 1);

		this.orangeTextureRegionRight = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.pacmanTextureAtlas, this,
						"orange_right.png", 2, 1);
		this.orangeTextureRegionLeft = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.pacmanTextureAtlas, this,
						"orange_left.png", 2, 1);
		this.orangeTextureRegionUp = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.pacmanTextureAtlas, this,
						"orange_up.png", 2, 1);
		this.orangeTextureRegionDown = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.pacmanTextureAtlas, this,
						"orange_down.png", 2, 1);

		this.pinkTextureRegionRight = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.pacmanTextureAtlas, this,
						"pink_right.png", 2, 1);
		this.pinkTextureRegionLeft = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.pacmanTextureAtlas, this,
						"pink_left.png", 2, 1);
		this.pinkTextureRegionUp = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.pacmanTextureAtlas, this,
						"pink_up.png", 2, 1);
		this.pinkTextureRegionDown = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.pacmanTextureAtlas, this,
						"pink_down.png", 2, 1);

		this.redTextureRegionRight = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.pacmanTextureAtlas, this,
						"red_right.png", 2, 1);
		this.redTextureRegionLeft = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.pacmanTextureAtlas, this,
						"red_left.png", 2, 1);
		this.redTextureRegionUp = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.pacmanTextureAtlas, this,
						"red_up.png", 2, 1);
		this.redTextureRegionDown = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.pacmanTextureAtlas, this,
						"red_down.png", 2, 1);

		// Vulnerable and blinking strips are shared by all ghosts' state sprites.
		this.ghostTextureRegionVulnerable = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.pacmanTextureAtlas, this,
						"ghost_vulnerable.png", 2, 1);
		this.ghostTextureRegionBlinking = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.pacmanTextureAtlas, this,
						"ghost_blinking.png", 4, 1);

		this.pelletTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.pacmanTextureAtlas, this, "pellet.png");

		this.powerTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.pacmanTextureAtlas, this, "power.png");

		this.lifeTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.pacmanTextureAtlas, this,
						"pacman_life.png");

		this.pauseTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.pacmanTextureAtlas, this, "pause.png");
		this.playTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.pacmanTextureAtlas, this, "play.png");
		this.startTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.pacmanTextureAtlas, this, "start.png");

		this.ghostDeathRightTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.pacmanTextureAtlas, this,
						"ghost_death_right.png");
		this.ghostDeathLeftTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.pacmanTextureAtlas, this,
						"ghost_death_left.png");
		this.ghostDeathUpTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.pacmanTextureAtlas, this,
						"ghost_death_up.png");
		this.ghostDeathDownTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.pacmanTextureAtlas, this,
						"ghost_death_down.png");

		// Apples

		this.fruitAppleTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.pacmanTextureAtlas, this,
						"fruit_apple.png");

		// Bell

		this.fruitBellTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.pacmanTextureAtlas, this,
						"fruit_bell.png");

		// Cherry

		this.fruitCherryTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.pacmanTextureAtlas, this,
						"fruit_cherry.png");

		// Galaxian

		this.fruitGalaxianTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.pacmanTextureAtlas, this,
						"fruit_galaxian.png");

		// Grapes

		this.fruitGrapesTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.pacmanTextureAtlas, this,
						"fruit_grapes.png");

		// Key

		this.fruitKeyTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.pacmanTextureAtlas, this, "fruit_key.png");

		// Orange

		this.fruitOrangeTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.pacmanTextureAtlas, this,
						"fruit_orange.png");

		// Strawberry

		this.fruitStrawberryTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.pacmanTextureAtlas, this,
						"fruit_strawberry.png");

		// Packing places every queued image; if it throws a TextureAtlasBuilderException, the
		// empty catch skips load() and execution continues with the atlas unbuilt.
		try {
			this.pacmanTextureAtlas
					.build(new BlackPawnTextureAtlasBuilder<>(
							0, 0, 1));
			this.pacmanTextureAtlas.load();
		} catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e) {
		}

		// Maps each BonusItem to the image used for its HUD fruit icon; PEACH uses the orange
		// image.
		this.bonusItemsTextureRegions.put(BonusItem.APPLE,
				this.fruitAppleTextureRegion);
		this.bonusItemsTextureRegions.put(BonusItem.BELL,
				this.fruitBellTextureRegion);
		this.bonusItemsTextureRegions.put(BonusItem.CHERRIES,
				this.fruitCherryTextureRegion);
		this.bonusItemsTextureRegions.put(BonusItem.GALAXIAN,
				this.fruitGalaxianTextureRegion);
		this.bonusItemsTextureRegions.put(BonusItem.GRAPES,
				this.fruitGrapesTextureRegion);
		this.bonusItemsTextureRegions.put(BonusItem.KEY,
				this.fruitKeyTextureRegion);
		this.bonusItemsTextureRegions.put(BonusItem.PEACH,
				this.fruitOrangeTextureRegion);
		this.bonusItemsTextureRegions.put(BonusItem.STRAWBERRY,
				this.fruitStrawberryTextureRegion);

		// Two sizes of the same font, 8 for the HUD and point captions and 24 for the paused and
		// game-over titles, each rasterised into its own 128 by 128 texture.
		FontFactory.setAssetBasePath("fonts/");
		this.mFont = FontFactory.createFromAsset(this.getFontManager(),
				this.getTextureManager(), 128, 128, this.getAssets(),
				"joystix.ttf", 8, true, -1);
		this.mFont.load();

		this.mFontBig = FontFactory.createFromAsset(this.getFontManager(),
				this.getTextureManager(), 128, 128, this.getAssets(),
				"joystix.ttf", 24, true, -1);
		this.mFontBig.load();

		// -- Sounds --
		SoundFactory.setAssetBasePath("sfx/");
		// Each sound loads in its own try, so one missing or unreadable file leaves only that
		// field null while the rest still load.
		try {
			this.pelletSound = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "pellet.ogg");
		} catch (IllegalStateException e1) {
		} catch (IOException e1) {
		}
		try {
			this.eatingGhostSound = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "eatingGhost.ogg");
		} catch (IllegalStateException e1) {
		} catch (IOException e1) {
		}
		try {
			this.deathSound = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "death.ogg");
		} catch (IllegalStateException e1) {
		} catch (IOException e1) {
		}
		try {
			this.extraLifeSound = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "extraLife.ogg");
		} catch (IllegalStateException e1) {
		} catch (IOException e1) {
		}
		try {
			this.pausedSound = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "pause.mp3");
		} catch (IllegalStateException e1) {
		} catch (IOException e1) {
		}
		try {
			this.eatingFruitSound = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "eatingFruit.ogg");
		} catch (IllegalStateException e1) {
		} catch (IOException e1) {
		}

		// Guarded because the load just before may have failed and left the field null.
		if (this.eatingFruitSound != null) {
			this.eatingFruitSound.setVolume(5.f);
		}
		try {
			this.gameOverSound = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "gameover.ogg");
		} catch (IllegalStateException e1) {
		} catch (IOException e1) {
		}

		MusicFactory.setAssetBasePath("mfx/");
		// setLooping sits inside the try, so when creation throws it is skipped and the field
		// stays null.
		try {
			this.powerMusic = MusicFactory.createMusicFromAsset(mEngine
					.getMusicManager(), this, "powerLoop.ogg");
			this.powerMusic.setLooping(true);
		} catch (IllegalStateException e1) {
		} catch (IOException e1) {
		}
		try {
			this.normalMusic = MusicFactory.createMusicFromAsset(mEngine
					.getMusicManager(), this, "normalLoop.ogg");
			this.normalMusic.setLooping(true);
		} catch (IllegalStateException e1) {
		} catch (IOException e1) {
		}
		try {
			this.fast40Music = MusicFactory.createMusicFromAsset(mEngine
					.getMusicManager(), this, "fast40Loop.ogg");
			this.fast40Music.setLooping(true);
		} catch (IllegalStateException e1) {
		} catch (IOException e1) {
		}
		try {
			this.fast30Music = MusicFactory.createMusicFromAsset(mEngine
					.getMusicManager(), this, "fast30Loop.ogg");
			this.fast30Music.setLooping(true);
		} catch (IllegalStateException e1) {
		} catch (IOException e1) {
		}

		try {
			this.fast20Music = MusicFactory.createMusicFromAsset(mEngine
					.getMusicManager(), this, "fast20Loop.ogg");
			this.fast20Music.setLooping(true);
		} catch (IllegalStateException e1) {
		} catch (IOException e1) {
		}

		try {
			this.fast10Music = MusicFactory.createMusicFromAsset(mEngine
					.getMusicManager(), this, "fast10Loop.ogg");
			this.fast10Music.setLooping(true);
		} catch (IllegalStateException e1) {
		} catch (IOException e1) {
		}
		// startMusic is left non-looping, since its completion listener in loadScenes is what
		// starts play after each ready phase.
		try {
			this.startMusic = MusicFactory.createMusicFromAsset(mEngine
					.getMusicManager(), this, "startMusic.ogg");
		} catch (IllegalStateException e1) {
		} catch (IOException e1) {
		}
		try {
			this.ghostHomeMusic = MusicFactory.createMusicFromAsset(mEngine
					.getMusicManager(), this, "ghostHome.ogg");
			this.ghostHomeMusic.setLooping(true);
		} catch (IllegalStateException e1) {
		} catch (IOException e1) {
		}

	}

	/**
	 * Builds the game scene: maze background, World and its listener, every Pac-Man, ghost and
	 * bonus sprite, the HUD texts and buttons, the start button and the per-frame update handler.
	 * It runs once after loadResources, and the sprites made here are reused for the whole session
	 * rather than recreated per game.
	 */
	public void loadScenes() {
		this.mCurrentScene = new Scene();

		// The maze is a SpriteBackground shifted down by OFFSET_Y, so it is drawn behind every
		// child regardless of z-index; its sprite's size and position also lay out the HUD rows
		// and buttons placed under it.
		this.maze = new SpriteBackground(0, 0, 0, new Sprite(0, OFFSET_Y,
				this.mazeTextureRegion, this.getVertexBufferObjectManager()));
		this.mCurrentScene.setBackground(this.maze);

		// Binding keeps move events going to the touch area that got the action-down, such as the
		// start button.
		this.mCurrentScene.setTouchAreaBindingOnActionDownEnabled(true);
		this.mCurrentScene.setTouchAreaBindingOnActionMoveEnabled(true);

		// Touches that no area handles reach onSceneTouchEvent, which turns them into swipes.
		this.mCurrentScene.setOnSceneTouchListener(this);

		this.world = new World();

		this.world.setWorldListener(new WorldListener() {
			// Hides rather than detaches the eaten pellet's sprite; borraPellets detaches them all
			// later. The tile must be a key from dibujaPellets' map, or get returns null and
			// setVisible throws.
			public void onPellet(final Tile withTile) {
				playSound(pelletSound);
				MainActivity.this.pellets.get(withTile).setVisible(false);
				actualizaPuntaje(world.getPacman().getPoints());
			}

			// Runs the level transition: an ad, a 3-second freeze, the maze flash, then the new
			// level's fruit icon, pellets, ghost and Pac-Man start positions and the start track,
			// whose completion unfreezes play.
			public void onLevelChanged(int newLevel, final LevelDef withDef) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						showAd("Level Complete");						
					}
				});
				// The delay modifier runs on the scene even while paused is true, since that flag
				// only gates the update handler.
				MainActivity.this.mCurrentScene
						.registerEntityModifier(new DelayModifier(3,
								new IEntityModifier.IEntityModifierListener() {

									public void onModifierStarted(
											final IModifier<IEntity> pModifier,
											final IEntity pItem) {
										// Freezing when the delay starts stops the World from
										// stepping during the 3 seconds.
										MainActivity.this.paused = true;
										MainActivity.this.buttonsEnabled = false;
										pauseMusic();
									}

									public void onModifierFinished(
											final IModifier<IEntity> pModifier,
											final IEntity pItem) {
										// The static maze is hidden while an animated copy at the
										// same place flashes between its two frames for six loops.
										MainActivity.this.maze.getSprite()
												.setVisible(false);

										AnimatedSprite animatedMaze = new AnimatedSprite(
												0, OFFSET_Y,
												MainActivity.this.mazeTextureRegion,
												MainActivity.this
														.getVertexBufferObjectManager());

										MainActivity.this.mCurrentScene
												.attachChild(animatedMaze);
										animatedMaze.animate(
												MAZE_ANIMATE_DURATION, 6,
												new AnimatedSprite.IAnimationListener() {

													@Override
													public void onAnimationStarted(
															AnimatedSprite pAnimatedSprite,
															int pInitialLoopCount) {
														// Hides every scene child tagged "ghost", which
														// covers any attached normal, vulnerable, blinking
														// or dead sprite, then detaches the first child
														// tagged "bonus".
														ArrayList<IEntity> ghostsFound = MainActivity.this.mCurrentScene
																.query(MainActivity.this.ghostMatcher);
														for (IEntity ghost : ghostsFound) {
															ghost
																	.setVisible(false);
														}

														MainActivity.this.mCurrentScene
																.detachChild(MainActivity.this.bonusMatcher);

													}

													@Override
													public void onAnimationLoopFinished(
															AnimatedSprite pAnimatedSprite,
															int pRemainingLoopCount,
															int pInitialLoopCount) {
													}

													@Override
													public void onAnimationFrameChanged(
															AnimatedSprite pAnimatedSprite,
															int pOldFrameIndex,
															int pNewFrameIndex) {
													}

													@Override
													public void onAnimationFinished(
															AnimatedSprite pAnimatedSprite) {
														// newLevel must run first: the fruit icon, the
														// pellet tiles and the ghost and Pac-Man positions
														// used below are all read from the updated World.
														MainActivity.this.world
																.newLevel();
														// Adds the level's fruit to the HUD row under the
														// maze, growing leftwards from the right edge with 4
														// units between icons; with more than five icons the
														// oldest is dropped and the rest are relaid from the
														// right edge.
														Sprite nowFruit = new Sprite(
																-20,
																-20,
																(MainActivity.this.bonusItemsTextureRegions
																		.get(MainActivity.this.world
																				.getCurrentBonusItem())),
																MainActivity.this
																		.getVertexBufferObjectManager());
														MainActivity.this.lastFruits
																.add(nowFruit);
														if (MainActivity.this.lastFruits
																.size() > 5) {
															// Relaying puts index 0 at maze width minus icon
															// width minus 4 and each later icon 4 units left of
															// the one before; with a 224-wide maze and 16-wide
															// icons that is 224 − 16 − 4 = 204, then 204 − 16 −
															// 4 = 184.
															Sprite removeSprite = MainActivity.this.lastFruits
																	.remove(0);
															MainActivity.this.hud
																	.detachChild(removeSprite);
															for (int i = 0; i < MainActivity.this.lastFruits
																	.size(); i++) {

																if (i == 0) {
																	MainActivity.this.lastFruits
																			.get(
																					i)
																			.setPosition(
																					(MainActivity.this.maze
																							.getSprite()
																							.getWidth()
																							- nowFruit
																									.getWidthScaled() - 4),
																					(MainActivity.this.maze
																							.getSprite()
																							.getY() + MainActivity.this.maze
																							.getSprite()
																							.getHeight()));
																} else {
																	MainActivity.this.lastFruits
																			.get(
																					i)
																			.setPosition(
																					(MainActivity.this.lastFruits
																							.get(
																									i - 1)
																							.getX()
																							- MainActivity.this.lastFruits
																									.get(
																											i)
																									.getWidthScaled() - 4),
																					(MainActivity.this.maze
																							.getSprite()
																							.getY() + MainActivity.this.maze
																							.getSprite()
																							.getHeight()));
																}

															}
														} else {
															// With five or fewer icons, the new one goes left of
															// the previous last icon at index size − 2; that
															// index exists because startGame always leaves one
															// icon in the list before this adds another.
															nowFruit
																	.setPosition(
																			(MainActivity.this.lastFruits
																					.get(MainActivity.this.lastFruits
																							.size() - 2)
																					.getX()
																					- nowFruit
																							.getWidthScaled() - 4),
																			(MainActivity.this.maze
																					.getSprite()
																					.getY() + MainActivity.this.maze
																					.getSprite()
																					.getHeight()));
														}
														MainActivity.this.hud
																.attachChild(nowFruit);
														// The flashing copy is detached and the static maze
														// shown again once the flash ends.
														MainActivity.this.mCurrentScene
																.detachChild(pAnimatedSprite);
														MainActivity.this.maze
																.getSprite()
																.setVisible(
																		true);
														// Pellet sprites are rebuilt for the new level.
														// The old ones, uneaten power pellets among them,
														// are detached first, then dibujaPellets replaces
														// both maps.
														MainActivity.this.borraPellets();
														MainActivity.this
																.dibujaPellets(MainActivity.this.world
																		.getTiles());
														// Clears ghostsReturning, restarting and pacmanDying
														// so the new level starts with none of the previous
														// level's death or ghost-home state.
														MainActivity.this
																.resetVariables();
														// Each ghost goes back to its left-facing sprite at
														// its reset model position; the old displayed sprite
														// is hidden first, and z-index 50 keeps ghosts above
														// Pac-Man's 30 and the pellets' 10 once the scene is
														// sorted.
														for (Ghost g : MainActivity.this.world
																.getGhosts()) {
															if (MainActivity.this.ghostsNow
																	.get(g
																			.getType()) != null) {
																MainActivity.this.ghostsNow
																		.get(
																				g
																						.getType())
																		.setVisible(
																				false);
															}
															MainActivity.this.ghostsNow
																	.put(
																			g
																					.getType(),
																			MainActivity.this.ghosts
																					.get(g
																							.getType()
																							+ "_"
																							+ MovementDirection.LEFT));
															MainActivity.this.ghostsNow
																	.get(
																			g
																					.getType())
																	.setPosition(
																			g
																					.getX()
																					+ OFFSET_X_GHOST,
																			g
																					.getY()
																					+ OFFSET_Y
																					+ OFFSET_Y_GHOST);
															MainActivity.this.ghostsNow
																	.get(
																			g
																					.getType())
																	.setZIndex(
																			50);
															if (!MainActivity.this.ghostsNow
																	.get(
																			g
																					.getType())
																	.hasParent())
																MainActivity.this.mCurrentScene
																		.attachChild(MainActivity.this.ghostsNow
																				.get(g
																						.getType()));
															MainActivity.this.ghostsNow
																	.get(
																			g
																					.getType())
																	.setVisible(
																			true);

														}
														MainActivity.this.mCurrentScene
																.sortChildren();
														// Pac-Man goes back to the start sprite, which the
														// update handler leaves unanimated.
														MainActivity.this.pacman
																.setVisible(false);
														MainActivity.this.pacman = MainActivity.this.pacman_start;
														MainActivity.this.pacman
																.setVisible(true);
														if (!MainActivity.this.pacman
																.hasParent()) {

															MainActivity.this.mCurrentScene
																	.attachChild(MainActivity.this.pacman);
														}
														if (!MainActivity.this.readyText
																.hasParent()) {

															MainActivity.this.mCurrentScene
																	.attachChild(MainActivity.this.readyText);
														}
														// The start track's completion listener clears
														// paused, enables the buttons, detaches readyText
														// and switches to normalMusic, which is what ends
														// this transition.
														MainActivity.this
																.changeMusic(MainActivity.this.startMusic);

													}
												});
									}

								}));
			}

			// Replaces the eaten ghost's sprite with its dead sprite for its current direction,
			// updates the score, then freezes play for one second while the points show where the
			// ghost was, before resuming with the ghost-home track.
			public void onGhostEaten(final Tile withTile,
					final Ghost withGhost, final long withPoints) {
				// A new points caption is made for each ghost, placed with the same offsets as the
				// ghost's sprite.
				MainActivity.this.ghostScoreText = new Text(0, 0,
						MainActivity.this.mFont, String.valueOf(withPoints),
						MainActivity.this.mEngine
								.getVertexBufferObjectManager());
				MainActivity.this.ghostScoreText.setPosition(withGhost.getX()
						+ OFFSET_X_GHOST, withGhost.getY() + OFFSET_Y_GHOST
						+ OFFSET_Y);
				playSound(eatingGhostSound);
				MainActivity.this.ghostsNow.get(withGhost.getType())
						.setVisible(false);
				MainActivity.this.ghostsNow.put(withGhost.getType(),
						MainActivity.this.ghostsDeaths.get(withGhost.getType()
								+ "_" + withGhost.getDirection()));
				MainActivity.this.ghostsNow.get(withGhost.getType())
						.setVisible(true);
				// Kept in a field because the modifier's listeners run later and read the ghost's
				// type from here.
				MainActivity.this.lastGhostEaten = withGhost;
				MainActivity.this
						.actualizaPuntaje(MainActivity.this.world.getPacman()
								.getPoints());
				MainActivity.this.mCurrentScene
						.registerEntityModifier(new DelayModifier(1,
								new IEntityModifier.IEntityModifierListener() {

									public void onModifierStarted(
											final IModifier<IEntity> pModifier,
											final IEntity pItem) {
										// Pac-Man is hidden during the freeze, and the update
										// handler cannot show him again until paused is cleared.
										MainActivity.this.paused = true;
										MainActivity.this.buttonsEnabled = false;
										MainActivity.this.pacman
												.setVisible(false);
										if (!MainActivity.this.ghostScoreText
												.hasParent())
											MainActivity.this.mCurrentScene
													.attachChild(MainActivity.this.ghostScoreText);
										// The dead sprite is hidden during the freeze so only the
										// points caption marks the spot.
										MainActivity.this.ghostsNow.get(
												MainActivity.this.lastGhostEaten
														.getType()).setVisible(
												false);
										MainActivity.this.pauseMusic();
									}

									public void onModifierFinished(
											final IModifier<IEntity> pModifier,
											final IEntity pItem) {
										// The resume steps are queued with runOnUpdateThread, so
										// the caption's detach runs between updates rather than
										// inside the modifier callback.
										MainActivity.this
												.runOnUpdateThread(new Runnable() {
													@Override
													public void run() {
														MainActivity.this.pacman
																.setVisible(true);
														MainActivity.this.mCurrentScene
																.detachChild(MainActivity.this.ghostScoreText);
														MainActivity.this.ghostsNow
																.get(
																		MainActivity.this.lastGhostEaten
																				.getType())
																.setVisible(
																		true);
														// Ghost-home music starts here and lasts until
														// onAllEatenGhostsAtHome or onRevive; onPower checks
														// ghostsReturning so the power track does not
														// replace it.
														MainActivity.this.ghostsReturning = true;
														MainActivity.this
																.changeMusic(MainActivity.this.ghostHomeMusic);
														MainActivity.this.buttonsEnabled = true;
														MainActivity.this.paused = false;

													}
												});
									}
								}));
			}

			public void onDeath(final Tile atTile) {
				// onGameOver also ends in pacmanMuere, but sets restarting first, which makes the
				// death end in the game-over captions instead of a resume.
				MainActivity.this.pacmanMuere();
			}

			// Switches every ghost whose state is BLINKING to its blinking sprite; ghosts in other
			// states keep the sprite they have.
			public void onGhostsBlinking() {
				for (Ghost g : MainActivity.this.world.getGhosts()) {
					if (g.getState().equals(GhostState.BLINKING)) {
						MainActivity.this.ghostsNow.get(g.getType())
								.setVisible(false);
						MainActivity.this.ghostsNow.put(g.getType(),
								MainActivity.this.ghosts.get(g.getType() + "_"
										+ GhostState.BLINKING));
						MainActivity.this.ghostsNow.get(g.getType())
								.setVisible(true);
					}
				}
			}

			public void onGameOver() {
				MainActivity.this.pauseButton.setVisible(false);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						showAd("Game Over");
					}
				});
				// restarting must be set before pacmanMuere's animation finishes, because that
				// flag decides whether the game-over sequence runs.
				MainActivity.this.restarting = true;
				MainActivity.this.pacmanMuere();
			}

			// Ghosts back in NORMAL get their direction sprite back, since the update handler only
			// swaps sprites on later direction changes; then the music is chosen by the number of
			// pellets remaining.
			public void onPowerEnd(final Tile atTile) {
				for (Ghost g : MainActivity.this.world.getGhosts()) {
					if (g.getState().equals(GhostState.NORMAL)) {
						MainActivity.this.ghostsNow.get(g.getType())
								.setVisible(false);
						MainActivity.this.ghostsNow.put(g.getType(),
								MainActivity.this.ghosts.get(g.getType() + "_"
										+ g.getDirection()));
						MainActivity.this.ghostsNow.get(g.getType())
								.setVisible(true);
					}
				}

				// Remaining is 240 minus world.getCurrentPellets(); 35 picks fast40 (at most 40
				// and above 30), 25 fast30, 15 fast20, 5 fast10, while 0, any negative value or
				// anything above 40 falls to normalMusic.
				int remainingPellets = 240 - MainActivity.this.world.getCurrentPellets();
				if ((remainingPellets <= 40)
						&& (remainingPellets > 30)) {
					MainActivity.this.changeMusic(MainActivity.this.fast40Music);
				} else if ((remainingPellets <= 30)
						&& (remainingPellets > 20)) {
					MainActivity.this.changeMusic(MainActivity.this.fast30Music);
				} else if ((remainingPellets <= 20)
						&& (remainingPellets > 10)) {
					MainActivity.this.changeMusic(MainActivity.this.fast20Music);
				} else if ((remainingPellets <= 10)
						&& (remainingPellets > 0)) {
					MainActivity.this.changeMusic(MainActivity.this.fast10Music);
				} else {
					MainActivity.this.changeMusic(MainActivity.this.normalMusic);
				}
			}

			// Ghosts the World made VULNERABLE switch to their vulnerable sprites; the power
			// pellet's sprite is hidden, and the power track starts unless eaten ghosts are still
			// heading home.
			public void onPower(final Tile fromPower) {
				for (Ghost g : MainActivity.this.world.getGhosts()) {
					if (g.getState().equals(GhostState.VULNERABLE)) {
						MainActivity.this.ghostsNow.get(g.getType())
								.setVisible(false);
						MainActivity.this.ghostsNow.put(g.getType(),
								MainActivity.this.ghosts.get(g.getType() + "_"
										+ GhostState.VULNERABLE));
						MainActivity.this.ghostsNow.get(g.getType())
								.setVisible(true);
					}
				}
				// The tile must be a key of the powers map from dibujaPellets, or get returns null
				// and setVisible throws.
				MainActivity.this.powers.get(fromPower).setVisible(false);
				if (!MainActivity.this.ghostsReturning)
					MainActivity.this.changeMusic(MainActivity.this.powerMusic);
				MainActivity.this
						.actualizaPuntaje(MainActivity.this.world.getPacman()
								.getPoints());
			}

			// Freezes play and resets the scene for another life: ghosts to left-facing sprites at
			// their model positions, any shown bonus detached, one life icon removed, Pac-Man to
			// the start sprite with readyText, then the start track.
			public void onRevive(final Tile atTile) {
				MainActivity.this.paused = true;
				for (Ghost g : MainActivity.this.world.getGhosts()) {
					if (MainActivity.this.ghostsNow.get(g.getType()) != null) {
						MainActivity.this.ghostsNow.get(g.getType())
								.setVisible(false);
					}
					MainActivity.this.ghostsNow.put(g.getType(),
							MainActivity.this.ghosts.get(g.getType() + "_"
									+ MovementDirection.LEFT));
					MainActivity.this.ghostsNow
							.get(g.getType())
							.setPosition(g.getX() + OFFSET_X_GHOST,
									g.getY() + OFFSET_Y + OFFSET_Y_GHOST);
					MainActivity.this.ghostsNow.get(g.getType()).setZIndex(50);
					if (!MainActivity.this.ghostsNow.get(g.getType())
							.hasParent())
						MainActivity.this.mCurrentScene
								.attachChild(MainActivity.this.ghostsNow
										.get(g.getType()));
					MainActivity.this.ghostsNow.get(g.getType()).setVisible(
							true);
				}
				MainActivity.this.mCurrentScene.sortChildren();

				MainActivity.this.mCurrentScene
						.detachChild(MainActivity.this.bonusMatcher);
				// Removes the icon at index getLives(), which is the last one when the list holds
				// one more icon than the lives now left; three icons with 2 lives left removes
				// index 2.
				if (MainActivity.this.world.getPacman().getLives() >= 0)
					MainActivity.this.hud
							.detachChild(MainActivity.this.lifes
									.remove(MainActivity.this.world.getPacman()
											.getLives()));
				MainActivity.this.pacman.setVisible(false);
				MainActivity.this.pacman = MainActivity.this.pacman_start;
				MainActivity.this.pacman.setVisible(true);
				if (!MainActivity.this.pacman.hasParent()) {

					MainActivity.this.mCurrentScene
							.attachChild(MainActivity.this.pacman);
				}
				if (!MainActivity.this.readyText.hasParent()) {

					MainActivity.this.mCurrentScene
							.attachChild(MainActivity.this.readyText);
				}
				// Cleared here because the revive replaces the ghost-home track with the start
				// track.
				MainActivity.this.ghostsReturning = false;
				MainActivity.this.changeMusic(MainActivity.this.startMusic);
			}

			public void onAllEatenGhostsAtHome() {
				// The track that was playing before ghostHomeMusic is resumed. changeMusic ignores
				// null, which covers the case where there was none. When the power ended on the
				// way home, onPowerEnd has already replaced ghostHomeMusic, and its track stays.
				if (MainActivity.this.currentMusic == MainActivity.this.ghostHomeMusic) {
					MainActivity.this.pauseMusic();
					MainActivity.this.changeMusic(MainActivity.this.prevMusic);
				}
				// Cleared even when the track was not switched, so a later power pellet may start
				// the power track again.
				MainActivity.this.ghostsReturning = false;
			}

			// Attaches the single sprite for this item kind at the tile's scene position, with
			// z-index 10 like the pellets; expiry or eating detaches it again.
			public void onBonusItemShown(final Tile onTile,
					final BonusItem thisItem) {
				MainActivity.this.bonusItems.get(thisItem).setZIndex(10);
				MainActivity.this.mCurrentScene
						.attachChild(MainActivity.this.bonusItems.get(thisItem));
				MainActivity.this.mCurrentScene.sortChildren();
				MainActivity.this.bonusItems.get(thisItem).setPosition(
						onTile.getX(), onTile.getY() + OFFSET_Y);
			}

			public void onBonusItemExpired(final Tile onTile,
					final BonusItem thisItem) {
				MainActivity.this.mCurrentScene
						.detachChild(MainActivity.this.bonusItems.get(thisItem));
			}

			// Play is not frozen here: the item's points show at its tile for one second, attached
			// when the delay starts and detached on the update thread when it ends.
			public void onBonusItemEaten(final Tile onTile,
					final BonusItem thisItem) {
				MainActivity.this.playSound(MainActivity.this.eatingFruitSound);
				MainActivity.this.mCurrentScene
						.detachChild(MainActivity.this.bonusItems.get(thisItem));
				MainActivity.this
						.actualizaPuntaje(MainActivity.this.world.getPacman()
								.getPoints());
				// A new caption is made for each eaten item, reading its value from
				// thisItem.getPoints().
				MainActivity.this.fruitScoreText = new Text(0, 0,
						MainActivity.this.mFont,
						String.valueOf(thisItem.getPoints()),
						MainActivity.this.mEngine
								.getVertexBufferObjectManager());
				MainActivity.this.fruitScoreText.setPosition(onTile.getX(),
						onTile.getY() + OFFSET_Y);
				MainActivity.this.mCurrentScene
						.registerEntityModifier(new DelayModifier(1,
								new IEntityModifier.IEntityModifierListener() {

									public void onModifierStarted(
											final IModifier<IEntity> pModifier,
											final IEntity pItem) {
										MainActivity.this.mCurrentScene
												.attachChild(MainActivity.this.fruitScoreText);
									}

									public void onModifierFinished(
											final IModifier<IEntity> pModifier,
											final IEntity pItem) {
										MainActivity.this
												.runOnUpdateThread(new Runnable() {
													@Override
													public void run() {
														MainActivity.this.mCurrentScene
																.detachChild(MainActivity.this.fruitScoreText);

													}
												});
									}
								}));

			}

			// Skipped while the power or ghost-home track plays; amounts 40, 30 and 20 pick their
			// own tracks, and 10 and every other amount pick fast10.
			public void onRemainingPellets(final int amount) {
				if ((MainActivity.this.currentMusic != MainActivity.this.powerMusic)
						&& (MainActivity.this.currentMusic != MainActivity.this.ghostHomeMusic)) {

					if (amount == 40) {
						MainActivity.this.changeMusic(MainActivity.this.fast40Music);
					} else if (amount == 30) {
						MainActivity.this.changeMusic(MainActivity.this.fast30Music);
					} else if (amount == 20) {
						MainActivity.this.changeMusic(MainActivity.this.fast20Music);
					} else if (amount == 10) {
						MainActivity.this.changeMusic(MainActivity.this.fast10Music);
					} else {
						MainActivity.this.changeMusic(MainActivity.this.fast10Music);
					}

				}

			}

			// Adds a life icon at index lives − 1 with x = (lives − 1) × icon width + lives × 6 +
			// 6, which matches startGame's formula for i = lives − 1; reaching 4 lives with
			// 16-wide icons gives 48 + 24 + 6 = 78. The index must not exceed the list's size, or
			// add throws.
			@Override
			public void onExtraLife() {
				MainActivity.this.playSound(MainActivity.this.extraLifeSound);
				Sprite sps = new Sprite(
						(((MainActivity.this.world.getPacman().getLives() - 1) * MainActivity.this.lifeTextureRegion
								.getWidth())
								+ (MainActivity.this.world.getPacman()
										.getLives() * 6) + 6),
						(MainActivity.this.maze.getSprite().getY()
								+ MainActivity.this.maze.getSprite().getHeight() + 6),
						MainActivity.this.lifeTextureRegion,
						MainActivity.this.getVertexBufferObjectManager());
				MainActivity.this.hud.attachChild(sps);
				MainActivity.this.lifes.add((MainActivity.this.world
						.getPacman().getLives() - 1), sps);

			}
		});

		// All six Pac-Man sprites start at the model's spawn position; only the one the pacman
		// field points at is shown.
		this.pacman_start = new AnimatedSprite(world.getPacman().getX()
				+ OFFSET_X_PACMAN, world.getPacman().getY() + OFFSET_Y
				+ OFFSET_Y_PACMAN, this.pacmanTextureRegionStart,
				this.getVertexBufferObjectManager());
		this.pacman_right = new AnimatedSprite(world.getPacman().getX()
				+ OFFSET_X_PACMAN, world.getPacman().getY() + OFFSET_Y
				+ OFFSET_Y_PACMAN, this.pacmanTextureRegionRight,
				this.getVertexBufferObjectManager());
		this.pacman_left = new AnimatedSprite(world.getPacman().getX()
				+ OFFSET_X_PACMAN, world.getPacman().getY() + OFFSET_Y
				+ OFFSET_Y_PACMAN, this.pacmanTextureRegionLeft,
				this.getVertexBufferObjectManager());
		this.pacman_up = new AnimatedSprite(world.getPacman().getX()
				+ OFFSET_X_PACMAN, world.getPacman().getY() + OFFSET_Y
				+ OFFSET_Y_PACMAN, this.pacmanTextureRegionUp,
				this.getVertexBufferObjectManager());
		this.pacman_down = new AnimatedSprite(world.getPacman().getX()
				+ OFFSET_X_PACMAN, world.getPacman().getY() + OFFSET_Y
				+ OFFSET_Y_PACMAN, this.pacmanTextureRegionDown,
				this.getVertexBufferObjectManager());
		this.pacman_death = new AnimatedSprite(world.getPacman().getX()
				+ OFFSET_X_PACMAN, world.getPacman().getY() + OFFSET_Y
				+ OFFSET_Y_PACMAN, this.pacmanTextureRegionDeath,
				this.getVertexBufferObjectManager());

		// Direction sprites loop their mouth frames from the start; the update handler stops the
		// current one while Pac-Man stands and restarts it when he moves.
		this.pacman_right.animate(PACMAN_ANIMATE_DURATION);
		this.pacman_left.animate(PACMAN_ANIMATE_DURATION);
		this.pacman_up.animate(PACMAN_ANIMATE_DURATION);
		this.pacman_down.animate(PACMAN_ANIMATE_DURATION);

		// Starts every ghost at DOWN; startGame overwrites each entry with LEFT when it places the
		// left-facing sprites.
		this.ghostsDirections = new HashMap<GhostType, MovementDirection>();
		this.ghostsDirections.put(GhostType.RED, MovementDirection.DOWN);
		this.ghostsDirections.put(GhostType.BLUE, MovementDirection.DOWN);
		this.ghostsDirections.put(GhostType.PINK, MovementDirection.DOWN);
		this.ghostsDirections.put(GhostType.ORANGE, MovementDirection.DOWN);

		this.ghostsDeaths = new HashMap<String, Sprite>();

		this.ghosts = new HashMap<String, AnimatedSprite>();

		// Sixteen direction sprites, four per colour, parked off-screen at (−20, −20) and tagged
		// "ghost" so ghostMatcher finds them.
		this.ghosts.put(GhostType.RED + "_" + MovementDirection.UP,
				new AnimatedSprite(-20, -20, this.redTextureRegionUp,
						this.getVertexBufferObjectManager()));
		this.ghosts.get(GhostType.RED + "_" + MovementDirection.UP).setUserData("ghost");
		this.ghosts.put(GhostType.BLUE + "_" + MovementDirection.UP,
				new AnimatedSprite(-20, -20, this.blueTextureRegionUp,
						this.getVertexBufferObjectManager()));
		this.ghosts.get(GhostType.BLUE + "_" + MovementDirection.UP).setUserData("ghost");
		this.ghosts.put(GhostType.PINK + "_" + MovementDirection.UP,
				new AnimatedSprite(-20, -20, this.pinkTextureRegionUp,
						this.getVertexBufferObjectManager()));
		this.ghosts.get(GhostType.PINK + "_" + MovementDirection.UP).setUserData("ghost");
		this.ghosts.put(GhostType.ORANGE + "_" + MovementDirection.UP,
				new AnimatedSprite(-20, -20, this.orangeTextureRegionUp,
						this.getVertexBufferObjectManager()));
		this.ghosts.get(GhostType.ORANGE + "_" + MovementDirection.UP).setUserData("ghost");
		this.ghosts.put(GhostType.RED + "_" + MovementDirection.DOWN,
				new AnimatedSprite(-20, -20, this.redTextureRegionDown,
						this.getVertexBufferObjectManager()));
		this.ghosts.get(GhostType.RED + "_" + MovementDirection.DOWN).setUserData("ghost");
		this.ghosts.put(GhostType.BLUE + "_" + MovementDirection.DOWN,
				new AnimatedSprite(-20, -20, this.blueTextureRegionDown,
						this.getVertexBufferObjectManager()));
		this.ghosts.get(GhostType.BLUE + "_" + MovementDirection.DOWN).setUserData("ghost");
		this.ghosts.put(GhostType.PINK + "_" + MovementDirection.DOWN,
				new AnimatedSprite(-20, -20, this.pinkTextureRegionDown,
						this.getVertexBufferObjectManager()));
		this.ghosts.get(GhostType.PINK + "_" + MovementDirection.DOWN).setUserData("ghost");
		this.ghosts.put(GhostType.ORANGE + "_" + MovementDirection.DOWN,
				new AnimatedSprite(-20, -20, this.orangeTextureRegionDown,
						this.getVertexBufferObjectManager()));
		this.ghosts.get(GhostType.ORANGE + "_" + MovementDirection.DOWN).setUserData("ghost");
		this.ghosts.put(GhostType.RED + "_" + MovementDirection.LEFT,
				new AnimatedSprite(-20, -20, this.redTextureRegionLeft,
						this.getVertexBufferObjectManager()));
		this.ghosts.get(GhostType.RED + "_" + MovementDirection.LEFT).setUserData("ghost");
		this.ghosts.put(GhostType.BLUE + "_" + MovementDirection.LEFT,
				new AnimatedSprite(-20, -20, this.blueTextureRegionLeft,
						this.getVertexBufferObjectManager()));
		this.ghosts.get(GhostType.BLUE + "_" + MovementDirection.LEFT).setUserData("ghost");
		this.ghosts.put(GhostType.PINK + "_" + MovementDirection.LEFT,
				new AnimatedSprite(-20, -20, this.pinkTextureRegionLeft,
						this.getVertexBufferObjectManager()));
		this.ghosts.get(GhostType.PINK + "_" + MovementDirection.LEFT).setUserData("ghost");
		this.ghosts.put(GhostType.ORANGE + "_" + MovementDirection.LEFT,
				new AnimatedSprite(-20, -20, this.orangeTextureRegionLeft,
						this.getVertexBufferObjectManager()));
		this.ghosts.get(GhostType.ORANGE + "_" + MovementDirection.LEFT).setUserData("ghost");
		this.ghosts.put(GhostType.RED + "_" + MovementDirection.RIGHT,
				new AnimatedSprite(-20, -20, this.redTextureRegionRight,
						this.getVertexBufferObjectManager()));
		this.ghosts.get(GhostType.RED + "_" + MovementDirection.RIGHT).setUserData("ghost");
		this.ghosts.put(GhostType.BLUE + "_" + MovementDirection.RIGHT,
				new AnimatedSprite(-20, -20, this.blueTextureRegionRight,
						this.getVertexBufferObjectManager()));
		this.ghosts.get(GhostType.BLUE + "_" + MovementDirection.RIGHT).setUserData("ghost");
		this.ghosts.put(GhostType.PINK + "_" + MovementDirection.RIGHT,
				new AnimatedSprite(-20, -20, this.pinkTextureRegionRight,
						this.getVertexBufferObjectManager()));
		this.ghosts.get(GhostType.PINK + "_" + MovementDirection.RIGHT).setUserData("ghost");
		this.ghosts.put(GhostType.ORANGE + "_" + MovementDirection.RIGHT,
				new AnimatedSprite(-20, -20, this.orangeTextureRegionRight,
						this.getVertexBufferObjectManager()));
		this.ghosts.get(GhostType.ORANGE + "_" + MovementDirection.RIGHT).setUserData("ghost");

		// For each ghost in the World, its own vulnerable, blinking and four dead sprites are
		// built, and its six normal and state sprites start animating; only types present in the
		// World's ghost list get these, and lookups for any other type return null.
		for (Ghost g : this.world.getGhosts()) {
			this.ghosts
					.put(g.getType() + "_" + GhostState.VULNERABLE,
							new AnimatedSprite(-20, -20,
									this.ghostTextureRegionVulnerable,
									this.getVertexBufferObjectManager()));
			this.ghosts.get(g.getType() + "_" + GhostState.VULNERABLE).setUserData("ghost");
			this.ghosts
					.put(g.getType() + "_" + GhostState.BLINKING,
							new AnimatedSprite(-20, -20,
									this.ghostTextureRegionBlinking,
									this.getVertexBufferObjectManager()));
			this.ghosts.get(g.getType() + "_" + GhostState.BLINKING).setUserData("ghost");
			
			this.ghostsDeaths.put(g.getType() + "_" + MovementDirection.LEFT,
					new Sprite(-20, -20, 
							this.ghostDeathLeftTextureRegion, this
									.getVertexBufferObjectManager()));
			this.ghostsDeaths.get(g.getType() + "_" + MovementDirection.LEFT).setUserData("ghost");
			this.ghostsDeaths.put(g.getType() + "_" + MovementDirection.DOWN,
					new Sprite(-20, -20, 
							this.ghostDeathDownTextureRegion, this
									.getVertexBufferObjectManager()));
			this.ghostsDeaths.get(g.getType() + "_" + MovementDirection.DOWN).setUserData("ghost");
			this.ghostsDeaths.put(g.getType() + "_" + MovementDirection.UP,
					new Sprite(-20, -20, 
							this.ghostDeathUpTextureRegion, this
									.getVertexBufferObjectManager()));
			this.ghostsDeaths.get(g.getType() + "_" + MovementDirection.UP).setUserData("ghost");
			this.ghostsDeaths.put(g.getType() + "_" + MovementDirection.RIGHT,
					new Sprite(-20, -20,
							this.ghostDeathRightTextureRegion, this
									.getVertexBufferObjectManager()));
			this.ghostsDeaths.get(g.getType() + "_" + MovementDirection.RIGHT).setUserData("ghost");
			
			this.ghosts.get(g.getType() + "_" + MovementDirection.LEFT)
					.animate(GHOST_ANIMATE_DURATION);
			this.ghosts.get(g.getType() + "_" + MovementDirection.DOWN)
					.animate(GHOST_ANIMATE_DURATION);
			this.ghosts.get(g.getType() + "_" + MovementDirection.UP).animate(
					GHOST_ANIMATE_DURATION);
			this.ghosts.get(g.getType() + "_" + MovementDirection.RIGHT)
					.animate(GHOST_ANIMATE_DURATION);
			this.ghosts.get(g.getType() + "_" + GhostState.VULNERABLE).animate(
					GHOST_ANIMATE_DURATION);
			this.ghosts.get(g.getType() + "_" + GhostState.BLINKING).animate(
					GHOST_BLINK_ANIMATE_DURATION);
		}

		// Each bonus sprite is parked off-screen and tagged "bonus", so bonusMatcher can detach
		// whichever one is in the scene.
		this.bonusItems.put(BonusItem.APPLE, new Sprite(-20, -20,
				this.fruitAppleTextureRegion, this
						.getVertexBufferObjectManager()));
		this.bonusItems.get(BonusItem.APPLE).setUserData("bonus");
		this.bonusItems.put(BonusItem.BELL, new Sprite(-20, -20,
				this.fruitBellTextureRegion, this
						.getVertexBufferObjectManager()));
		this.bonusItems.get(BonusItem.BELL).setUserData("bonus");
		this.bonusItems.put(BonusItem.CHERRIES, new Sprite(-20, -20,
				this.fruitCherryTextureRegion, this
						.getVertexBufferObjectManager()));
		this.bonusItems.get(BonusItem.CHERRIES).setUserData("bonus");
		this.bonusItems.put(BonusItem.GALAXIAN, new Sprite(-20, -20,
				this.fruitGalaxianTextureRegion, this
						.getVertexBufferObjectManager()));
		this.bonusItems.get(BonusItem.GALAXIAN).setUserData("bonus");
		this.bonusItems.put(BonusItem.GRAPES, new Sprite(-20, -20,
				this.fruitGrapesTextureRegion, this
						.getVertexBufferObjectManager()));
		this.bonusItems.get(BonusItem.GRAPES).setUserData("bonus");
		this.bonusItems.put(BonusItem.KEY, new Sprite(-20, -20,
				this.fruitKeyTextureRegion, this
						.getVertexBufferObjectManager()));
		this.bonusItems.get(BonusItem.KEY).setUserData("bonus");
		this.bonusItems.put(BonusItem.PEACH, new Sprite(-20, -20,
				this.fruitOrangeTextureRegion, this
						.getVertexBufferObjectManager()));
		this.bonusItems.get(BonusItem.PEACH).setUserData("bonus");
		this.bonusItems.put(BonusItem.STRAWBERRY, new Sprite(-20, -20,
				this.fruitStrawberryTextureRegion, this
						.getVertexBufferObjectManager()));
		this.bonusItems.get(BonusItem.STRAWBERRY).setUserData("bonus");

		// The best score survives restarts of the app; with no stored value it starts at 0.
		this.mScoreDb = this.getSharedPreferences(HIGHSCORE_DB_NAME,
				Context.MODE_PRIVATE);
		this.highScore = mScoreDb.getLong(HIGHSCORE_LABEL, 0);

		// HUD row at y 0 above the maze: the high-score label at x 96, its value 16 units past the
		// label's right end, and the current score at x 48.
		this.highScoreText = new Text(0, 0, this.mFont, getResources()
				.getString(R.string.high_score),
				this.getVertexBufferObjectManager());
		this.highScoreText.setPosition(96, 0);

		// The ten-space initial text reserves room for ten characters, since an AndEngine Text
		// cannot later show more characters than it was created with.
		this.scoreCounterHUD = new Text(0, 0, this.mFont, "          ", this
				.getVertexBufferObjectManager());
		this.scoreCounterHUD.setPosition(48, 0);
		this.scoreCounterHUD.setText(Long.toString(0));

		this.highScoreHUD = new Text(0, 0, this.mFont, "          ", this
				.getVertexBufferObjectManager());
		this.highScoreHUD.setPosition(this.highScoreText.getX()
				+ this.highScoreText.getWidth() + 16, 0);
		this.highScoreHUD.setText(Long.toString(this.highScore));

		// Created at x −20, then resized to 24 by 24 and moved to x 88 at the maze's bottom edge;
		// playButton takes the same spot, and pauseOrResume shows one while hiding the other.
		this.pauseButton = new ButtonSprite(-20,
				(maze.getSprite().getY() + maze.getSprite().getHeight()),
				pauseTextureRegion, mEngine.getVertexBufferObjectManager()) {
			// Acts only on action-down and only while buttonsEnabled, so a press during a timed
			// freeze is ignored; the event still goes on to ButtonSprite's own handling.
			public boolean onAreaTouched(TouchEvent pTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pTouchEvent.isActionDown()) {
					if (buttonsEnabled)
						pauseOrResume();
				}
				return super.onAreaTouched(pTouchEvent, pTouchAreaLocalX,
						pTouchAreaLocalY);
			}
		};
		this.pauseButton.setSize(24, 24);
		this.pauseButton.setX(88);
		this.pauseButton.setVisible(false);

		this.playButton = new ButtonSprite(-20,
				(maze.getSprite().getY() + maze.getSprite().getHeight()),
				playTextureRegion, mEngine.getVertexBufferObjectManager()) {
			public boolean onAreaTouched(TouchEvent pTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pTouchEvent.isActionDown()) {
					if (buttonsEnabled)
						pauseOrResume();
				}
				return super.onAreaTouched(pTouchEvent, pTouchAreaLocalX,
						pTouchAreaLocalY);
			}
		};
		this.playButton.setSize(24, 24);
		this.playButton.setX(88);
		this.playButton.setVisible(false);

		// Centred on the maze: x = (0 + maze width) / 2 minus half the image width and y = (12 +
		// maze height) / 2 minus half the image height.
		this.startButton = new ButtonSprite(
				((maze.getSprite().getX() + maze.getSprite().getWidth()) / 2)
						- (startTextureRegion.getWidth() / 2),
				((maze.getSprite().getY() + maze.getSprite().getHeight()) / 2)
						- (startTextureRegion.getHeight() / 2),
				startTextureRegion, mEngine.getVertexBufferObjectManager()) {
			public boolean onAreaTouched(TouchEvent pTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pTouchEvent.isActionDown()) {
					// Removing the button is queued for the update thread, while starting or
					// restarting the game runs at once inside this touch handler.
					MainActivity.this.runOnUpdateThread(new Runnable() {

						@Override
						public void run() {
							MainActivity.this.mCurrentScene
									.unregisterTouchArea(startButton);
							MainActivity.this.mCurrentScene
									.detachChild(startButton);
						}
					});
					if (restarting)
						restartGame();
					else
						startGame();
				}
				return super.onAreaTouched(pTouchEvent, pTouchAreaLocalX,
						pTouchAreaLocalY);
			}
		};
		this.mCurrentScene.registerTouchArea(startButton);
		this.mCurrentScene.attachChild(startButton);

		// Ends every ready phase: when the start track finishes, play unfreezes, pacmanDying
		// clears, the buttons are enabled, the pause button shows and normalMusic starts, with
		// readyText detached through the update thread.
		if (startMusic != null) {
			startMusic.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					MainActivity.this.paused = false;
					MainActivity.this.pacmanDying = false;
					MainActivity.this.buttonsEnabled = true;
					MainActivity.this.pauseButton.setVisible(true);
					MainActivity.this.changeMusic(MainActivity.this.normalMusic);
					runOnUpdateThread(new Runnable() {

						@Override
						public void run() {
							mCurrentScene.detachChild(readyText);
						}
					});

				}
			});
		}

		// Score texts and both buttons live on the camera's HUD, and the buttons are registered as
		// HUD touch areas.
		this.hud.attachChild(this.scoreCounterHUD);
		this.hud.attachChild(this.highScoreText);
		this.hud.attachChild(this.highScoreHUD);
		this.hud.registerTouchArea(pauseButton);
		this.hud.registerTouchArea(playButton);
		this.hud.attachChild(pauseButton);
		this.hud.attachChild(playButton);
		this.mCamera.setHUD(hud);

		this.ghostMatcher = new IEntityMatcher() {
			public boolean matches(final IEntity pEntity) {
				return ((pEntity.getUserData() != null) && pEntity.getUserData()
						.toString().contains("ghost"));
			}
		};
		this.bonusMatcher = new IEntityMatcher() {
			public boolean matches(final IEntity pEntity) {
				return ((pEntity.getUserData() != null) && pEntity.getUserData()
						.toString().contains("bonus"));
			}
		};

		// Runs every frame while the game scene is set; all work is skipped while paused, so timed
		// freezes, ready phases and button pauses stop both the model and the sprites.
		this.manejaUpdates = new IUpdateHandler() {

			@Override
			public void onUpdate(float pSecondsElapsed) {
				if (!MainActivity.this.paused) {
					MainActivity.this.world.step(pSecondsElapsed);
					// While pacmanDying, the current sprite is not switched, so the death sprite
					// stays current until a revive or new level replaces it.
					if (!pacmanDying) {
						if (MainActivity.this.world.getPacman().isMoving()
								&& (!MainActivity.this.world.getPacman()
										.getState().equals(PacmanState.DEAD))) {

							// A switch hides the old sprite and points pacman at the new one; the
							// steps further on attach, show and place it in this same frame.
							if (MainActivity.this.world.getPacman()
									.getDirection().equals(
											MovementDirection.RIGHT)
									&& (!MainActivity.this.pacman
											.equals(MainActivity.this.pacman_right))) {
								MainActivity.this.pacman.setVisible(false);
								MainActivity.this.pacman = MainActivity.this.pacman_right;
							} else if (MainActivity.this.world.getPacman()
									.getDirection()
									.equals(MovementDirection.LEFT)
									&& (!MainActivity.this.pacman
											.equals(MainActivity.this.pacman_left))) {
								MainActivity.this.pacman.setVisible(false);
								MainActivity.this.pacman = MainActivity.this.pacman_left;
							} else if (MainActivity.this.world.getPacman()
									.getDirection()
									.equals(MovementDirection.DOWN)
									&& (!MainActivity.this.pacman
											.equals(MainActivity.this.pacman_down))) {
								MainActivity.this.pacman.setVisible(false);
								MainActivity.this.pacman = MainActivity.this.pacman_down;
							} else if (MainActivity.this.world.getPacman()
									.getDirection().equals(MovementDirection.UP)
									&& (!MainActivity.this.pacman
											.equals(MainActivity.this.pacman_up))) {
								MainActivity.this.pacman.setVisible(false);
								MainActivity.this.pacman = MainActivity.this.pacman_up;
							}

							// A sprite whose animation was stopped while Pac-Man stood still
							// resumes at the usual frame rate.
							if (!MainActivity.this.pacman.isAnimationRunning())
								MainActivity.this.pacman
										.animate(PACMAN_ANIMATE_DURATION);
						} else {
							// When Pac-Man is not moving the mouth freezes, except on the start
							// and death sprites, whose frames are left as they are.
							if ((!MainActivity.this.pacman
									.equals(MainActivity.this.pacman_death))
									&& (!MainActivity.this.pacman
											.equals(MainActivity.this.pacman_start)))
								MainActivity.this.pacman.stopAnimation();
						}
					}

					// z-index 30 puts Pac-Man above pellets and bonus items at 10 and below ghosts
					// at 50 once the scene is sorted.
					if (!MainActivity.this.pacman.hasParent()) {
						MainActivity.this.mCurrentScene
								.attachChild(MainActivity.this.pacman);
						MainActivity.this.pacman.setZIndex(30);
						MainActivity.this.mCurrentScene.sortChildren(true);
					}

					if ((!MainActivity.this.pacman.isVisible())
							&& (!pacmanDying)) {
						MainActivity.this.pacman.setVisible(true);
					}

					// The sprite is moved only when its position minus the offsets differs from
					// the model; a model x of 100 expects a sprite x of 98.
					if ((MainActivity.this.pacman.getX() - OFFSET_X_PACMAN != MainActivity.this.world
							.getPacman().getX())
							|| (MainActivity.this.pacman.getY() - OFFSET_Y
									- OFFSET_Y_PACMAN != MainActivity.this.world
									.getPacman().getY())) {
						MainActivity.this.pacman
								.setPosition(MainActivity.this.world
										.getPacman().getX()
										+ OFFSET_X_PACMAN,
										MainActivity.this.world.getPacman()
												.getY()
												+ OFFSET_Y
												+ OFFSET_Y_PACMAN);
					}

					for (Ghost g : MainActivity.this.world.getGhosts()) {
						// Fills an empty entry from the model's current direction, so the steps
						// below always have a sprite to work on.
						if (MainActivity.this.ghostsNow.get(g.getType()) == null) {
							MainActivity.this.ghostsNow.put(g.getType(),
									MainActivity.this.ghosts.get(g.getType()
											+ "_" + g.getDirection()));
						}
						// Only NORMAL and DEAD ghosts swap by direction; VULNERABLE and BLINKING
						// ones keep the sprite set by onPower or onGhostsBlinking, and the stored
						// direction changes only when a swap happens.
						if (! pacmanDying &&
								(g.getState().equals(GhostState.NORMAL) || g
								.getState().equals(GhostState.DEAD))
								&& (g.getDirection() != null)
								&& (g.getDirection() != MainActivity.this.ghostsDirections
										.get(g.getType()))) {
							MainActivity.this.ghostsNow.get(g.getType())
									.setVisible(false);
							if (g.getState().equals(GhostState.NORMAL)) {
								MainActivity.this.ghostsNow.put(g.getType(),
										MainActivity.this.ghosts.get(g.getType()
												+ "_" + g.getDirection()));
							} else if (g.getState().equals(GhostState.DEAD)) {
								MainActivity.this.ghostsNow
										.put(g.getType(),
												MainActivity.this.ghostsDeaths
														.get(g.getType() + "_"
																+ g
																		.getDirection()));
							}
							MainActivity.this.ghostsDirections.put(g.getType(),
									g.getDirection());
						}
						// Same check as for Pac-Man: a model position of (100, 40) expects the
						// sprite at (98, 50), since 40 + 12 − 2 = 50.
						if (g.getX() != MainActivity.this.ghostsNow.get(
								g.getType()).getX()
								- OFFSET_X_GHOST
								|| MainActivity.this.ghostsNow.get(g.getType())
										.getY()
										- OFFSET_Y - OFFSET_Y_GHOST != g.getY()) {
							MainActivity.this.ghostsNow
									.get(g.getType())
									.setPosition(g.getX() + OFFSET_X_GHOST,
											g.getY() + OFFSET_Y + OFFSET_Y_GHOST);
						}
						// A sprite swapped in this frame is attached with z-index 50 and the
						// children re-sorted so it draws above Pac-Man.
						if (!MainActivity.this.ghostsNow.get(g.getType())
								.hasParent()) {
							MainActivity.this.ghostsNow.get(g.getType()).setZIndex(50);
							MainActivity.this.mCurrentScene
									.attachChild(MainActivity.this.ghostsNow
											.get(g.getType()));
							MainActivity.this.mCurrentScene.sortChildren(true);
						}
						// Sprites hidden by a swap or a freeze are shown again here, except during
						// pacmanDying, when ghosts stay hidden after the death.
						if ((!MainActivity.this.ghostsNow.get(g.getType())
								.isVisible() && ! pacmanDying)) {
							MainActivity.this.ghostsNow.get(g.getType())
									.setVisible(true);
						}
					}

				}

			}

			@Override
			public void reset() {
			}

		};
		// Registered on the game scene, so it runs only while that scene is the engine's current
		// one.
		this.mCurrentScene.registerUpdateHandler(manejaUpdates);
	}

	protected void playSound(Sound soundToPlay) {
		if (soundToPlay != null)
			soundToPlay.play();
	}

	/**
	 * Updates the score text only when the value changed; a value above the best also updates the
	 * high-score text and saves it with commit(), which writes synchronously on the calling
	 * thread.
	 */
	protected void actualizaPuntaje(long puntuacion) {

		if (this.lastPoints != puntuacion) {
			this.lastPoints = puntuacion;
			this.scoreCounterHUD.setText(Long.toString(puntuacion));
			if (this.lastPoints > this.highScore) {
				this.highScore = this.lastPoints;
				this.highScoreHUD.setText(Long.toString(this.highScore));
				SharedPreferences.Editor editor = this.mScoreDb.edit();
				editor.putLong(HIGHSCORE_LABEL, this.highScore);
				editor.commit();
			}
		}

	}

	/**
	 * Creates a fresh sprite for every PELLET and POWER tile at the tile's position plus OFFSET_Y
	 * with z-index 10, and replaces both maps; other tile types get no sprite. Old sprites are not
	 * detached here, so callers that replace a level run borraPellets first.
	 */
	private void dibujaPellets(Tile[][] tiles) {
		this.pellets = new HashMap<Tile, Sprite>();
		this.powers = new HashMap<Tile, Sprite>();
		for (int i = 0; i < tiles.length; i++) {
			for (int j = 0; j < tiles[i].length; j++) {
				if (tiles[i][j].getTileType().equals(TileType.PELLET)) {
					Sprite pellet = new Sprite(tiles[i][j].getX(), tiles[i][j]
							.getY()
							+ OFFSET_Y, this.pelletTextureRegion, this
							.getVertexBufferObjectManager());
					pellet.setZIndex(10);
					this.mCurrentScene.attachChild(pellet);
					this.pellets.put(tiles[i][j], pellet);
				} else if (tiles[i][j].getTileType().equals(TileType.POWER)) {
					Sprite power = new Sprite(tiles[i][j].getX(), tiles[i][j]
							.getY()
							+ OFFSET_Y, this.powerTextureRegion, this
							.getVertexBufferObjectManager());
					power.setZIndex(10);
					this.mCurrentScene.attachChild(power);
					this.powers.put(tiles[i][j], power);
				}
			}
		}
		// Sorting applies the new sprites' z-index, keeping them under Pac-Man and the ghosts.
		this.mCurrentScene.sortChildren();

	}

	/**
	 * Changes the engine's scene and the field together; the listener, HUD and update handler stay
	 * tied to the scene loadScenes built.
	 */
	public void setCurrentScene(Scene scene) {
		this.mCurrentScene = scene;
		this.getEngine().setScene(this.mCurrentScene);
	}

	/**
	 * A drag past 24 pixels from the action-down point sets Pac-Man's next direction along the
	 * larger axis: down at (100, 200) and a move to (140, 215) gives offsets (40, 15), so RIGHT; a
	 * move to (110, 170) gives (10, −30), so UP.
	 */
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {

		float newX, newY;
		// The threshold is in raw screen pixels from the MotionEvent, not in scene units, and
		// offsets of equal size on both axes select nothing.
		int moveSideMinimum = 24;
		if (pSceneTouchEvent.isActionDown()) {
			this.mTouchX = pSceneTouchEvent.getMotionEvent().getX();
			this.mTouchY = pSceneTouchEvent.getMotionEvent().getY();

		} else if (pSceneTouchEvent.isActionMove()) {

			newX = pSceneTouchEvent.getMotionEvent().getX();
			newY = pSceneTouchEvent.getMotionEvent().getY();

			this.mTouchOffsetX = newX - this.mTouchX;
			this.mTouchOffsetY = newY - this.mTouchY;

			if ((Math.abs(this.mTouchOffsetX) > Math.abs(this.mTouchOffsetY))
					&& (Math.abs(this.mTouchOffsetX) > moveSideMinimum)) {
				if (this.mTouchOffsetX > 0)
					world.getPacman().setNextDirection(MovementDirection.RIGHT);
				else
					world.getPacman().setNextDirection(MovementDirection.LEFT);
			} else if ((Math.abs(this.mTouchOffsetY) > Math
					.abs(this.mTouchOffsetX))
					&& (Math.abs(this.mTouchOffsetY) > moveSideMinimum)) {
				if (this.mTouchOffsetY > 0)
					world.getPacman().setNextDirection(MovementDirection.DOWN);
				else
					world.getPacman().setNextDirection(MovementDirection.UP);
			}
		}

		// Returns false so the event is not reported as consumed by this listener.
		return false;
	}

	/**
	 * Pauses only a track that exists and is playing.
	 */
	private void pauseMusic() {
		if ((this.currentMusic != null) && (this.currentMusic.isPlaying()))
			this.currentMusic.pause();
	}

	/**
	 * Pauses the current track, then restarts a non-null track from position 0; prevMusic changes
	 * only when switching to a different track, so passing the current one restarts it and keeps
	 * the earlier one, while null pauses and leaves both fields as they are.
	 */
	protected void changeMusic(Music playThisMusic) {
		pauseMusic();
		if (playThisMusic != null) {
			if (playThisMusic != this.currentMusic)
				this.prevMusic = this.currentMusic;
			this.currentMusic = playThisMusic;
			playThisMusic.seekTo(0);
			playThisMusic.resume();
		}
	}

	@Override
	public synchronized void onResumeGame() {
		// Skips the engine's resume while the engine does not exist yet.
		if (this.mEngine != null)
			super.onResumeGame();
	}

	/**
	 * Toggles only when paused and pausedButton agree: both true resumes, both false pauses, and
	 * any mix does nothing. Resuming calls changeMusic on the current track, so it starts again
	 * from its beginning.
	 */
	public void pauseOrResume() {
		if (this.paused && this.pausedButton) {
			this.paused = false;
			this.pausedButton = false;
			changeMusic(this.currentMusic);
			this.mCurrentScene.detachChild(this.pausedBackground);
			this.mCurrentScene.detachChild(this.pausedText);
			this.pauseButton.setVisible(true);
			this.playButton.setVisible(false);
		} else if (!this.paused && !this.pausedButton) {
			this.paused = true;
			this.pausedButton = true;
			pauseMusic();
			playSound(this.pausedSound);
			// A new 80% black overlay covering the camera is made on each pause, with the caption
			// from resources over it.
			this.pausedBackground = new Rectangle(0, 0, CAMERA_WIDTH,
					CAMERA_HEIGHT, this.getVertexBufferObjectManager());
			this.pausedBackground.setColor(0, 0, 0);
			this.pausedBackground.setAlpha(0.8f);
			this.pausedText = new Text(0, 0, this.mFontBig, getResources()
					.getString(R.string.paused),
					this.getVertexBufferObjectManager());
			// The caption is centred horizontally, and its bottom edge sits at the camera's
			// vertical middle.
			this.pausedText.setPosition((this.mCamera.getWidth() / 2)
					- (this.pausedText.getWidth() / 2),
					(this.mCamera.getHeight() / 2)
							- this.pausedText.getHeight());
			this.mCurrentScene.attachChild(this.pausedBackground);
			this.mCurrentScene.attachChild(this.pausedText);

			this.pauseButton.setVisible(false);
			this.playButton.setVisible(true);
		}

	}

	/**
	 * Clears the per-game flags that a death, game over or ghost return leaves set.
	 */
	private void resetVariables() {
		this.ghostsReturning = false;
		this.restarting = false;
		this.pacmanDying = false;
	}

	/**
	 * Detaches every pellet and power sprite; the maps keep their entries until dibujaPellets
	 * replaces them.
	 */
	private void borraPellets() {
		Iterator<Tile> itr = this.pellets.keySet().iterator();
		while (itr.hasNext()) {
			this.mCurrentScene.detachChild(this.pellets.get(itr.next()));
		}
		itr = this.powers.keySet().iterator();
		while (itr.hasNext()) {
			this.mCurrentScene.detachChild(this.powers.get(itr.next()));
		}
	}

	/**
	 * Clears flags, pellets and HUD fruit, resets the World and removes the game-over captions and
	 * overlay; world.reset() must come before startGame, which reads tiles, ghosts, lives and the
	 * bonus item from the World.
	 */
	private void restartGame() {
		resetVariables();
		borraPellets();
		borraBonuses();
		this.world.reset();
		this.mCurrentScene.detachChild(this.gameText);
		this.mCurrentScene.detachChild(this.overText);
		this.mCurrentScene.detachChild(this.pausedBackground);
		startGame();
	}

	/**
	 * Detaches every fruit icon from the HUD, then the first scene child tagged "bonus"; startGame
	 * replaces the lastFruits list afterwards.
	 */
	private void borraBonuses() {
		for (Sprite sp : this.lastFruits) {
			this.hud.detachChild(sp);
		}
		this.mCurrentScene.detachChild(this.bonusMatcher);

	}

	/**
	 * Sets up a game on the existing scene: pellets, the Pac-Man start sprite, left-facing ghosts,
	 * the first fruit icon, a score of 0, one life icon per life and readyText; play stays frozen
	 * until the start track completes.
	 */
	private void startGame() {
		dibujaPellets(this.world.getTiles());
		if (this.pacman != null) {
			this.pacman.setVisible(false);
		}
		this.pacman = this.pacman_start;
		this.pacman.setVisible(true);
		if (!this.pacman.hasParent()) {

			this.mCurrentScene.attachChild(this.pacman);
		}
		for (Ghost g : this.world.getGhosts()) {
			this.ghostsNow.put(g.getType(), this.ghosts.get(g.getType() + "_"
					+ MovementDirection.LEFT));
			// The stored direction is set to LEFT with the sprite, so the update handler swaps
			// only once the model turns another way.
			this.ghostsDirections.put(g.getType(), MovementDirection.LEFT);
			this.ghostsNow.get(g.getType()).setPosition(
					g.getX() + OFFSET_X_GHOST,
					g.getY() + OFFSET_Y + OFFSET_Y_GHOST);
			this.ghostsNow.get(g.getType()).setZIndex(50);
			if (!this.ghostsNow.get(g.getType()).hasParent())
				this.mCurrentScene.attachChild(this.ghostsNow.get(g.getType()));
			if (!this.ghostsNow.get(g.getType()).isVisible())
				this.ghostsNow.get(g.getType()).setVisible(true);
		}
		this.mCurrentScene.sortChildren();

		// The first fruit icon sits flush with the maze's right edge, without the 4-unit gap later
		// icons use.
		this.lastFruits = new ArrayList<Sprite>();
		Sprite nowFruit = new Sprite(-20, -20, (this.bonusItemsTextureRegions
				.get(this.world.getCurrentBonusItem())),
				this.getVertexBufferObjectManager());
		nowFruit.setPosition(
				(this.maze.getSprite().getWidth() - nowFruit.getWidth()),
				(this.maze.getSprite().getY() + this.maze.getSprite()
						.getHeight()));
		this.lastFruits.add(nowFruit);
		this.hud.attachChild(nowFruit);

		// Only the text is reset; lastPoints keeps its old value until actualizaPuntaje sees a
		// different score.
		this.scoreCounterHUD.setText(Long.toString(0));

		// Icon i goes at i × icon width + 6 × (i + 1) + 6; with 16-wide icons the first three land
		// at 12, 34 and 56, on a row 6 units below the maze.
		for (int i = 0; i < this.world.getPacman().getLives(); i++) {
			Sprite sps = new Sprite((i * this.lifeTextureRegion.getWidth())
					+ (6 * (i + 1)) + 6,
					(this.maze.getSprite().getY()
							+ this.maze.getSprite().getHeight() + 6),
					this.lifeTextureRegion, this
							.getVertexBufferObjectManager());
			this.hud.attachChild(sps);
			this.lifes.add(i, sps);
		}
		// A new caption is made each game, placed at y OFFSET_Y + 136 = 148 and centred on the
		// maze width.
		this.readyText = new Text(0, 0, this.mFont, getResources().getString(
				R.string.ready), mEngine.getVertexBufferObjectManager());
		this.readyText.setColor(Color.YELLOW);

		this.readyText.setPosition((this.maze.getSprite().getWidth() / 2)
				- (this.readyText.getWidth() / 2), OFFSET_Y + 136);
		if (!this.readyText.hasParent())
			this.mCurrentScene.attachChild(this.readyText);
		changeMusic(this.startMusic);
	}

	/**
	 * Runs the death sequence: one second frozen, then the death sound, every ghost sprite hidden
	 * and the twelve-frame death animation played once at Pac-Man's model position.
	 */
	private void pacmanMuere() {
		this.mCurrentScene
				.registerEntityModifier(new DelayModifier(1,
						new IEntityModifier.IEntityModifierListener() {

							public void onModifierStarted(
									final IModifier<IEntity> pModifier,
									final IEntity pItem) {
								MainActivity.this.paused = true;
								MainActivity.this.buttonsEnabled = false;
								pauseMusic();
							}

							public void onModifierFinished(
									final IModifier<IEntity> pModifier,
									final IEntity pItem) {
							
									playSound(MainActivity.this.deathSound);

									MainActivity.this.pacman.setVisible(false);
									// Hides every scene child tagged "ghost", including dead and
									// vulnerable ones, so only Pac-Man is visible during the
									// animation.
									ArrayList<IEntity> ghostsFound = MainActivity.this.mCurrentScene
											.query(MainActivity.this.ghostMatcher);
									for (IEntity ghost : ghostsFound) {
										ghost.setVisible(false);
									}

									MainActivity.this.pacman = MainActivity.this.pacman_death;
									MainActivity.this.pacman.setVisible(true);

									if (!MainActivity.this.pacman_death
											.hasParent()) {
										MainActivity.this.mCurrentScene
												.attachChild(MainActivity.this.pacman_death);
										MainActivity.this.pacman_death
												.setZIndex(30);
									}
									MainActivity.this.pacman_death
											.setPosition(MainActivity.this.world
													.getPacman().getX()
													+ OFFSET_X_PACMAN,
													MainActivity.this.world
															.getPacman()
															.getY()
															+ OFFSET_Y
															+ OFFSET_Y_PACMAN);

									// false turns looping off, so onAnimationFinished runs once,
									// after the last frame.
									MainActivity.this.pacman_death.animate(
											PACMAN_ANIMATE_DURATION, false,
											new AnimatedSprite.IAnimationListener() {

												@Override
												public void onAnimationStarted(
														AnimatedSprite pAnimatedSprite,
														int pInitialLoopCount) {
												}

												@Override
												public void onAnimationLoopFinished(
														AnimatedSprite pAnimatedSprite,
														int pRemainingLoopCount,
														int pInitialLoopCount) {
												}

												@Override
												public void onAnimationFrameChanged(
														AnimatedSprite pAnimatedSprite,
														int pOldFrameIndex,
														int pNewFrameIndex) {
												}

												@Override
												public void onAnimationFinished(
														AnimatedSprite pAnimatedSprite) {
												
														// On game over an 80% black overlay covers the scene
														// and the two caption halves slide in over 4.5
														// seconds from off-screen left and right, ending 2
														// units apart at the camera's centre, after which
														// the start button returns under them.
														if (MainActivity.this.restarting) {

															MainActivity.this.pausedBackground = new Rectangle(
																	0,
																	0,
																	CAMERA_WIDTH,
																	CAMERA_HEIGHT,
																	MainActivity.this
																			.getVertexBufferObjectManager());
															MainActivity.this.pausedBackground
																	.setColor(0, 0, 0);
															MainActivity.this.pausedBackground
																	.setAlpha(0.8f);
															MainActivity.this.mCurrentScene
																	.attachChild(MainActivity.this.pausedBackground);

															MainActivity.this.gameText = new Text(
																	0,
																	0,
																	MainActivity.this.mFontBig,
																	getResources()
																			.getString(
																					R.string.game),
																	MainActivity.this
																			.getVertexBufferObjectManager());
															MainActivity.this.overText = new Text(
																	0,
																	0,
																	MainActivity.this.mFontBig,
																	getResources()
																			.getString(
																					R.string.over),
																	MainActivity.this
																			.getVertexBufferObjectManager());

															// The left half starts one caption width left of the
															// screen and ends with its right edge at the
															// camera's centre; both halves sit one caption
															// height above the maze's vertical middle.
															MainActivity.this.gameText
																	.setPosition(
																			-MainActivity.this.gameText
																					.getWidth(),
																			(MainActivity.this.maze
																					.getSprite()
																					.getY() + MainActivity.this.maze
																					.getSprite()
																					.getHeight()) / 2
																					- MainActivity.this.gameText
																							.getHeight());
															MainActivity.this.overText
																	.setPosition(
																			MainActivity.this.mCamera
																					.getWidth(),
																			(MainActivity.this.maze
																					.getSprite()
																					.getY() + MainActivity.this.maze
																					.getSprite()
																					.getHeight()) / 2
																					- MainActivity.this.overText
																							.getHeight());

															MainActivity.this.mCurrentScene
																	.attachChild(MainActivity.this.gameText);
															MainActivity.this.mCurrentScene
																	.attachChild(MainActivity.this.overText);

															MainActivity.this.gameText
																	.registerEntityModifier(new MoveXModifier(
																			4.5f,
																			MainActivity.this.gameText
																					.getX(),
																			(MainActivity.this.mCamera
																					.getWidth() / 2)
																					- MainActivity.this.gameText
																							.getWidth()));
															MainActivity.this.overText
																	.registerEntityModifier(new MoveXModifier(
																			4.5f,
																			MainActivity.this.overText
																					.getX(),
																			(MainActivity.this.mCamera
																					.getWidth() / 2) + 2,
																			new IEntityModifier.IEntityModifierListener() {

																				public void onModifierStarted(
																						final IModifier<IEntity> pModifier,
																						final IEntity pItem) {
																					// The game-over sound plays once the slide begins,
																					// with play still frozen.
																					MainActivity.this.paused = true;
																					pauseMusic();
																					playSound(gameOverSound);
																				}

																				public void onModifierFinished(
																						final IModifier<IEntity> pModifier,
																						final IEntity pItem) {
																					// The start button's y moves to just under the
																					// captions, while its x keeps the centred value from
																					// loadScenes.
																					MainActivity.this.startButton
																							.setY(MainActivity.this.gameText
																									.getY()
																									+ MainActivity.this.gameText
																											.getHeight());
																					MainActivity.this.mCurrentScene
																							.registerTouchArea(startButton);
																					MainActivity.this.mCurrentScene
																							.attachChild(startButton);
																				}
																			}));

														} else {
															// Otherwise play resumes with pacmanDying set, so
															// the World keeps stepping while the update handler
															// leaves the death sprite as current and ghosts
															// hidden; the start track's completion clears the
															// flag again.
															MainActivity.this.paused = false;
															MainActivity.this.pacmanDying = true;
														}
												}
											});
								
							}
						}));
	}

	// Chartboost delegate: logs every callback, toasts on failures
	private ChartboostDelegate delegate = new ChartboostDelegate() {

		// Interstitials

		@Override
		public boolean shouldRequestInterstitial(String location) {
			// Each should callback logs the location and returns true, letting the SDK go ahead
			// with every request and display.
			Log.i(TAG, "SHOULD REQUEST INTERSTITIAL '"
					+ (location != null ? location : "null"));
			return true;
		}

		@Override
		public boolean shouldDisplayInterstitial(String location) {
			Log.i(TAG, "SHOULD DISPLAY INTERSTITIAL '"
					+ (location != null ? location : "null"));
			return true;
		}

		@Override
		public void didCacheInterstitial(String location) {
			Log.i(TAG, "DID CACHE INTERSTITIAL '"
					+ (location != null ? location : "null"));
		}

		@Override
		public void didFailToLoadInterstitial(String location,
				CBError.CBImpressionError error) {
			Log.i(TAG, "DID FAIL TO LOAD INTERSTITIAL '"
					+ (location != null ? location : "null") + " Error: "
					+ error.name());
			// Load failures are also shown as a short Toast on the application context, naming the
			// location and the error.
			Toast.makeText(getApplicationContext(),
					"INTERSTITIAL '" + location + "' REQUEST FAILED - "
							+ error.name(), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void didDismissInterstitial(String location) {
			Log.i(TAG, "DID DISMISS INTERSTITIAL: "
					+ (location != null ? location : "null"));
		}

		@Override
		public void didCloseInterstitial(String location) {
			Log.i(TAG, "DID CLOSE INTERSTITIAL: "
					+ (location != null ? location : "null"));
		}

		@Override
		public void didClickInterstitial(String location) {
			Log.i(TAG, "DID CLICK INTERSTITIAL: "
					+ (location != null ? location : "null"));
		}

		@Override
		public void didDisplayInterstitial(String location) {
			Log.i(TAG, "DID DISPLAY INTERSTITIAL: "
					+ (location != null ? location : "null"));
		}

		// More apps

		@Override
		public boolean shouldRequestMoreApps(String location) {
			Log.i(TAG, "SHOULD REQUEST MORE APPS: "
					+ (location != null ? location : "null"));
			return true;
		}

		@Override
		public boolean shouldDisplayMoreApps(String location) {
			Log.i(TAG, "SHOULD DISPLAY MORE APPS: "
					+ (location != null ? location : "null"));
			return true;
		}

		@Override
		public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) {
			Log.i(TAG, "DID FAIL TO LOAD MOREAPPS "
					+ (location != null ? location : "null") + " Error: "
					+ error.name());
			Toast.makeText(getApplicationContext(),
					"MORE APPS REQUEST FAILED - " + error.name(),
					Toast.LENGTH_SHORT).show();

		}

		@Override
		public void didCacheMoreApps(String location) {
			Log.i(TAG, "DID CACHE MORE APPS: "
					+ (location != null ? location : "null"));

		}

		@Override
		public void didDismissMoreApps(String location) {
			Log.i(TAG, "DID DISMISS MORE APPS "
					+ (location != null ? location : "null"));

		}

		@Override
		public void didCloseMoreApps(String location) {
			Log.i(TAG, "DID CLOSE MORE APPS: "
					+ (location != null ? location : "null"));
		}

		@Override
		public void didClickMoreApps(String location) {
			Log.i(TAG, "DID CLICK MORE APPS: "
					+ (location != null ? location : "null"));
		}

		@Override
		public void didDisplayMoreApps(String location) {
			Log.i(TAG, "DID DISPLAY MORE APPS: "
					+ (location != null ? location : "null"));
		}

		// Click tracking

		@Override
		public void didFailToRecordClick(String uri, CBError.CBClickError error) {
			Log.i(TAG, "DID FAILED TO RECORD CLICK "
					+ (uri != null ? uri : "null") + ", error: " + error.name());
			Toast.makeText(
					getApplicationContext(),
					"FAILED TO RECORD CLICK " + (uri != null ? uri : "null")
							+ ", error: " + error.name(), Toast.LENGTH_SHORT)
					.show();
		}

		// Rewarded video

		@Override
		public boolean shouldDisplayRewardedVideo(String location) {
			Log.i(TAG, String.format("SHOULD DISPLAY REWARDED VIDEO: '%s'",
					(location != null ? location : "null")));
			return true;
		}

		@Override
		public void didCacheRewardedVideo(String location) {
			Log.i(TAG, String.format("DID CACHE REWARDED VIDEO: '%s'",
					(location != null ? location : "null")));

		}

		@Override
		public void didFailToLoadRewardedVideo(String location,
				CBError.CBImpressionError error) {
			Log.i(TAG,
					String.format("DID FAIL TO LOAD REWARDED VIDEO: '%s', Error:  %s",
							(location != null ? location : "null"),
							error.name()));
			Toast.makeText(
					getApplicationContext(),
					String.format("DID FAIL TO LOAD REWARDED VIDEO '%s' because %s",
							location, error.name()), Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void didDismissRewardedVideo(String location) {
			Log.i(TAG, String.format("DID DISMISS REWARDED VIDEO '%s'",
					(location != null ? location : "null")));
		}

		@Override
		public void didCloseRewardedVideo(String location) {
			Log.i(TAG, String.format("DID CLOSE REWARDED VIDEO '%s'",
					(location != null ? location : "null")));
		}

		@Override
		public void didClickRewardedVideo(String location) {
			Log.i(TAG, String.format("DID CLICK REWARDED VIDEO '%s'",
					(location != null ? location : "null")));
		}

		@Override
		public void didCompleteRewardedVideo(String location, int reward) {
			Log.i(TAG, String.format(
					"DID COMPLETE REWARDED VIDEO '%s' FOR REWARD %d",
					(location != null ? location : "null"), reward));
		}

		@Override
		public void didDisplayRewardedVideo(String location) {
			Log.i(TAG, String.format("DID DISPLAY REWARDED VIDEO '%s' FOR REWARD",
					location));
		}

		@Override
		public void willDisplayVideo(String location) {
			Log.i(TAG, String.format("WILL DISPLAY VIDEO '%s", location));

		}

	};

	/**
	 * A compile-time constant string, so the delegate field's initializer can use it even though
	 * it is declared later.
	 */
	private static final String TAG = "Chartboost";

	// Activity lifecycle is forwarded to Chartboost
	@Override
	public void onStart() {
		// Each lifecycle step lets the engine activity handle it first and then passes it to
		// Chartboost.
		super.onStart();
		Chartboost.onStart(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		Chartboost.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		Chartboost.onPause(this);

	}

	@Override
	public void onStop() {
		super.onStop();
		Chartboost.onStop(this);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Chartboost.onDestroy(this);
	}

	@Override
	public void onBackPressed() {
		// Chartboost gets the first chance to consume the back press.
		if (!Chartboost.onBackPressed())
			super.onBackPressed();
	}

	// Shows one of the three ad types, picked at random
	public void showAd(String value) {
	// nextInt(3) returns 0, 1 or 2 with equal chance, picking interstitial, more apps or rewarded
	// video; value is passed as the Chartboost location, such as "Level Complete" or "Game Over".
	int n = rand.nextInt(3);
	if (n == 0) {
		Chartboost.showInterstitial(value);
	} else if (n == 1) {
		Chartboost.showMoreApps(value);
	} else {
		Chartboost.showRewardedVideo(value);
	}
		
	}
	
}
