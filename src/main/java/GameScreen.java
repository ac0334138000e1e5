/*
 * Runs the play screen of a side-scrolling game. loadState, reached through init, loads the
 * images, map and sprites that the current GameCanvas.subState needs; runLogic, reached through
 * update, advances one frame; paint draws whatever that sub-state shows. Map objects become
 * AnimatedSprite instances in numbered SpriteGroups lists, and updateAll steps each list in a
 * fixed order with its own rules, using handleCollision to pass pickups, hits and damage between
 * groups. Health and energy live both in the byte fields health, energy, maxHealth and maxEnergy
 * and in the player's shortData slots 0 to 3. updateStats copies the sprite's values back every
 * frame, and saveGameState writes the byte fields to the record store. The static paused2 flag,
 * the stage number in mode and the boss sprite in anchor are shared by the camera, dialog and boss
 * code, and state changes go through GameCanvas.setNextSub and setSubAndState.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen implements Drawable, Updatable, SpriteKeys {

	/**
	 * Rebuilt from scratch by initLevel for the current stage. Its objects list shrinks as
	 * processSceneSprites turns entries into sprites, so an entry is spawned at most once per
	 * level.
	 */
	private ScrollingMap world;
	/**
	 * Replaced on every initLevel. The group numbers used through this class have fixed roles: 0
	 * markers, 1 decorations, 2 pickups, 3 the base player, 4 HUD sprites and player shots, 5
	 * enemies and bosses, 6 enemy shots, 7 triggers, 8 alternate forms, 9 effects, 10 traps and 11
	 * platforms.
	 */
	private SpriteGroups spriteGroups;
	/**
	 * The sprite that takes input. createPlayerSprite, respawnPlayer and addItemSprite replace it,
	 * except that addItemSprite does not replace it when it makes a companion. Many methods read
	 * it without a null check, so it must be set before play starts; initLevel sets it from the
	 * map's player object.
	 */
	private AnimatedSprite player;
	/**
	 * Set by spawnLinked each time a type-25 sprite is spawned. drawFocus draws it near the
	 * top-left corner of the view on every paint. Pickups and hits switch its action: 1 after a
	 * restore or a shot-level pickup, 2 after damage and 3 after a finished upgrade count.
	 */
	private AnimatedSprite portrait;
	/**
	 * These four values are copied from GameCanvas once, when this class is initialized, so later
	 * changes to the GameCanvas fields are not seen here.
	 */
	private static int originX = GameCanvas.originX;
	private static int originY = GameCanvas.originY;
	private static int screenWidth = GameCanvas.screenWidth;
	private static int screenHeight = GameCanvas.screenHeight;
	/**
	 * The current stage number, read from record 1 and changed through loadStage. It indexes the
	 * map tables and picks the background, the music and several special rules. Stages -55, -9, 6
	 * and 11 are grouped together for the music and the boss health bar, and stage -1 is a flying
	 * stage.
	 */
	private int mode;
	/**
	 * The highest stage number reached, mirrored in record 0. loadStage only ever raises it.
	 */
	private int farthestStage;

	/**
	 * Static, so it is shared by every instance and survives a new GameScreen. loadCiBan clears it
	 * at each level start. In mode 1 it turns on the forced vertical scroll and the edge strip. In
	 * mode 6 it makes the camera follow the player instead of the boss. In mode 11 the camera
	 * moves only while it is set.
	 */
	private static boolean paused2 = false;

	/**
	 * Three tiles for the death-screen background, loaded in loadState case 2 only when
	 * cacheEnabled is set. When it is null, paint fills the death screen with a flat colour
	 * instead.
	 */
	private ImageBank starImages;
	/**
	 * A single background image picked by stage range in initLevel and drawn at the screen origin
	 * before the map.
	 */
	private ImageBank bgTiles;
	/**
	 * Twenty-one images used by role. 0 is drawn for each maximum slot, 2 and 1 for each health
	 * and energy point. 3 + eventCode and 8 + energyHits show the two pickup counters, with 7 and
	 * 12 as their flashing forms. 13, 14 and 15 + n build the key counter, and 20 sizes the menu
	 * button drawable. eventCode and energyHits stay between 0 and 3, so those reads cover images
	 * 3 to 6 and 8 to 11.
	 */
	private ImageBank gameImages;
	/**
	 * Nine images for the info panel drawn by drawPanel. They are loaded once, when showHint is
	 * set, and kept across levels.
	 */
	private ImageBank hintImages;
	/**
	 * One boss-bar image loaded by loadBossUi. It is set back to null when a boss finishes its
	 * death animation, so the next boss loads its own image.
	 */
	private ImageBank bossSprite;
	/**
	 * Thirteen death-screen images. The bank is passed to drawDigitString for the countdown, image
	 * 10 is drawn as the heading, and images 11 and 12 size the revive and quit buttons.
	 */
	private ImageBank deadNumImages;
	/**
	 * The stage-clear picture shown in sub-state 5. runLogic sets it back to null when it leaves
	 * that state.
	 */
	private ImageBank banner;
	/**
	 * Two dialog-frame images. Image 0 is the corner piece drawn in all four corners, and the
	 * height of image 1 sets the panel's inner margin.
	 */
	private ImageBank talkImages;
	/**
	 * Shared text scroller. It is built for the ending text in loadState case 5 and for dialog in
	 * case 6, so whichever of those ran last owns it.
	 */
	private ScrollText guideAnim;

	/**
	 * Index into labels of the next dialog line to show. clearDialog resets it to 0.
	 */
	private short flags;
	/**
	 * Holds a talk.pak block id rather than an animation frame. It is the dialog loaded in
	 * sub-state 6 and, once every line has been shown, the id runLogic uses to pick what happens
	 * next.
	 */
	private int frameIndex;
	/**
	 * The current dialog text split into lines, one per newline.
	 */
	private String[] labels;
	/**
	 * Speech-bubble image for sub-state 7. It is loaded in loadState case 7 and released by
	 * resetEffects.
	 */
	private ImageBank defianceImages;
	/**
	 * Current drawn width of the speech bubble. paint grows it by 12 per frame up to the image
	 * width.
	 */
	private int animTimer;
	/**
	 * Current drawn height of the speech bubble. paint grows it by 8 per frame up to the image
	 * height.
	 */
	private int animFrame;
	/**
	 * The line written inside the speech bubble once it has reached full size.
	 */
	private ScrollText cursorAnim;
	/**
	 * Every line of defiance.pak block 1. One is picked at random for each bubble.
	 */
	private String[] defianceLines;

	/**
	 * Instance initializers run before the constructor body on every construction and read the
	 * static screenWidth set at class initialization. For example, a width of 240 gives 120, and an
	 * odd non-negative width such as 175 rounds down to 87.
	 */
	private int cameraOffsetX = screenWidth >> 1;
	/**
	 * Indexed by sprite index and then by action: a flag word followed by the values
	 * applyActorFlags reads. Only the sprite indices filled in the constructor have tables.
	 */
	private int[][][] actorFrameData;
	/**
	 * Indexed by sprite index and then by action: a flag word and an optional follow-up action,
	 * read by updateActorState on every update.
	 */
	private int[][][] actorAnimData;
	/**
	 * Counts runLogic calls. Even and odd values drive blinking, and multiples of 4 and 20 time
	 * the energy refill and the cloud targets.
	 */
	private int frameTick;
	/**
	 * Mirrors GameCanvas.stopped so that paint can draw the resume overlay.
	 */
	private boolean paused;
	/**
	 * When set, the player's horizontal input is replaced by a constant 1, so it keeps moving one
	 * way. In stages -55 and -9 it also freezes every enemy in group 5, and createPlayerSprite
	 * starts the player in action 1.
	 */
	private boolean airborne;
	/**
	 * The respawn point moveCursor uses when coinCount and comboCount are both 0. initLevel sets
	 * it to the map's player object, and applyDamage sets it to where a life was lost.
	 */
	private int playerX;
	private int playerY;
	/**
	 * coinCount and comboCount hold an x and a y that are used instead of playerX and playerY
	 * while either is non-zero. Type-2 markers and dialog 27 set them, and initLevel clears them.
	 */
	private int coinCount;
	private int comboCount;
	private int ammo;
	private int bonusPoints;
	/**
	 * Keys picked up, raised by handleCollision for each type-94 pickup. A stage door opens only
	 * when this equals bonusCount.
	 */
	private int chestCount;
	/**
	 * Keys placed on the map. processSceneSprites raises it once for each key entry it spawns.
	 */
	private int bonusCount;
	/**
	 * The base player's input direction for this frame, each -1, 0 or 1. They are also passed to
	 * applyActorFlags as dir and speed, and a spring sets both to 0.
	 */
	private int bonusX;
	private int bonusY;
	/**
	 * Swaps which horizontal mask means -1 and which means +1. It stays set while the hit player's
	 * data[2] countdown lasts.
	 */
	private boolean facingLeft;
	/**
	 * Chooses the branch in moveCursor: false pans from a camera trigger, true pans to a respawn
	 * point and respawns there.
	 */
	private boolean cursorActive;
	/**
	 * Kept between frames for the flying type-7 form, which takes it as velY in action 1.
	 */
	private int startX;
	/**
	 * Dash countdown for the type-6 form. It is restarted at 13 whenever the dash ends or the form
	 * lands from action 6 or 7.
	 */
	private int startY;
	/**
	 * A type-7 sprite made with reserved 0. It stays in group 8 but never becomes player.
	 */
	private AnimatedSprite companion;
	/**
	 * Shot level from 0 to 3, stored in record 6. At 0 the base attack fires no projectile;
	 * otherwise the projectile uses action bulletEnergy - 1.
	 */
	private int bulletEnergy;
	/**
	 * Where the player stood when savePlayerPos last ran. The next form or base player is created
	 * there.
	 */
	private int checkpointX;
	private int checkpointY;
	/**
	 * The facing given to the next form or base player created through the form selector.
	 */
	private byte spawnFacing;
	/**
	 * Step for nudging a stunned enemy. Its sign flips on every nudge, so the enemy jitters 2 px
	 * one way and then the other.
	 */
	private int direction;
	/**
	 * Number of type-45 sprites alive. It rises when one is made and falls when one is removed,
	 * and boss 47 makes new ones only while it is below 2.
	 */
	private byte attackCooldown;
	/**
	 * Added to the horizontal speed of the player and of the forms. Boss 47 sets it to 4 or -4 to
	 * pull the player and resets it to 0.
	 */
	private byte baseSpeed;
	/**
	 * The current boss sprite, type 46, 47, 80 or 90. It is set when the boss spawns and cleared
	 * when it dies, and the mode-6 camera, the mode-6 platform code and the boss bar read it.
	 */
	private AnimatedSprite anchor;
	/**
	 * The action sequence boss 47 plays, one entry per decision.
	 */
	private byte[] movePattern;
	/**
	 * Position in movePattern of boss 47's next decision.
	 */
	private byte patternIndex;
	/**
	 * Actions for boss 80, indexed by keyState: state 0 gives action 0, state 1 gives action 9 and
	 * state 2 gives action 8.
	 */
	private byte[] keyBuffer;
	/**
	 * Index into keyBuffer, set by updatePatrol from the player's position.
	 */
	private byte keyState;
	/**
	 * Horizontal shift of the beam lines paint draws in boss 80's action 8. It grows by 12 on the
	 * second-to-last frame and returns to 0 on the last.
	 */
	private int offsetX;
	/**
	 * Set on the last frame of boss 80's action 8. Type-88 shots are removed while it is true.
	 */
	private boolean exploded;
	/**
	 * Counts boss 90's attack choices; the fourth one becomes a charge.
	 */
	private int attackPower;
	/**
	 * Horizontal step boss 90 uses during its jump, from getHorizontalOffset.
	 */
	private int defense;
	/**
	 * True while boss 90 drops toward the floor after a charge.
	 */
	private boolean charging;
	/**
	 * Counts boss 46's ground slams; every third one starts a bigger drop wave.
	 */
	private int brickHits;
	/**
	 * Spawns left in the current drop wave of stage -55. Each spawn uses its remaining count as a
	 * slot along the top of the view.
	 */
	private int dropCount;
	/**
	 * Chooses the drop content: true gives pickups or type-44 enemies, false gives falling rocks.
	 */
	private boolean initialized;
	/**
	 * The pickup types the map spawns for mapEat_lolly, banana, apple, grape, smaMilk and bigMilk;
	 * a drop wave picks one at random.
	 */
	private int[] spawnTypes;
	/**
	 * Recomputed on every updateAll: true while the player is near a type-16 sprite. While it is
	 * true, a form's attack costs no energy.
	 */
	private boolean alerted;
	/**
	 * True while the attack mask is held in sub-state 9. It limits the type-26 effect to one per
	 * hold, and the effect is removed once the flag is cleared.
	 */
	private boolean active;
	/**
	 * The type-27 actor on the death screen. updateDeadScreen steps it and paint draws it.
	 */
	private AnimatedSprite bossActor;
	/**
	 * Not a camera value: the delay each disappearing platform (type 74) reloads, taken from the
	 * last one created.
	 */
	private int cameraX;
	/**
	 * Added to velY by every action row with flag 8. The spring sets it to -10 on one frame, so a
	 * jump started then goes 10 px per update faster.
	 */
	private int cameraY;
	/**
	 * Sliding speed of a kicked lotus leaf, counting down by one per update.
	 */
	private int dropTimer;
	/**
	 * Facing bits of the last camera trigger, as returned by updateFlags.
	 */
	private int hitFlags;
	/**
	 * The bits moveCursor pans by: 2 moves the pan position right and 4 moves it left.
	 */
	private int facingBits;
	/**
	 * Pan position of the camera during sub-state 8.
	 */
	private int lastSpriteX;
	private int lastSpriteY;
	/**
	 * While true the black bars close in; while false they open. It is set for cutscenes, camera
	 * pans, respawns and auto-run stages.
	 */
	private boolean deathFlag;
	/**
	 * Height of the top and bottom black bars, kept between 0 and 44 by rampSpeed.
	 */
	private int bannerH;
	/**
	 * Static initializers run in textual order, so this must stay below the declaration of
	 * screenWidth. Referencing screenWidth by simple name from above that line would not compile.
	 */
	private static int bannerW = screenWidth;
	/**
	 * Counts partial health restores; every fourth one adds a point.
	 */
	private int regenTicks;
	/**
	 * A max-health upgrade is pending; updateStats applies it after a short flash.
	 */
	private boolean alertLeft;
	/**
	 * A max-energy upgrade is pending, applied the same way as alertLeft.
	 */
	private boolean alertRight;
	/**
	 * Flash counters for the two pending upgrades, raised on even frames.
	 */
	private int bestScore;
	private int bestTime;
	/**
	 * Byte copies of the player's shortData slots 2, 3, 0 and 1. updateStats refreshes them every
	 * frame and saveGameState stores them.
	 */
	private byte maxHealth;
	private byte maxEnergy;
	private byte health;
	private byte energy;
	/**
	 * Type-13 pickups collected toward the next max-health upgrade, 0 to 3.
	 */
	private byte eventCode;
	/**
	 * Type-15 pickups collected toward the next max-energy upgrade, 0 to 3.
	 */
	private byte energyHits;
	/**
	 * Bit 2 marks the bubble at full width and bit 4 at full height.
	 */
	private byte barFlags;
	/**
	 * Seconds left on the death screen, started at 9.
	 */
	private int lastKey;
	/**
	 * Which of the three star tiles the death screen shows.
	 */
	private int animStep;
	/**
	 * Set on the first even frame of the death screen.
	 */
	private boolean focused;
	/**
	 * Eight labels for drawPanel: 0 and 1 in the top row, 2 to 4 in the left stats box and 5 to 7
	 * in the right one.
	 */
	private static String[] entryLabels = { "\u751f\u547d", "\u80fd\u91cf", "4\u5757\u7ea2\u5fc3", "\u589e\u52a0\u4e00\u683c",
			"\u751f\u547d", "4\u5757\u6c34\u6676", "\u589e\u52a0\u4e00\u4e2a", "\u80fd\u91cf" };
	/**
	 * Set when play is stopped through the pause key or button, so that paint adds the info panel.
	 * Every resume clears it.
	 */
	private boolean ready;
	/**
	 * Two mode-1 edge-strip images, loaded once.
	 */
	private ImageBank ciBanSprite;
	/**
	 * lastFacing, killBonus and clickCount are the facing, x and y of the last mode-1 return
	 * point, written by rememberTarget and used when the player falls out of the view.
	 */
	private int lastFacing;
	private int killBonus;
	private int clickCount;
	/**
	 * Build switches: logEnabled adds the clear banner, cacheEnabled the star tiles and the
	 * death-screen actor, and showHint the info panel.
	 */
	private static boolean logEnabled = true;
	private static boolean cacheEnabled = true;
	private static boolean showHint = true;

	/**
	 * Builds the two action tables and the starting field values. Every row sits at [sprite
	 * index][action]. Indices and actions left unset stay null, so only the filled combinations
	 * may reach applyActorFlags and updateActorState.
	 */
	public GameScreen() {
		// A frame row is a flag word followed by values in flag order. Bit 1 turns the sprite
		// toward dir. Bit 2 sets velX from the sprite's own facing and bit 4 sets velX = dir times
		// the next value. Bit 8 sets velY = speed times the next value plus cameraY, and bit 16
		// sets velY to the value at the current cursor. Entries left unset in a new int[] are 0.
		int[][][] frameData = new int[102][][];
		int[][] table1 = new int[24][];
		int[] row2 = new int[3];
		row2[0] = 13;
		table1[0] = row2;
		int[] row3 = new int[3];
		row3[0] = 13;
		row3[1] = 5;
		table1[1] = row3;
		int[] row4 = new int[2];
		row4[0] = 5;
		table1[2] = row4;
		int[] row5 = new int[3];
		row5[0] = 13;
		table1[3] = row5;
		int[] row6 = new int[3];
		row6[0] = 13;
		row6[1] = 2;
		table1[4] = row6;
		int[] row7 = new int[3];
		row7[0] = 13;
		row7[2] = 23;
		table1[5] = row7;
		int[] row8 = new int[2];
		row8[0] = 4;
		table1[6] = row8;
		// Actions 7 and 9 of the base player use {21, 0, -8}: 21 = 16 + 4 + 1, so the sprite
		// turns, velX = dir * 0 and velY becomes a small -8 hop.
		int[] row9 = new int[3];
		row9[0] = 21;
		row9[2] = -8;
		table1[7] = row9;
		int[] row10 = new int[3];
		row10[0] = 13;
		table1[8] = row10;
		int[] row11 = new int[3];
		row11[0] = 21;
		row11[2] = -8;
		table1[9] = row11;
		int[] row12 = new int[3];
		row12[0] = 13;
		table1[10] = row12;
		int[] row13 = new int[2];
		row13[0] = 5;
		table1[11] = row13;
		int[] row14 = new int[3];
		row14[0] = 13;
		table1[12] = row14;
		int[] row15 = new int[3];
		row15[0] = 13;
		table1[13] = row15;
		int[] row16 = new int[3];
		row16[0] = 13;
		table1[14] = row16;
		int[] row17 = new int[3];
		row17[0] = 13;
		table1[15] = row17;
		int[] row18 = new int[3];
		row18[0] = 13;
		row18[1] = 5;
		table1[16] = row18;
		int[] row19 = new int[3];
		row19[0] = 13;
		row19[2] = 23;
		table1[17] = row19;
		int[] row20 = new int[2];
		row20[0] = 5;
		table1[18] = row20;
		int[] row21 = new int[3];
		row21[0] = 12;
		table1[19] = row21;
		int[] row22 = new int[3];
		row22[0] = 13;
		row22[2] = 23;
		table1[20] = row22;
		int[] row23 = new int[2];
		row23[0] = 4;
		table1[21] = row23;
		int[] row24 = new int[2];
		row24[0] = 5;
		table1[22] = row24;
		// Action 23, the dying action, is {21, 0, -40}: no horizontal speed and a -40 hop before
		// the fall.
		int[] row25 = new int[3];
		row25[0] = 21;
		row25[2] = -40;
		table1[23] = row25;
		// Index 3 is the base player, with one row for each of actions 0 to 23. For example action
		// 20 is {13, 0, 23}: 13 = 8 + 4 + 1, so it turns, sets velX = dir * 0 and velY = speed *
		// 23 + cameraY. A jump passes speed -1, which gives -23.
		frameData[3] = table1;
		int[][] table26 = new int[9][];
		int[] row27 = new int[3];
		row27[0] = 13;
		table26[0] = row27;
		int[] row28 = new int[3];
		row28[0] = 13;
		row28[1] = 4;
		table26[1] = row28;
		// Forms 4, 5 and 6 share one layout of nine actions. Action 2 is {9, 26}: 9 = 8 + 1, so
		// the first value after the flags feeds velY = speed * 26 + cameraY. With speed -1 form 4
		// jumps at -26, and forms 5 and 6 at -18 and -23.
		table26[2] = new int[] { 9, 26 };
		// Action 3 only turns the sprite toward dir.
		table26[3] = new int[] { 1 };
		// Action 4 is {21, 4, -10}: velX = dir * 4, and the cursor then rests on -10, which flag
		// 16 copies into velY.
		table26[4] = new int[] { 21, 4, -10 };
		int[] row29 = new int[3];
		row29[0] = 21;
		table26[5] = row29;
		int[] row30 = new int[3];
		row30[0] = 21;
		row30[2] = -8;
		table26[8] = row30;
		frameData[4] = table26;
		int[][] table31 = new int[9][];
		int[] row32 = new int[3];
		row32[0] = 13;
		table31[0] = row32;
		int[] row33 = new int[3];
		row33[0] = 13;
		row33[1] = 3;
		table31[1] = row33;
		table31[2] = new int[] { 9, 18 };
		table31[3] = new int[] { 1 };
		table31[4] = new int[] { 21, 4, -10 };
		int[] row34 = new int[3];
		row34[0] = 21;
		table31[5] = row34;
		int[] row35 = new int[3];
		row35[0] = 21;
		row35[2] = -8;
		table31[8] = row35;
		frameData[5] = table31;
		int[][] table36 = new int[9][];
		int[] row37 = new int[3];
		row37[0] = 13;
		table36[0] = row37;
		int[] row38 = new int[3];
		row38[0] = 13;
		row38[1] = 4;
		table36[1] = row38;
		table36[2] = new int[] { 9, 23 };
		table36[3] = new int[] { 1 };
		table36[4] = new int[] { 21, 4, -10 };
		int[] row39 = new int[3];
		row39[0] = 21;
		table36[5] = row39;
		int[] row40 = new int[3];
		// Form 6 also has actions 6 and 7, both with flags 20: velX = dir * 0, and velY is set
		// straight to -26 or -15.
		row40[0] = 20;
		row40[2] = -26;
		table36[6] = row40;
		int[] row41 = new int[3];
		row41[0] = 20;
		row41[2] = -15;
		table36[7] = row41;
		int[] row42 = new int[3];
		row42[0] = 21;
		row42[2] = -8;
		table36[8] = row42;
		frameData[6] = table36;
		// Index 7 is the flying form. Its rows only set velX to 0 and velY to cameraY or 0,
		// because its own code in updateAll sets the speeds, and turnAround never turns index 7.
		int[][] table43 = new int[10][];
		int[] row44 = new int[3];
		row44[0] = 13;
		table43[0] = row44;
		int[] row45 = new int[3];
		row45[0] = 13;
		table43[1] = row45;
		int[] row46 = new int[3];
		row46[0] = 21;
		table43[4] = row46;
		int[] row47 = new int[3];
		row47[0] = 21;
		table43[8] = row47;
		int[] row48 = new int[3];
		row48[0] = 21;
		table43[9] = row48;
		frameData[7] = table43;
		// Index 25 is the portrait: four actions with flags 20 and zero values, so every switch
		// leaves it still.
		int[][] table49 = new int[4][];
		int[] row50 = new int[3];
		row50[0] = 20;
		table49[0] = row50;
		int[] row51 = new int[3];
		row51[0] = 20;
		table49[1] = row51;
		int[] row52 = new int[3];
		row52[0] = 20;
		table49[2] = row52;
		int[] row53 = new int[3];
		row53[0] = 20;
		table49[3] = row53;
		frameData[25] = table49;
		// Tables follow for indices 36 to 47, 80 to 87, 90 and 98 to 100, twelve actions each. The
		// usual row {12, v, 0} sets velX = dir * v and velY = cameraY, but updateEnemy passes dir
		// 0 and sets speeds itself. Action 5 is {20, 0, -11}, a -11 hop, and where action 7 is {8,
		// 0} it leaves velY at cameraY.
		int[][] table54 = new int[12][];
		int[] row55 = new int[3];
		row55[0] = 12;
		table54[0] = row55;
		int[] row56 = new int[3];
		row56[0] = 12;
		row56[1] = 4;
		table54[1] = row56;
		int[] row57 = new int[3];
		row57[0] = 12;
		table54[2] = row57;
		int[] row58 = new int[3];
		row58[0] = 12;
		table54[3] = row58;
		int[] row59 = new int[3];
		row59[0] = 12;
		table54[4] = row59;
		int[] row60 = new int[3];
		row60[0] = 20;
		row60[2] = -11;
		table54[5] = row60;
		int[] row61 = new int[3];
		row61[0] = 12;
		table54[6] = row61;
		int[] row62 = new int[3];
		row62[0] = 12;
		table54[7] = row62;
		int[] row63 = new int[3];
		row63[0] = 12;
		table54[8] = row63;
		int[] row64 = new int[3];
		row64[0] = 12;
		table54[9] = row64;
		frameData[36] = table54;
		int[][] table65 = new int[12][];
		int[] row66 = new int[3];
		row66[0] = 12;
		table65[0] = row66;
		int[] row67 = new int[3];
		row67[0] = 12;
		row67[1] = 2;
		table65[1] = row67;
		int[] row68 = new int[3];
		row68[0] = 12;
		table65[2] = row68;
		int[] row69 = new int[3];
		row69[0] = 12;
		table65[3] = row69;
		int[] row70 = new int[3];
		row70[0] = 12;
		table65[4] = row70;
		int[] row71 = new int[3];
		row71[0] = 20;
		row71[2] = -11;
		table65[5] = row71;
		int[] row72 = new int[3];
		row72[0] = 12;
		table65[6] = row72;
		int[] row73 = new int[3];
		row73[0] = 12;
		table65[7] = row73;
		int[] row74 = new int[3];
		row74[0] = 12;
		table65[8] = row74;
		frameData[37] = table65;
		int[][] table75 = new int[12][];
		int[] row76 = new int[3];
		row76[0] = 12;
		table75[0] = row76;
		int[] row77 = new int[3];
		row77[0] = 12;
		row77[1] = 2;
		table75[1] = row77;
		int[] row78 = new int[3];
		row78[0] = 12;
		table75[2] = row78;
		int[] row79 = new int[3];
		row79[0] = 12;
		table75[3] = row79;
		int[] row80 = new int[3];
		row80[0] = 12;
		table75[4] = row80;
		int[] row81 = new int[3];
		row81[0] = 20;
		row81[2] = -11;
		table75[5] = row81;
		int[] row82 = new int[3];
		row82[0] = 12;
		table75[6] = row82;
		int[] row83 = new int[3];
		row83[0] = 12;
		table75[7] = row83;
		int[] row84 = new int[3];
		row84[0] = 12;
		table75[8] = row84;
		frameData[38] = table75;
		int[][] table85 = new int[12][];
		int[] row86 = new int[3];
		row86[0] = 12;
		table85[0] = row86;
		int[] row87 = new int[3];
		row87[0] = 12;
		row87[1] = 3;
		table85[1] = row87;
		int[] row88 = new int[3];
		row88[0] = 12;
		table85[2] = row88;
		int[] row89 = new int[3];
		row89[0] = 12;
		table85[3] = row89;
		int[] row90 = new int[3];
		row90[0] = 12;
		table85[4] = row90;
		int[] row91 = new int[3];
		row91[0] = 20;
		row91[2] = -11;
		table85[5] = row91;
		int[] row92 = new int[3];
		row92[0] = 12;
		table85[6] = row92;
		int[] row93 = new int[3];
		row93[0] = 12;
		table85[7] = row93;
		int[] row94 = new int[3];
		row94[0] = 12;
		table85[8] = row94;
		int[] row95 = new int[3];
		row95[0] = 12;
		table85[11] = row95;
		frameData[39] = table85;
		int[][] table96 = new int[12][];
		int[] row97 = new int[3];
		row97[0] = 12;
		table96[0] = row97;
		int[] row98 = new int[3];
		row98[0] = 12;
		row98[1] = 3;
		table96[1] = row98;
		int[] row99 = new int[3];
		row99[0] = 12;
		table96[2] = row99;
		int[] row100 = new int[3];
		row100[0] = 12;
		table96[3] = row100;
		int[] row101 = new int[3];
		row101[0] = 12;
		table96[4] = row101;
		int[] row102 = new int[3];
		row102[0] = 20;
		row102[2] = -11;
		table96[5] = row102;
		int[] row103 = new int[3];
		row103[0] = 12;
		table96[6] = row103;
		int[] row104 = new int[2];
		row104[0] = 8;
		table96[7] = row104;
		frameData[40] = table96;
		int[][] table105 = new int[12][];
		int[] row106 = new int[3];
		row106[0] = 12;
		table105[0] = row106;
		int[] row107 = new int[3];
		row107[0] = 12;
		table105[1] = row107;
		int[] row108 = new int[3];
		row108[0] = 12;
		table105[2] = row108;
		int[] row109 = new int[3];
		row109[0] = 12;
		table105[3] = row109;
		int[] row110 = new int[3];
		row110[0] = 12;
		table105[4] = row110;
		int[] row111 = new int[3];
		row111[0] = 20;
		row111[2] = -11;
		table105[5] = row111;
		int[] row112 = new int[3];
		row112[0] = 12;
		table105[6] = row112;
		int[] row113 = new int[2];
		row113[0] = 8;
		table105[7] = row113;
		frameData[41] = table105;
		int[][] table114 = new int[12][];
		int[] row115 = new int[3];
		row115[0] = 12;
		table114[0] = row115;
		int[] row116 = new int[3];
		row116[0] = 12;
		table114[1] = row116;
		int[] row117 = new int[3];
		row117[0] = 12;
		table114[2] = row117;
		int[] row118 = new int[3];
		row118[0] = 12;
		table114[3] = row118;
		int[] row119 = new int[3];
		row119[0] = 12;
		table114[4] = row119;
		int[] row120 = new int[3];
		row120[0] = 20;
		row120[2] = -11;
		table114[5] = row120;
		int[] row121 = new int[3];
		row121[0] = 12;
		table114[6] = row121;
		int[] row122 = new int[2];
		row122[0] = 8;
		table114[7] = row122;
		int[] row123 = new int[3];
		row123[0] = 12;
		table114[8] = row123;
		frameData[42] = table114;
		int[][] table124 = new int[12][];
		int[] row125 = new int[3];
		row125[0] = 12;
		table124[0] = row125;
		int[] row126 = new int[3];
		row126[0] = 12;
		table124[1] = row126;
		int[] row127 = new int[3];
		row127[0] = 12;
		table124[2] = row127;
		int[] row128 = new int[3];
		row128[0] = 12;
		table124[3] = row128;
		int[] row129 = new int[3];
		row129[0] = 12;
		table124[4] = row129;
		int[] row130 = new int[3];
		row130[0] = 20;
		row130[2] = -11;
		table124[5] = row130;
		int[] row131 = new int[3];
		row131[0] = 12;
		table124[6] = row131;
		int[] row132 = new int[2];
		row132[0] = 8;
		table124[7] = row132;
		frameData[43] = table124;
		int[][] table133 = new int[12][];
		int[] row134 = new int[3];
		row134[0] = 12;
		row134[2] = 9;
		table133[0] = row134;
		int[] row135 = new int[3];
		row135[0] = 12;
		row135[2] = 9;
		table133[1] = row135;
		int[] row136 = new int[3];
		row136[0] = 12;
		table133[2] = row136;
		int[] row137 = new int[3];
		row137[0] = 12;
		table133[3] = row137;
		int[] row138 = new int[3];
		row138[0] = 12;
		table133[4] = row138;
		int[] row139 = new int[3];
		row139[0] = 20;
		row139[2] = -11;
		table133[5] = row139;
		int[] row140 = new int[3];
		row140[0] = 12;
		table133[6] = row140;
		int[] row141 = new int[2];
		row141[0] = 8;
		table133[7] = row141;
		frameData[44] = table133;
		int[][] table142 = new int[12][];
		int[] row143 = new int[3];
		row143[0] = 12;
		table142[0] = row143;
		int[] row144 = new int[3];
		row144[0] = 12;
		table142[1] = row144;
		int[] row145 = new int[3];
		row145[0] = 12;
		table142[2] = row145;
		int[] row146 = new int[3];
		row146[0] = 12;
		table142[3] = row146;
		int[] row147 = new int[3];
		row147[0] = 12;
		table142[4] = row147;
		int[] row148 = new int[3];
		row148[0] = 20;
		row148[2] = -11;
		table142[5] = row148;
		int[] row149 = new int[3];
		row149[0] = 12;
		table142[6] = row149;
		int[] row150 = new int[2];
		row150[0] = 8;
		table142[7] = row150;
		frameData[45] = table142;
		int[][] table151 = new int[12][];
		int[] row152 = new int[3];
		row152[0] = 12;
		table151[0] = row152;
		int[] row153 = new int[3];
		row153[0] = 12;
		table151[1] = row153;
		int[] row154 = new int[3];
		row154[0] = 12;
		table151[2] = row154;
		int[] row155 = new int[3];
		row155[0] = 12;
		table151[3] = row155;
		int[] row156 = new int[3];
		row156[0] = 12;
		table151[4] = row156;
		int[] row157 = new int[3];
		row157[0] = 20;
		row157[2] = -11;
		table151[5] = row157;
		int[] row158 = new int[3];
		row158[0] = 12;
		table151[6] = row158;
		int[] row159 = new int[2];
		row159[0] = 8;
		table151[7] = row159;
		int[] row160 = new int[3];
		row160[0] = 12;
		table151[8] = row160;
		int[] row161 = new int[3];
		row161[0] = 12;
		table151[9] = row161;
		int[] row162 = new int[3];
		row162[0] = 12;
		table151[10] = row162;
		int[] row163 = new int[3];
		row163[0] = 12;
		table151[11] = row163;
		frameData[46] = table151;
		int[][] table164 = new int[12][];
		int[] row165 = new int[3];
		row165[0] = 12;
		table164[0] = row165;
		int[] row166 = new int[3];
		row166[0] = 12;
		table164[1] = row166;
		int[] row167 = new int[3];
		row167[0] = 12;
		table164[2] = row167;
		int[] row168 = new int[3];
		row168[0] = 12;
		table164[3] = row168;
		int[] row169 = new int[3];
		row169[0] = 12;
		table164[4] = row169;
		int[] row170 = new int[3];
		row170[0] = 20;
		row170[2] = -11;
		table164[5] = row170;
		int[] row171 = new int[3];
		row171[0] = 12;
		table164[6] = row171;
		int[] row172 = new int[2];
		row172[0] = 8;
		table164[7] = row172;
		int[] row173 = new int[3];
		row173[0] = 12;
		table164[8] = row173;
		int[] row174 = new int[3];
		row174[0] = 12;
		table164[9] = row174;
		int[] row175 = new int[3];
		row175[0] = 12;
		table164[10] = row175;
		int[] row176 = new int[3];
		row176[0] = 12;
		table164[11] = row176;
		frameData[47] = table164;
		// Indices 63 to 74 are traps and platforms. Their rows only set velX to 0 and velY to
		// cameraY; their own code in updateFighter and updateBehavior moves them.
		int[][] table177 = new int[4][];
		int[] row178 = new int[3];
		row178[0] = 12;
		table177[0] = row178;
		int[] row179 = new int[3];
		row179[0] = 12;
		table177[1] = row179;
		int[] row180 = new int[3];
		row180[0] = 12;
		table177[2] = row180;
		int[] row181 = new int[3];
		row181[0] = 12;
		table177[3] = row181;
		frameData[63] = table177;
		int[][] table182 = new int[1][];
		int[] row183 = new int[3];
		row183[0] = 12;
		table182[0] = row183;
		frameData[64] = table182;
		int[][] table184 = new int[3][];
		int[] row185 = new int[3];
		row185[0] = 12;
		table184[0] = row185;
		int[] row186 = new int[3];
		row186[0] = 12;
		table184[1] = row186;
		int[] row187 = new int[3];
		row187[0] = 12;
		table184[2] = row187;
		frameData[65] = table184;
		int[][] table188 = new int[3][];
		int[] row189 = new int[3];
		row189[0] = 12;
		table188[0] = row189;
		int[] row190 = new int[3];
		row190[0] = 12;
		table188[1] = row190;
		int[] row191 = new int[3];
		row191[0] = 12;
		table188[2] = row191;
		frameData[66] = table188;
		int[][] table192 = new int[1][];
		int[] row193 = new int[3];
		row193[0] = 12;
		table192[0] = row193;
		frameData[67] = table192;
		int[][] table194 = new int[2][];
		int[] row195 = new int[3];
		row195[0] = 12;
		table194[0] = row195;
		int[] row196 = new int[3];
		row196[0] = 12;
		table194[1] = row196;
		frameData[68] = table194;
		int[][] table197 = new int[1][];
		int[] row198 = new int[3];
		row198[0] = 12;
		table197[0] = row198;
		frameData[69] = table197;
		int[][] table199 = new int[2][];
		int[] row200 = new int[3];
		row200[0] = 12;
		table199[0] = row200;
		int[] row201 = new int[3];
		row201[0] = 12;
		table199[1] = row201;
		frameData[70] = table199;
		int[][] table202 = new int[1][];
		int[] row203 = new int[3];
		row203[0] = 12;
		table202[0] = row203;
		frameData[72] = table202;
		int[][] table204 = new int[3][];
		int[] row205 = new int[3];
		row205[0] = 12;
		table204[0] = row205;
		int[] row206 = new int[3];
		row206[0] = 12;
		table204[1] = row206;
		int[] row207 = new int[3];
		row207[0] = 12;
		table204[2] = row207;
		frameData[74] = table204;
		int[][] table208 = new int[12][];
		int[] row209 = new int[3];
		row209[0] = 12;
		table208[0] = row209;
		int[] row210 = new int[3];
		row210[0] = 12;
		table208[1] = row210;
		int[] row211 = new int[3];
		row211[0] = 12;
		table208[2] = row211;
		int[] row212 = new int[3];
		row212[0] = 12;
		table208[3] = row212;
		int[] row213 = new int[3];
		row213[0] = 12;
		table208[4] = row213;
		int[] row214 = new int[3];
		row214[0] = 20;
		row214[2] = -11;
		table208[5] = row214;
		int[] row215 = new int[3];
		row215[0] = 12;
		table208[6] = row215;
		int[] row216 = new int[2];
		row216[0] = 8;
		table208[7] = row216;
		int[] row217 = new int[3];
		row217[0] = 12;
		table208[8] = row217;
		int[] row218 = new int[3];
		row218[0] = 12;
		table208[9] = row218;
		int[] row219 = new int[3];
		row219[0] = 12;
		table208[10] = row219;
		int[] row220 = new int[3];
		row220[0] = 12;
		table208[11] = row220;
		frameData[80] = table208;
		int[][] table221 = new int[12][];
		int[] row222 = new int[3];
		row222[0] = 12;
		table221[0] = row222;
		int[] row223 = new int[3];
		row223[0] = 12;
		row223[1] = 3;
		table221[1] = row223;
		int[] row224 = new int[3];
		row224[0] = 12;
		table221[2] = row224;
		int[] row225 = new int[3];
		row225[0] = 12;
		table221[3] = row225;
		int[] row226 = new int[3];
		row226[0] = 12;
		table221[4] = row226;
		int[] row227 = new int[3];
		row227[0] = 20;
		row227[2] = -11;
		table221[5] = row227;
		int[] row228 = new int[3];
		row228[0] = 12;
		table221[6] = row228;
		int[] row229 = new int[2];
		row229[0] = 8;
		table221[7] = row229;
		frameData[81] = table221;
		int[][] table230 = new int[12][];
		int[] row231 = new int[3];
		row231[0] = 12;
		table230[0] = row231;
		int[] row232 = new int[3];
		row232[0] = 12;
		row232[1] = 2;
		table230[1] = row232;
		int[] row233 = new int[3];
		row233[0] = 12;
		table230[2] = row233;
		int[] row234 = new int[3];
		row234[0] = 12;
		table230[3] = row234;
		int[] row235 = new int[3];
		row235[0] = 12;
		table230[4] = row235;
		int[] row236 = new int[3];
		row236[0] = 20;
		row236[2] = -11;
		table230[5] = row236;
		int[] row237 = new int[3];
		row237[0] = 12;
		table230[6] = row237;
		int[] row238 = new int[3];
		row238[0] = 12;
		table230[7] = row238;
		int[] row239 = new int[3];
		row239[0] = 12;
		table230[8] = row239;
		int[] row240 = new int[3];
		row240[0] = 12;
		row240[1] = 2;
		table230[11] = row240;
		frameData[82] = table230;
		int[][] table241 = new int[12][];
		int[] row242 = new int[3];
		row242[0] = 12;
		table241[0] = row242;
		int[] row243 = new int[3];
		row243[0] = 12;
		row243[1] = 3;
		table241[1] = row243;
		int[] row244 = new int[3];
		row244[0] = 12;
		table241[2] = row244;
		int[] row245 = new int[3];
		row245[0] = 12;
		table241[3] = row245;
		int[] row246 = new int[3];
		row246[0] = 12;
		table241[4] = row246;
		int[] row247 = new int[3];
		row247[0] = 20;
		row247[2] = -11;
		table241[5] = row247;
		int[] row248 = new int[3];
		row248[0] = 12;
		table241[6] = row248;
		int[] row249 = new int[2];
		row249[0] = 8;
		table241[7] = row249;
		frameData[83] = table241;
		int[][] table250 = new int[12][];
		int[] row251 = new int[3];
		row251[0] = 12;
		table250[0] = row251;
		int[] row252 = new int[3];
		row252[0] = 12;
		row252[1] = 2;
		table250[1] = row252;
		int[] row253 = new int[3];
		row253[0] = 12;
		table250[2] = row253;
		int[] row254 = new int[3];
		row254[0] = 12;
		table250[3] = row254;
		int[] row255 = new int[3];
		row255[0] = 12;
		table250[4] = row255;
		int[] row256 = new int[3];
		row256[0] = 20;
		row256[2] = -11;
		table250[5] = row256;
		int[] row257 = new int[3];
		row257[0] = 12;
		table250[6] = row257;
		int[] row258 = new int[3];
		row258[0] = 12;
		table250[7] = row258;
		int[] row259 = new int[3];
		row259[0] = 12;
		table250[8] = row259;
		frameData[84] = table250;
		int[][] table260 = new int[12][];
		int[] row261 = new int[3];
		row261[0] = 12;
		table260[0] = row261;
		int[] row262 = new int[3];
		row262[0] = 12;
		row262[1] = 2;
		table260[1] = row262;
		int[] row263 = new int[3];
		row263[0] = 12;
		table260[2] = row263;
		int[] row264 = new int[3];
		row264[0] = 12;
		table260[3] = row264;
		int[] row265 = new int[3];
		row265[0] = 12;
		table260[4] = row265;
		int[] row266 = new int[3];
		row266[0] = 20;
		row266[2] = -11;
		table260[5] = row266;
		int[] row267 = new int[3];
		row267[0] = 12;
		table260[6] = row267;
		int[] row268 = new int[3];
		row268[0] = 12;
		table260[7] = row268;
		int[] row269 = new int[3];
		row269[0] = 12;
		table260[8] = row269;
		frameData[85] = table260;
		int[][] table270 = new int[12][];
		int[] row271 = new int[3];
		row271[0] = 12;
		table270[0] = row271;
		int[] row272 = new int[3];
		row272[0] = 12;
		row272[1] = 4;
		table270[1] = row272;
		int[] row273 = new int[3];
		row273[0] = 12;
		table270[2] = row273;
		int[] row274 = new int[3];
		row274[0] = 12;
		table270[3] = row274;
		int[] row275 = new int[3];
		row275[0] = 12;
		table270[4] = row275;
		int[] row276 = new int[3];
		row276[0] = 20;
		row276[2] = -11;
		table270[5] = row276;
		int[] row277 = new int[3];
		row277[0] = 12;
		table270[6] = row277;
		int[] row278 = new int[3];
		row278[0] = 12;
		table270[7] = row278;
		int[] row279 = new int[3];
		row279[0] = 12;
		table270[8] = row279;
		int[] row280 = new int[3];
		row280[0] = 12;
		table270[9] = row280;
		frameData[86] = table270;
		int[][] table281 = new int[12][];
		int[] row282 = new int[3];
		row282[0] = 12;
		table281[0] = row282;
		int[] row283 = new int[3];
		row283[0] = 12;
		row283[1] = 4;
		table281[1] = row283;
		int[] row284 = new int[3];
		row284[0] = 12;
		table281[2] = row284;
		int[] row285 = new int[3];
		row285[0] = 12;
		table281[3] = row285;
		int[] row286 = new int[3];
		row286[0] = 12;
		table281[4] = row286;
		int[] row287 = new int[3];
		row287[0] = 20;
		row287[2] = -11;
		table281[5] = row287;
		int[] row288 = new int[3];
		row288[0] = 12;
		table281[6] = row288;
		int[] row289 = new int[3];
		row289[0] = 12;
		table281[7] = row289;
		int[] row290 = new int[3];
		row290[0] = 12;
		table281[8] = row290;
		int[] row291 = new int[3];
		row291[0] = 12;
		table281[9] = row291;
		frameData[87] = table281;
		int[][] table292 = new int[12][];
		int[] row293 = new int[3];
		row293[0] = 12;
		table292[0] = row293;
		int[] row294 = new int[3];
		row294[0] = 12;
		table292[1] = row294;
		int[] row295 = new int[3];
		row295[0] = 12;
		table292[2] = row295;
		int[] row296 = new int[3];
		row296[0] = 12;
		table292[3] = row296;
		int[] row297 = new int[3];
		row297[0] = 12;
		table292[4] = row297;
		int[] row298 = new int[3];
		row298[0] = 20;
		row298[2] = -11;
		table292[5] = row298;
		int[] row299 = new int[3];
		row299[0] = 12;
		table292[6] = row299;
		int[] row300 = new int[2];
		row300[0] = 8;
		table292[7] = row300;
		int[] row301 = new int[3];
		row301[0] = 12;
		table292[8] = row301;
		int[] row302 = new int[3];
		row302[0] = 12;
		table292[9] = row302;
		int[] row303 = new int[3];
		row303[0] = 12;
		table292[10] = row303;
		int[] row304 = new int[3];
		row304[0] = 12;
		table292[11] = row304;
		frameData[90] = table292;
		int[][] table305 = new int[12][];
		int[] row306 = new int[3];
		row306[0] = 12;
		table305[0] = row306;
		int[] row307 = new int[3];
		row307[0] = 12;
		row307[1] = 4;
		table305[1] = row307;
		int[] row308 = new int[3];
		row308[0] = 12;
		table305[2] = row308;
		int[] row309 = new int[3];
		row309[0] = 12;
		table305[3] = row309;
		int[] row310 = new int[3];
		row310[0] = 12;
		table305[4] = row310;
		int[] row311 = new int[3];
		row311[0] = 20;
		row311[2] = -11;
		table305[5] = row311;
		int[] row312 = new int[3];
		row312[0] = 12;
		table305[6] = row312;
		int[] row313 = new int[3];
		row313[0] = 12;
		table305[7] = row313;
		int[] row314 = new int[3];
		row314[0] = 12;
		table305[8] = row314;
		int[] row315 = new int[3];
		row315[0] = 12;
		table305[9] = row315;
		frameData[98] = table305;
		int[][] table316 = new int[12][];
		int[] row317 = new int[3];
		row317[0] = 12;
		table316[0] = row317;
		int[] row318 = new int[3];
		row318[0] = 12;
		row318[1] = 3;
		table316[1] = row318;
		int[] row319 = new int[3];
		row319[0] = 12;
		table316[2] = row319;
		int[] row320 = new int[3];
		row320[0] = 12;
		table316[3] = row320;
		int[] row321 = new int[3];
		row321[0] = 12;
		table316[4] = row321;
		int[] row322 = new int[3];
		row322[0] = 20;
		row322[2] = -11;
		table316[5] = row322;
		int[] row323 = new int[3];
		row323[0] = 12;
		table316[6] = row323;
		int[] row324 = new int[3];
		row324[0] = 12;
		table316[7] = row324;
		int[] row325 = new int[3];
		row325[0] = 12;
		table316[8] = row325;
		int[] row326 = new int[3];
		row326[0] = 12;
		table316[11] = row326;
		frameData[99] = table316;
		int[][] table327 = new int[12][];
		int[] row328 = new int[3];
		row328[0] = 12;
		table327[0] = row328;
		int[] row329 = new int[3];
		row329[0] = 12;
		table327[1] = row329;
		int[] row330 = new int[3];
		row330[0] = 12;
		table327[2] = row330;
		int[] row331 = new int[3];
		row331[0] = 12;
		table327[3] = row331;
		int[] row332 = new int[3];
		row332[0] = 12;
		table327[4] = row332;
		int[] row333 = new int[3];
		row333[0] = 20;
		row333[2] = -11;
		table327[5] = row333;
		int[] row334 = new int[3];
		row334[0] = 12;
		table327[6] = row334;
		int[] row335 = new int[2];
		row335[0] = 8;
		table327[7] = row335;
		frameData[100] = table327;
		actorFrameData = frameData;
		// An animation row is a flag word and then the follow-up action. Bit 1 switches to that
		// action when the last frame is already showing, bit 16 when frame 0 is showing, bit 2
		// steps the animation once and bit 4 loops it. So {4} loops forever, {2} plays once and
		// holds, and {3, n} plays once and then becomes action n.
		int[][][] animData = new int[102][][];
		int[][] table337 = new int[24][];
		table337[0] = new int[] { 4 };
		table337[1] = new int[] { 4 };
		table337[2] = new int[] { 2 };
		int[] row338 = new int[2];
		row338[0] = 3;
		table337[3] = row338;
		table337[4] = new int[] { 4 };
		table337[5] = new int[] { 2 };
		table337[6] = new int[] { 2 };
		table337[7] = new int[] { 2 };
		// Player action 8 plays once and then becomes action 2.
		table337[8] = new int[] { 3, 2 };
		table337[9] = new int[] { 2 };
		int[] row339 = new int[2];
		row339[0] = 3;
		table337[10] = row339;
		// Action 11 plays once and returns to action 6, action 14 leads to 15 and action 22 to 21.
		// Rows such as {3} padded with a 0 return to action 0.
		table337[11] = new int[] { 3, 6 };
		int[] row340 = new int[2];
		row340[0] = 3;
		table337[12] = row340;
		table337[13] = new int[] { 4 };
		table337[14] = new int[] { 3, 15 };
		table337[15] = new int[] { 4 };
		table337[16] = new int[] { 4 };
		table337[17] = new int[] { 2 };
		table337[18] = new int[] { 2 };
		int[] row341 = new int[2];
		row341[0] = 3;
		table337[19] = row341;
		table337[20] = new int[] { 2 };
		table337[21] = new int[] { 2 };
		table337[22] = new int[] { 3, 21 };
		table337[23] = new int[] { 2 };
		animData[3] = table337;
		int[][] table342 = new int[9][];
		table342[0] = new int[] { 4 };
		table342[1] = new int[] { 4 };
		table342[2] = new int[] { 2 };
		table342[3] = new int[] { 2 };
		table342[4] = new int[] { 2 };
		int[] row343 = new int[2];
		row343[0] = 3;
		table342[5] = row343;
		table342[8] = new int[] { 2 };
		animData[4] = table342;
		int[][] table344 = new int[9][];
		table344[0] = new int[] { 4 };
		table344[1] = new int[] { 4 };
		table344[2] = new int[] { 2 };
		table344[3] = new int[] { 2 };
		table344[4] = new int[] { 2 };
		int[] row345 = new int[2];
		row345[0] = 3;
		table344[5] = row345;
		table344[8] = new int[] { 2 };
		animData[5] = table344;
		animData[6] = new int[][] { { 4 }, { 4 }, { 2 }, { 2 }, { 2 }, { 4 }, { 4 }, { 4 }, { 2 } };
		int[][] table346 = new int[10][];
		table346[0] = new int[] { 3, 1 };
		table346[1] = new int[] { 4 };
		table346[4] = new int[] { 2 };
		table346[8] = new int[] { 2 };
		table346[9] = new int[] { 4 };
		animData[7] = table346;
		int[][] table347 = new int[4][];
		table347[0] = new int[] { 4 };
		int[] row348 = new int[2];
		row348[0] = 3;
		table347[1] = row348;
		int[] row349 = new int[2];
		row349[0] = 3;
		table347[2] = row349;
		int[] row350 = new int[2];
		row350[0] = 3;
		table347[3] = row350;
		animData[25] = table347;
		int[][] table351 = new int[12][];
		table351[0] = new int[] { 4 };
		table351[1] = new int[] { 4 };
		table351[2] = new int[] { 4 };
		table351[3] = new int[] { 4 };
		table351[4] = new int[] { 4 };
		table351[5] = new int[] { 2 };
		table351[6] = new int[] { 2 };
		table351[7] = new int[] { 4 };
		table351[8] = new int[] { 3, 1 };
		table351[9] = new int[] { 3, 1 };
		animData[36] = table351;
		int[][] table352 = new int[12][];
		table352[0] = new int[] { 4 };
		table352[1] = new int[] { 4 };
		table352[2] = new int[] { 4 };
		table352[3] = new int[] { 4 };
		table352[4] = new int[] { 4 };
		table352[5] = new int[] { 2 };
		table352[6] = new int[] { 2 };
		table352[7] = new int[] { 4 };
		table352[8] = new int[] { 3, 1 };
		animData[37] = table352;
		int[][] table353 = new int[12][];
		table353[0] = new int[] { 4 };
		table353[1] = new int[] { 4 };
		table353[2] = new int[] { 4 };
		table353[3] = new int[] { 4 };
		table353[4] = new int[] { 4 };
		table353[5] = new int[] { 2 };
		table353[6] = new int[] { 2 };
		table353[7] = new int[] { 4 };
		table353[8] = new int[] { 4 };
		animData[38] = table353;
		int[][] table354 = new int[12][];
		table354[0] = new int[] { 4 };
		table354[1] = new int[] { 4 };
		table354[2] = new int[] { 4 };
		table354[3] = new int[] { 4 };
		table354[4] = new int[] { 4 };
		table354[5] = new int[] { 2 };
		table354[6] = new int[] { 2 };
		table354[7] = new int[] { 4 };
		table354[8] = new int[] { 3, 1 };
		int[] row355 = new int[2];
		row355[0] = 3;
		table354[11] = row355;
		animData[39] = table354;
		int[][] table356 = new int[12][];
		table356[0] = new int[] { 4 };
		table356[1] = new int[] { 4 };
		table356[2] = new int[] { 4 };
		table356[3] = new int[] { 4 };
		table356[4] = new int[] { 4 };
		table356[5] = new int[] { 2 };
		table356[6] = new int[] { 2 };
		table356[7] = new int[] { 4 };
		animData[40] = table356;
		int[][] table357 = new int[12][];
		table357[0] = new int[] { 4 };
		table357[1] = new int[] { 4 };
		table357[2] = new int[] { 4 };
		table357[3] = new int[] { 4 };
		table357[4] = new int[] { 4 };
		table357[5] = new int[] { 2 };
		table357[6] = new int[] { 2 };
		table357[7] = new int[] { 4 };
		animData[41] = table357;
		int[][] table358 = new int[12][];
		table358[0] = new int[] { 3, 1 };
		table358[1] = new int[] { 4 };
		table358[2] = new int[] { 4 };
		table358[3] = new int[] { 4 };
		table358[4] = new int[] { 4 };
		table358[5] = new int[] { 2 };
		table358[6] = new int[] { 2 };
		table358[7] = new int[] { 4 };
		table358[8] = new int[] { 4 };
		animData[42] = table358;
		int[][] table359 = new int[12][];
		table359[0] = new int[] { 4 };
		table359[1] = new int[] { 4 };
		table359[2] = new int[] { 4 };
		table359[3] = new int[] { 4 };
		table359[4] = new int[] { 4 };
		table359[5] = new int[] { 2 };
		table359[6] = new int[] { 2 };
		table359[7] = new int[] { 4 };
		animData[43] = table359;
		int[][] table360 = new int[12][];
		table360[0] = new int[] { 4 };
		table360[1] = new int[] { 4 };
		table360[2] = new int[] { 4 };
		table360[3] = new int[] { 4 };
		table360[4] = new int[] { 4 };
		table360[5] = new int[] { 4 };
		table360[6] = new int[] { 2 };
		table360[7] = new int[] { 4 };
		animData[44] = table360;
		int[][] table361 = new int[12][];
		table361[0] = new int[] { 2 };
		table361[1] = new int[] { 3, 2 };
		table361[2] = new int[] { 2 };
		table361[3] = new int[] { 4 };
		table361[4] = new int[] { 4 };
		table361[5] = new int[] { 2 };
		table361[6] = new int[] { 2 };
		table361[7] = new int[] { 4 };
		animData[45] = table361;
		animData[46] = new int[][] { { 3, 1 }, { 4 }, { 4 }, { 4 }, { 4 }, { 2 }, { 2 }, { 3, 1 }, { 3, 1 }, { 3, 1 },
				{ 3, 1 }, { 3, 1 } };
		int[][] table362 = new int[12][];
		table362[0] = new int[] { 4 };
		int[] row363 = new int[2];
		row363[0] = 3;
		table362[1] = row363;
		table362[2] = new int[] { 4 };
		table362[3] = new int[] { 4 };
		table362[4] = new int[] { 4 };
		table362[5] = new int[] { 2 };
		table362[6] = new int[] { 2 };
		table362[7] = new int[] { 2, 1 };
		int[] row364 = new int[2];
		row364[0] = 3;
		table362[8] = row364;
		// Boss 47's action 9 plays once and leads into action 10.
		table362[9] = new int[] { 3, 10 };
		int[] row365 = new int[2];
		row365[0] = 3;
		table362[10] = row365;
		int[] row366 = new int[2];
		row366[0] = 3;
		table362[11] = row366;
		animData[47] = table362;
		// Trap 63 plays action 0 once and moves to action 1, which plays once and moves to action
		// 2; the last two play once and hold.
		animData[63] = new int[][] { { 3, 1 }, { 3, 2 }, { 2 }, { 2 } };
		animData[64] = new int[][] { { 4 } };
		int[][] table367 = new int[3][];
		table367[0] = new int[] { 4 };
		table367[1] = new int[] { 3, 2 };
		int[] row368 = new int[2];
		row368[0] = 3;
		table367[2] = row368;
		animData[65] = table367;
		animData[66] = new int[][] { { 3, 1 }, { 3, 2 }, { 2 } };
		animData[67] = new int[][] { { 4 } };
		animData[68] = new int[][] { { 4 }, { 4 } };
		animData[69] = new int[][] { { 4 } };
		animData[70] = new int[][] { { 4 }, { 5 } };
		animData[72] = new int[][] { { 4 } };
		animData[74] = new int[][] { { 3, 1 }, { 3, 2 }, { 2 } };
		int[][] table369 = new int[12][];
		int[] row370 = new int[2];
		row370[0] = 3;
		table369[0] = row370;
		table369[1] = new int[] { 4 };
		table369[2] = new int[] { 4 };
		table369[3] = new int[] { 4 };
		table369[4] = new int[] { 4 };
		table369[5] = new int[] { 2 };
		table369[6] = new int[] { 2 };
		int[] row371 = new int[2];
		row371[0] = 3;
		table369[7] = row371;
		int[] row372 = new int[2];
		row372[0] = 3;
		table369[8] = row372;
		int[] row373 = new int[2];
		row373[0] = 3;
		table369[9] = row373;
		int[] row374 = new int[2];
		row374[0] = 3;
		table369[10] = row374;
		int[] row375 = new int[2];
		row375[0] = 3;
		table369[11] = row375;
		animData[80] = table369;
		int[][] table376 = new int[12][];
		table376[0] = new int[] { 4 };
		table376[1] = new int[] { 4 };
		table376[2] = new int[] { 4 };
		table376[3] = new int[] { 4 };
		table376[4] = new int[] { 4 };
		table376[5] = new int[] { 2 };
		table376[6] = new int[] { 2 };
		table376[7] = new int[] { 4 };
		animData[81] = table376;
		int[][] table377 = new int[12][];
		table377[0] = new int[] { 4 };
		table377[1] = new int[] { 4 };
		table377[2] = new int[] { 4 };
		table377[3] = new int[] { 4 };
		table377[4] = new int[] { 4 };
		table377[5] = new int[] { 2 };
		table377[6] = new int[] { 2 };
		table377[7] = new int[] { 4 };
		table377[8] = new int[] { 4 };
		table377[11] = new int[] { 2 };
		animData[82] = table377;
		int[][] table378 = new int[12][];
		table378[0] = new int[] { 4 };
		table378[1] = new int[] { 4 };
		table378[2] = new int[] { 4 };
		table378[3] = new int[] { 4 };
		table378[4] = new int[] { 4 };
		table378[5] = new int[] { 2 };
		table378[6] = new int[] { 2 };
		table378[7] = new int[] { 4 };
		animData[83] = table378;
		int[][] table379 = new int[12][];
		table379[0] = new int[] { 4 };
		table379[1] = new int[] { 4 };
		table379[2] = new int[] { 4 };
		table379[3] = new int[] { 4 };
		table379[4] = new int[] { 4 };
		table379[5] = new int[] { 2 };
		table379[6] = new int[] { 2 };
		table379[7] = new int[] { 4 };
		table379[8] = new int[] { 4 };
		animData[84] = table379;
		int[][] table380 = new int[12][];
		table380[0] = new int[] { 4 };
		table380[1] = new int[] { 4 };
		table380[2] = new int[] { 4 };
		table380[3] = new int[] { 4 };
		table380[4] = new int[] { 4 };
		table380[5] = new int[] { 2 };
		table380[6] = new int[] { 2 };
		table380[7] = new int[] { 4 };
		table380[8] = new int[] { 3, 1 };
		animData[85] = table380;
		int[][] table381 = new int[12][];
		table381[0] = new int[] { 4 };
		table381[1] = new int[] { 4 };
		table381[2] = new int[] { 4 };
		table381[3] = new int[] { 4 };
		table381[4] = new int[] { 4 };
		table381[5] = new int[] { 2 };
		table381[6] = new int[] { 2 };
		table381[7] = new int[] { 4 };
		table381[8] = new int[] { 3, 1 };
		table381[9] = new int[] { 3, 1 };
		animData[86] = table381;
		int[][] table382 = new int[12][];
		table382[0] = new int[] { 4 };
		table382[1] = new int[] { 4 };
		table382[2] = new int[] { 4 };
		table382[3] = new int[] { 4 };
		table382[4] = new int[] { 4 };
		table382[5] = new int[] { 2 };
		table382[6] = new int[] { 2 };
		table382[7] = new int[] { 4 };
		table382[8] = new int[] { 3, 1 };
		table382[9] = new int[] { 3, 1 };
		animData[87] = table382;
		int[][] table383 = new int[12][];
		int[] row384 = new int[2];
		row384[0] = 3;
		table383[0] = row384;
		table383[1] = new int[] { 4 };
		table383[2] = new int[] { 4 };
		table383[3] = new int[] { 4 };
		table383[4] = new int[] { 4 };
		table383[5] = new int[] { 2 };
		table383[6] = new int[] { 2 };
		table383[7] = new int[] { 3, 1 };
		table383[8] = new int[] { 3, 1 };
		table383[9] = new int[] { 3, 1 };
		table383[10] = new int[] { 3, 1 };
		int[] row385 = new int[2];
		row385[0] = 3;
		table383[11] = row385;
		animData[90] = table383;
		int[][] table386 = new int[12][];
		table386[0] = new int[] { 4 };
		table386[1] = new int[] { 4 };
		table386[2] = new int[] { 4 };
		table386[3] = new int[] { 4 };
		table386[4] = new int[] { 4 };
		table386[5] = new int[] { 2 };
		table386[6] = new int[] { 2 };
		table386[7] = new int[] { 4 };
		table386[8] = new int[] { 3, 1 };
		table386[9] = new int[] { 3, 1 };
		animData[98] = table386;
		int[][] table387 = new int[12][];
		table387[0] = new int[] { 4 };
		table387[1] = new int[] { 4 };
		table387[2] = new int[] { 4 };
		table387[3] = new int[] { 4 };
		table387[4] = new int[] { 4 };
		table387[5] = new int[] { 2 };
		table387[6] = new int[] { 2 };
		table387[7] = new int[] { 4 };
		table387[8] = new int[] { 3, 1 };
		int[] row388 = new int[2];
		row388[0] = 3;
		table387[11] = row388;
		animData[99] = table387;
		int[][] table389 = new int[12][];
		table389[0] = new int[] { 4 };
		table389[1] = new int[] { 4 };
		table389[2] = new int[] { 4 };
		table389[3] = new int[] { 4 };
		table389[4] = new int[] { 4 };
		table389[5] = new int[] { 2 };
		table389[6] = new int[] { 2 };
		table389[7] = new int[] { 4 };
		animData[100] = table389;
		actorAnimData = animData;
		// Starting values. initLevel resets most of them again at every level start.
		paused = false;
		playerX = 0;
		playerY = 0;
		coinCount = 0;
		comboCount = 0;
		ammo = 0;
		bonusPoints = 0;
		chestCount = 0;
		bonusCount = 0;
		bonusX = 0;
		bonusY = 0;
		facingLeft = false;
		// startY starts at the same 13 the dash code restores.
		startY = 13;
		checkpointX = 0;
		checkpointY = 0;
		// Nudge step of 2, negated by updateEnemy on each use.
		direction = 2;
		// Boss 47's decision cycle plays actions 1, 8, 1 and 9.
		movePattern = new byte[] { 1, 8, 1, 9 };
		// keyBuffer becomes {0, 9, 8}, read by updatePatrol.
		byte[] keyBytes = new byte[3];
		keyBytes[1] = 9;
		keyBytes[2] = 8;
		keyBuffer = keyBytes;
		initialized = false;
		// Drop waves choose among these six pickup types.
		spawnTypes = new int[] { 8, 10, 11, 12, 17, 18 };
		cameraX = 0;
		deathFlag = false;
		regenTicks = 0;
		eventCode = 0;
		energyHits = 0;
		lastFacing = 0;
		killBonus = 0;
		clickCount = 0;
	}

	// Returns a copy of the array without the element at index; the third argument is not used.
	private static Item[] removeAt(Item[] items, int index, int extra) {
		// Requires 0 <= index < items.length; an empty array would fail on the negative length.
		int newLen = items.length;
		Item[] oldItems = items;
		items = new Item[newLen - 1];
		System.arraycopy(oldItems, 0, items, 0, index);
		// index - -1 is index + 1, so the tail after the removed slot moves down by one. For a
		// length of 5 and index 1, slot 0 is copied first, then slots 2 to 4 land in slots 1 to 3.
		System.arraycopy(oldItems, index - -1, items, index, newLen - 1 - index);
		return items;
	}

   // loadActors: spawns enemies, bosses and keys anywhere on the map; otherwise only the
   // items and props near the camera view are spawned. Spawned entries leave the list.
   private void processSceneSprites(boolean loadActors) {
      // Walks from the end so that removing entry i leaves the unvisited lower indices where they
      // are.
      for (int i = this.world.objects.length - 1; i >= 0; --i) {
         if (loadActors) {
            new StringBuffer("worldMain.sceneSprGroup_name: ").append(this.world.objects[i].name).toString();
            if (this.world.objects[i].name.equals("cavalry_dragon")) {
               // kind 8 gives facing 0 and every other kind gives 1, which the spawn helpers read
               // as mirrored. Most branches below use the same rule.
               this.addBulletSprite(7, this.world.objects[i].posX, this.world.objects[i].posY,
                       this.world.objects[i].kind == 8 ? (byte) 0 : 1, (byte) 3, this.world.objects[i].value);
               // Each spawn replaces objects with a copy that lacks entry i, so no entry is
               // spawned twice.
               this.world.objects = removeAt(this.world.objects, i, -1);
            }else if (this.world.objects[i].name.equals("force_creeping")) {
               // force_* entries become group-0 markers of types 0, 1 and 2. updateAll hides types
               // 0 and 1 and uses type 2 as a respawn marker, and handleCollision turns walkers
               // that touch a type-1 marker to its facing.
               this.addStaticSprite(0, this.world.objects[i].posX,
                       this.world.objects[i].posY, this.world.objects[i].value,
                       this.world.objects[i].kind == 8 ? (byte) 0 : 1, (byte) 0);
               this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("force_changeDirect")) {
               this.addStaticSprite(1, this.world.objects[i].posX,
                       this.world.objects[i].posY, 0,
                       this.world.objects[i].kind == 8 ? (byte) 0 : 1, (byte) 0);
               this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("force_remember")) {
               this.addStaticSprite(2, this.world.objects[i].posX,
                       this.world.objects[i].posY, 0,
                       this.world.objects[i].kind == 8 ? (byte) 0 : 1, (byte) 0);
               this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("enemy1")) {
                     // Ordinary enemies go through addEnemySprite, which always uses profile 2 and
                     // data 1.
                     this.addEnemySprite(98, this.world.objects[i].posX, this.world.objects[i].posY,
                             this.world.objects[i].kind == 8 ? 0 : 1);
                     this.world.objects = removeAt(this.world.objects, i, -1);
               } else if (this.world.objects[i].name.equals("enemy2")) {
                     this.addEnemySprite(36, this.world.objects[i].posX, this.world.objects[i].posY,
                             this.world.objects[i].kind == 8 ? 0 : 1);
                     this.world.objects = removeAt(this.world.objects, i, -1);
               } else if (this.world.objects[i].name.equals("enemy4")) {
                     this.addEnemySprite(37, this.world.objects[i].posX, this.world.objects[i].posY,
                             this.world.objects[i].kind == 8 ? 0 : 1);
                     this.world.objects = removeAt(this.world.objects, i, -1);
               } else if (this.world.objects[i].name.equals("enemy5")) {
                     this.addEnemySprite(38, this.world.objects[i].posX, this.world.objects[i].posY,
                             this.world.objects[i].kind == 8 ? 0 : 1);
                     this.world.objects = removeAt(this.world.objects, i, -1);
               } else if (this.world.objects[i].name.equals("enemy6")) {
                     this.addEnemySprite(99, this.world.objects[i].posX, this.world.objects[i].posY,
                             this.world.objects[i].kind == 8 ? 0 : 1);
                     this.world.objects = removeAt(this.world.objects, i, -1);
               } else if (this.world.objects[i].name.equals("enemy7")) {
                     this.addEnemySprite(39, this.world.objects[i].posX, this.world.objects[i].posY,
                             this.world.objects[i].kind == 8 ? 0 : 1);
                     this.world.objects = removeAt(this.world.objects, i, -1);
               } else if (this.world.objects[i].name.equals("enemy13")) {
                  // enemy13 becomes type 42, which keeps the object's value in shortData[3] as the
                  // number of updates it drops before it climbs back.
                  this.addBabySprite(42, this.world.objects[i].posX, this.world.objects[i].posY,
                          this.world.objects[i].kind == 8 ? 0 : 1, (byte) 2, this.world.objects[i].value);
                  this.world.objects = removeAt(this.world.objects, i, -1);
               } else if (this.world.objects[i].name.equals("enemy15")) {
                     this.addEnemySprite(44, this.world.objects[i].posX, this.world.objects[i].posY,
                             this.world.objects[i].kind == 8 ? 0 : 1);
                     this.world.objects = removeAt(this.world.objects, i, -1);
               } else if (this.world.objects[i].name.equals("boss1")) {
                  // Boss entries also set anchor and, inside addBabySprite, may start a dialog
                  // phase and load the boss bar image.
                  this.addBabySprite(46, this.world.objects[i].posX, this.world.objects[i].posY,
                          this.world.objects[i].kind == 8 ? 0 : 1, (byte) 0, (byte) 1);
                  this.world.objects = removeAt(this.world.objects, i, -1);
               } else if (this.world.objects[i].name.equals("boss2")) {
                     this.addBabySprite(47, this.world.objects[i].posX, this.world.objects[i].posY,
                             this.world.objects[i].kind == 8 ? 0 : 1, (byte) 0, (byte) 1);
                     this.world.objects = removeAt(this.world.objects, i, -1);
               } else if (this.world.objects[i].name.equals("boss3")) {
                  this.addBabySprite(80, this.world.objects[i].posX, this.world.objects[i].posY,
                          this.world.objects[i].kind == 8 ? 0 : 1, (byte) 2, (byte) 1);
                  this.world.objects = removeAt(this.world.objects, i, -1);
               } else if (this.world.objects[i].name.equals("enemy12")) {
                     this.addEnemySprite(82, this.world.objects[i].posX, this.world.objects[i].posY,
                             this.world.objects[i].kind == 8 ? 0 : 1);
                     this.world.objects = removeAt(this.world.objects, i, -1);
               } else if (this.world.objects[i].name.equals("enemy18")) {
                     this.addEnemySprite(84, this.world.objects[i].posX, this.world.objects[i].posY,
                             this.world.objects[i].kind == 8 ? 0 : 1);
                     this.world.objects = removeAt(this.world.objects, i, -1);
               } else if (this.world.objects[i].name.equals("enemy19")) {
                     this.addEnemySprite(85, this.world.objects[i].posX, this.world.objects[i].posY,
                             this.world.objects[i].kind == 8 ? 0 : 1);
                     this.world.objects = removeAt(this.world.objects, i, -1);
               } else if (this.world.objects[i].name.equals("enemy20")) {
                     this.addEnemySprite(86, this.world.objects[i].posX, this.world.objects[i].posY,
                             this.world.objects[i].kind == 8 ? 0 : 1);
                     this.world.objects = removeAt(this.world.objects, i, -1);
               } else if (this.world.objects[i].name.equals("enemy21")) {
                     this.addEnemySprite(87, this.world.objects[i].posX, this.world.objects[i].posY,
                             this.world.objects[i].kind == 8 ? 0 : 1);
                     this.world.objects = removeAt(this.world.objects, i, -1);
               } else if (this.world.objects[i].name.equals("boss4")) {
                  this.addBabySprite(90, this.world.objects[i].posX, this.world.objects[i].posY,
                          this.world.objects[i].kind == 8 ? 0 : 1, (byte) 2, (byte) 1);
                  this.world.objects = removeAt(this.world.objects, i, -1);
               } else if (this.world.objects[i].name.equals("key")) {
                     // Keys are type-94 pickups in group 2.
                     this.spawnUnflagged(94, this.world.objects[i].posX, this.world.objects[i].posY,
                             this.world.objects[i].kind == 8 ? 0 : 1);
                     this.world.objects = removeAt(this.world.objects, i, -1);
                     // Counted after the key has left the list, so bonusCount equals the number of
                     // key entries spawned across all actor passes.
                     ++this.bonusCount;
               }
         } else if (this.world.objects[i].posX >= ScrollingMap.cameraX - 30
               && this.world.objects[i].posX <= ScrollingMap.cameraX + ScrollingMap.viewWidth + 30
               && this.world.objects[i].posY >= ScrollingMap.cameraY - 30
               && this.world.objects[i].posY <= ScrollingMap.cameraY + ScrollingMap.viewHeight + 30) {
            if (this.world.objects[i].name.equals("stools_jump_stool1")) {
                  // stools_* entries and organ_daicianban become group-11 platforms through
                  // createActor; the object's kind and value set their direction and timing.
                  this.createActor(75, this.world.objects[i].posX,
                          this.world.objects[i].posY, 0, this.world.objects[i].kind, (byte) 4, this.world.objects[i].value);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("stools_jump_taxiway")) {
                  this.createActor(76, this.world.objects[i].posX,
                          this.world.objects[i].posY, 0, this.world.objects[i].kind, (byte) 0, this.world.objects[i].value);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("stools_jump_falling")) {
                  this.createActor(77, this.world.objects[i].posX,
                          this.world.objects[i].posY, 0, 0, (byte) 4, this.world.objects[i].value);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("stools_jump_spring")) {
                  this.createActor(78, this.world.objects[i].posX,
                          this.world.objects[i].posY, 0, 0, (byte) 0, 0);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("stools_jump_lotusleaf")) {
                  this.createActor(79, this.world.objects[i].posX,
                          this.world.objects[i].posY, 0, 0, (byte) 0, 0);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("organ_daicianban")) {
                  // The object's value is passed both as the start action and as the type
                  // argument.
                  this.createActor(71, this.world.objects[i].posX,
                          this.world.objects[i].posY, this.world.objects[i].value, this.world.objects[i].kind, (byte) 4, this.world.objects[i].value);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("stools_jump_disappear")) {
                  this.createActor(74, this.world.objects[i].posX,
                          this.world.objects[i].posY, 0, 0, (byte) 3, this.world.objects[i].value);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("stools_jump_ark")) {
                  AnimatedSprite v = this.createActor(73, this.world.objects[i].posX,
                          this.world.objects[i].posY, 0, 0, (byte) 3, 0);
                  v.setOffset(45, 35);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("mapAdorning_plane")) {
                  // mapAdorning_* entries are group-1 decorations. The plane and the arrow move 7
                  // px across and 1 px down per step, the clouds 1 px across, and the rest stay in
                  // place.
                  this.addTailSprite(58, this.world.objects[i].posX, this.world.objects[i].posY,
                          7, 1, 0, this.world.objects[i].kind == 8 ? (byte) 0 : 1, (byte) 0);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("mapAdorning_cup")) {
                  this.addBulletSprite(53, this.world.objects[i].posX, this.world.objects[i].posY,
                          0, this.world.objects[i].kind == 8 ? (byte) 0 : 1, (byte) 0);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("mapAdorning_flower1")) {
                  this.addBulletSprite(56, this.world.objects[i].posX, this.world.objects[i].posY,
                          0, this.world.objects[i].kind == 8 ? (byte) 0 : 1, (byte) 0);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("mapAdorning_flower2")) {
                  this.addBulletSprite(54, this.world.objects[i].posX, this.world.objects[i].posY,
                          0, this.world.objects[i].kind == 8 ? (byte) 0 : 1, (byte) 0);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("mapAdorning_windmill")) {
                  this.addBulletSprite(55, this.world.objects[i].posX,
                          this.world.objects[i].posY, this.world.objects[i].value,
                          this.world.objects[i].kind == 8 ? (byte) 0 : 1, (byte) 1);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("mapAdorning_cloud1")) {
                  this.addTailSprite(97, this.world.objects[i].posX, this.world.objects[i].posY, 1,
                          0, 0, this.world.objects[i].kind == 8 ? (byte) 0 : 1, (byte) 0);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("mapAdorning_cloud2")) {
                  this.addTailSprite(57, this.world.objects[i].posX, this.world.objects[i].posY, 1,
                          0, 0, this.world.objects[i].kind == 8 ? (byte) 0 : 1, (byte) 0);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("mapAdorning_iceCream")) {
                  this.addBulletSprite(95, this.world.objects[i].posX, this.world.objects[i].posY,
                          0, this.world.objects[i].kind == 8 ? (byte) 0 : 1, (byte) 0);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("mapAdorning_coco")) {
                  this.addBulletSprite(96, this.world.objects[i].posX, this.world.objects[i].posY,
                          this.world.objects[i].value, this.world.objects[i].kind == 8 ? (byte) 0 : 1, (byte) 1);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("mapAdorning_jiantou")) {
                  // With value 1 the arrow uses flip 2 for kind 10 and flip 3 for any other kind;
                  // any other value uses the usual kind-8 rule. value is also the arrow's action.
                  this.addTailSprite(59, this.world.objects[i].posX, this.world.objects[i].posY,
                          7, 1, this.world.objects[i].value,
                          this.world.objects[i].value == 1 ? (this.world.objects[i].kind == 10 ? (byte) 2 : (byte) 3) : (this.world.objects[i].kind == 8 ? (byte) 0 : 1), (byte) 0);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("chongwutishi")) {
                  // This decoration and the qiqiu entry below take the object's value as their
                  // action and always use facing 0.
                  this.addBulletSprite(93, this.world.objects[i].posX,
                          this.world.objects[i].posY, this.world.objects[i].value, (byte) 0, (byte) 0);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("jiubei")) {
                  this.addBulletSprite(60, this.world.objects[i].posX,
                          this.world.objects[i].posY, 0, this.world.objects[i].kind == 8 ? (byte) 0 : 1, (byte) 0);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("qingwasan")) {
                  this.addBulletSprite(61, this.world.objects[i].posX,
                          this.world.objects[i].posY, 0, this.world.objects[i].kind == 8 ? (byte) 0 : 1, (byte) 0);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("qiqiu")) {
                  this.addBulletSprite(62, this.world.objects[i].posX,
                          this.world.objects[i].posY, this.world.objects[i].value, (byte) 0, (byte) 0);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("cameraMove")) {
                  // A camera trigger. data[0] keeps the object's value, and the trigger fires only
                  // while it is 0; its facing sets the pan direction.
                  AnimatedSprite v = AnimatedSprite.create(32, this.world.objects[i].posX,
                          this.world.objects[i].posY, (byte) 0);
                  v.data = new byte[1];
                  v.data[0] = this.world.objects[i].value;
                  v.flipXFlag = (byte) (this.world.objects[i].kind == 8 ? 0 : 1);
                  SpriteGroups.add(7, v);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("dailog")) {
                  // A dialog trigger. reserved holds the talk.pak block shown when the player
                  // walks into it.
                  AnimatedSprite v = AnimatedSprite.create(33, this.world.objects[i].posX,
                          this.world.objects[i].posY, (byte) 0);
                  v.reserved = this.world.objects[i].value;
                  SpriteGroups.add(7, v);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("stage")) {
                  // data[0] holds the stage value cast to byte. A value above mode switches
                  // the sprite with setAction(1, 0); a value equal to or below mode leaves its
                  // initial action.
                  AnimatedSprite v = AnimatedSprite.create(35, this.world.objects[i].posX,
                          this.world.objects[i].posY, (byte) 2);
                  v.data = new byte[1];
                  v.data[0] = (byte) this.world.objects[i].value;
                  SpriteGroups.add(7, v);
                  if (this.mode < this.world.objects[i].value) {
                     v.setAction(1, 0);
                  }
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("number")) {
                  // A number sign whose action is the object's value.
                  AnimatedSprite v = AnimatedSprite.create(34, this.world.objects[i].posX,
                          this.world.objects[i].posY, (byte) 4);
                  v.setAction(this.world.objects[i].value, 0);
                  v.data = new byte[1];
                  v.data[0] = 0;
                  SpriteGroups.add(7, v);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("mapEat_apple")) {
                  // Map pickups spawn unflagged, so they stay where they were placed instead of
                  // falling.
                  this.spawnUnflagged(11, this.world.objects[i].posX,
                          this.world.objects[i].posY, this.world.objects[i].kind == 8 ? 0 : 1);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("mapEat_banana")) {
                  this.spawnUnflagged(10, this.world.objects[i].posX,
                          this.world.objects[i].posY, this.world.objects[i].kind == 8 ? 0 : 1);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("mapEat_capsule")) {
                  this.spawnUnflagged(14, this.world.objects[i].posX,
                          this.world.objects[i].posY, this.world.objects[i].kind == 8 ? 0 : 1);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("mapEat_crystal")) {
                  this.spawnUnflagged(15, this.world.objects[i].posX,
                          this.world.objects[i].posY, this.world.objects[i].kind == 8 ? 0 : 1);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("mapEat_energy")) {
                  // Energy pickups ignore kind and always face 0.
                  this.spawnUnflagged(16, this.world.objects[i].posX, this.world.objects[i].posY, 0);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("mapEat_grape")) {
                  this.spawnUnflagged(12, this.world.objects[i].posX,
                          this.world.objects[i].posY, this.world.objects[i].kind == 8 ? 0 : 1);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("mapEat_heat")) {
                  this.spawnUnflagged(13, this.world.objects[i].posX,
                          this.world.objects[i].posY, this.world.objects[i].kind == 8 ? 0 : 1);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("mapEat_lolly")) {
                  this.spawnUnflagged(8, this.world.objects[i].posX,
                          this.world.objects[i].posY, this.world.objects[i].kind == 8 ? 0 : 1);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("mapEat_meat")) {
                  this.spawnUnflagged(9, this.world.objects[i].posX,
                          this.world.objects[i].posY, this.world.objects[i].kind == 8 ? 0 : 1);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("mapEat_smaMilk")) {
                  this.spawnUnflagged(17, this.world.objects[i].posX,
                          this.world.objects[i].posY, this.world.objects[i].kind == 8 ? 0 : 1);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("mapEat_bigMilk")) {
                  this.spawnUnflagged(18, this.world.objects[i].posX,
                          this.world.objects[i].posY, this.world.objects[i].kind == 8 ? 0 : 1);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("organ_awl")) {
                  // organ_* entries become group-10 traps; the last argument is the sprite
                  // profile.
                  this.spawnEffect(63, this.world.objects[i].posX, this.world.objects[i].posY,
                          0, 0, (byte) 4);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("organ_fireball")) {
                  this.spawnEffect(64, this.world.objects[i].posX, this.world.objects[i].posY,
                          0, 0, (byte) 4);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("organ_flagstone")) {
                  this.spawnEffect(65, this.world.objects[i].posX, this.world.objects[i].posY,
                          0, 0, (byte) 1);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("organ_flower")) {
                  this.spawnEffect(66, this.world.objects[i].posX, this.world.objects[i].posY,
                          0, 0, (byte) 4);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("organ_sting")) {
                  this.spawnEffect(67, this.world.objects[i].posX,
                          this.world.objects[i].posY, 0, this.world.objects[i].kind == 8 ? 0 : 1, (byte) 0);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("organ_fountain")) {
                  this.spawnEffect(68, this.world.objects[i].posX, this.world.objects[i].posY,
                          0, 0, (byte) 1);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("organ_magma")) {
                  this.spawnEffect(69, this.world.objects[i].posX, this.world.objects[i].posY,
                          0, 0, (byte) 1);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("organ_shitou")) {
                  this.spawnEffect(70, this.world.objects[i].posX, this.world.objects[i].posY,
                          0, 0, (byte) 1);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("organ_stick")) {
                  this.spawnEffect(72, this.world.objects[i].posX, this.world.objects[i].posY,
                          0, 0, (byte) 4);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("boss1_bullet_fire")) {
                  // Fire placed on the map gets id 1 in data[0], which keeps it from burning out
                  // after its 30-update life.
                  this.spawnActor(50, this.world.objects[i].posX,
                          this.world.objects[i].posY, 0, 0, 0, 1);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("enemy8")) {
                  // These fliers and hangers spawn only when near the view, unlike the actor-pass
                  // enemies; the object's value goes to shortData[3].
                  this.addBabySprite(40, this.world.objects[i].posX, this.world.objects[i].posY,
                          this.world.objects[i].kind == 8 ? 0 : 1, (byte) 2, this.world.objects[i].value);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("enemy9")) {
                  this.addBabySprite(81, this.world.objects[i].posX, this.world.objects[i].posY,
                          this.world.objects[i].kind == 8 ? 0 : 1, (byte) 2, this.world.objects[i].value);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("enemy10")) {
                  this.addBabySprite(41, this.world.objects[i].posX, this.world.objects[i].posY,
                          this.world.objects[i].kind == 8 ? 0 : 1, (byte) 2, this.world.objects[i].value);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("enemy11")) {
                  this.addBabySprite(100, this.world.objects[i].posX, this.world.objects[i].posY,
                          this.world.objects[i].kind == 8 ? 0 : 1, (byte) 2, this.world.objects[i].value);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            } else if (this.world.objects[i].name.equals("enemy17")) {
                  this.addBabySprite(83, this.world.objects[i].posX, this.world.objects[i].posY,
                          this.world.objects[i].kind == 8 ? 0 : 1, (byte) 2, this.world.objects[i].value);
                  this.world.objects = removeAt(this.world.objects, i, -1);
            }
         }
         // Runs once per entry examined, matched or not and in both passes, so each call raises
         // loadTarget by the list length it started with.
         GameUtils.loadTarget++;
      }
   }

    /**
     * Loads what the current GameCanvas.subState needs and returns; runLogic then drives that
     * state. Every call first clears the canvas drawables, so the states that need the menu button
     * or the death-screen buttons add them again here.
     */
    public final void loadState() {
        GameCanvas.clearDrawables();
        switch (GameCanvas.subState) {
            case 0:
                // A new game or level: health and energy start at their maximums.
                initLevel(true);
                return;
            case 1:
                // Back to play: the death-screen actor is dropped, the dialog and bubble state are
                // reset, and the menu button is restored.
                if (bossActor != null) {
                    spriteGroups.removeFrom(9, bossActor);
                    bossActor = null;
                }
                clearDialog();
                resetEffects();
                drawHud();
                return;
            case 2: {
                SoundPlayer.stopSound();
                // Releases the previous death-screen images before loading them again. The star
                // tiles are released only when digit images were loaded before.
                if (this.deadNumImages != null) {
                    this.deadNumImages.clear();
                    if (cacheEnabled) {
                        starImages.clear();
                    }
                }
                GameUtils.loadDataBlocks("/deadNum.pak");
                this.deadNumImages = new ImageBank();
                for (int i = 0; i < 13; i++) {
                    this.deadNumImages.add(GameUtils.createImageFromBlock(i + 0));
                    new StringBuffer("deadNumImage:").append(i).toString();
                }
                GameUtils.clearDataBlocks();
                if (cacheEnabled) {
                    GameUtils.loadDataBlocks("/star.pak");
                    starImages = new ImageBank();
                    for (int i = 0; i < 3; i++) {
                        starImages.add(GameUtils.createImageFromBlock(i + 0));
                        new StringBuffer("starImage:").append(i).toString();
                    }
                    GameUtils.clearDataBlocks();
                }
                // The countdown starts at 9; runLogic lowers it every 20 frames.
                lastKey = 9;
                // The actor is spawned 120 px right of and 250 px below the camera origin.
                // spawnLinked keeps it as bossActor only when cacheEnabled is set.
                spawnDefault(27, 1, ScrollingMap.cameraX + 120, ScrollingMap.cameraY + 250, 0, (byte) 2, (byte) 0, (byte) 0);
                // Each button drawable is sized by its image. runLogic treats the ALIGN_LEFT one
                // as revive and the ALIGN_RIGHT one as quit.
                int xLeft = deadNumImages.getImageWidth(11);
                int yLeft = deadNumImages.getImageHeight(11);
                int xRight = deadNumImages.getImageWidth(12);
                int yRight = deadNumImages.getImageHeight(12);
                int clampX = GameCanvas.canvasWidth - 2;
                int clampY = GameCanvas.canvasHeight - 2;
                GameCanvas.addDrawable(new ImageSprite(ImageSprite.ALIGN_LEFT, deadNumImages.images[11]), xLeft, yLeft, 1, 1, clampX, clampY, 36);
                GameCanvas.addDrawable(new ImageSprite(ImageSprite.ALIGN_RIGHT, deadNumImages.images[12]), xRight, yRight, 1, 1, clampX, clampY, 40);
                return;
            }
            case 3:
                initLevel(false);
                return;
            case 4:
                return;
            case 5:
                // The banner is loaded once. While logEnabled is off it stays null and the text
                // gets the full screen height.
                if (logEnabled && banner == null) {
                    GameUtils.loadDataBlocks("/pass_game.pak");
                    banner = new ImageBank();
                    banner.add(GameUtils.createImageFromBlock(0));
                    GameUtils.clearDataBlocks();
                }
                // The ending text fills the screen width and the height left under the banner.
                guideAnim = new ScrollText(2, screenWidth, screenHeight - (logEnabled ? banner.getImageHeight(0) : 0), -1, 0xFFFF0000, 0, 1);
                guideAnim.setText(GameUtils.decodeUtf8(GameUtils.readResourceBlock("/talk.pak", 29)));
                return;
            case 6:
                clearDialog();
                // guideAnim is rebuilt only on the first load of talkImages. After that, the
                // current guideAnim is reused, whichever state created it. The box width is
                // screenWidth - 2*h1 - 16; for example 240 - 40 - 16 = 184.
                if (talkImages == null) {
                    GameUtils.loadDataBlocks("/talkImage.pak");
                    talkImages = new ImageBank();
                    for (int i = 0; i < 2; i++) {
                        talkImages.add(GameUtils.createImageFromBlock(i));
                        new StringBuffer("dailogImage: ").append(i).toString();
                    }
                    GameUtils.clearDataBlocks();
                    guideAnim = new ScrollText(1, screenWidth - (talkImages.getImageHeight(1) << 1) - 16, talkImages.getImageHeight(0) * 3 - (talkImages.getImageHeight(1) << 1) - 16, -1, 0xFFFF0000, 0, 0);
                    guideAnim.fontId = 8;
                }
                new StringBuffer("dailogText: ").append(frameIndex).toString();
                // Dialog text is block frameIndex of talk.pak, one line per newline. flags, reset
                // by clearDialog, indexes the next line to show.
                labels = GameUtils.splitLines(GameUtils.readResourceBlock("/talk.pak", frameIndex), '\n');
                return;
            case 7:
                resetEffects();
                GameUtils.loadDataBlocks("/defiance.pak");
                defianceImages = new ImageBank();
                defianceImages.add(GameUtils.createImageFromBlock(0));
                // Bubble text area of 74 by 33 px.
                cursorAnim = new ScrollText(1, 74, 33, -16777216, 0xFFFF0000, 0, 0);
                defianceLines = GameUtils.splitLines(GameUtils.readResourceBlock("/defiance.pak", 1), '\n');
                // One line is chosen at random for this bubble.
                cursorAnim.setText(defianceLines[GameUtils.randomRange(0, defianceLines.length - 1)]);
                GameUtils.clearDataBlocks();
                // A base or form player is reset to action 0 while the bubble shows; a type-7
                // player keeps its action.
                if (player != null && player.spriteIndex != 7) {
                    applyActorFlags(player, 0, 0, 0);
                    return;
                }
                break;
            case 8:
                return;
            case 9:
                return;
            case 10:
                // Starts boss action 9 three frames before its end, so runLogic reaches the
                // second-to-last frame almost at once.
                applyActorFlags(anchor, 9, 0, 0);
                anchor.setAction(9, anchor.frames.length - 3);
                return;
            case 11: {
                // Case 11 swaps the player for a new type-7 flyer at the same spot. The position
                // is read first because the player is removed next.
                int mode11X = player.posX;
                int mode11Y = player.posY;
                spawnDefault(21, 0, player.posX, player.posY, 0, (byte) 4, (byte) 0, (byte) 0);
                // The base player lives in group 3 and every form in group 8.
                spriteGroups.removeFrom(player.spriteIndex == 3 ? 3 : 8, player);
                spriteGroups.removeFrom(8, companion);
                addItemSprite(7, mode11X, mode11Y, (byte) 0, (byte) 3, (byte) 1);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Called on each state change; all the loading work is in loadState.
     */
    public final void init() {
        loadState();
    }

    /**
     * One frame of logic; drawing happens separately in paint.
     */
    public final void update() {
        runLogic();
    }

    /**
     * The death screen runs outside updateAll, so its animated sprite is stepped here.
     */
    private final void updateDeadScreen() {
        if (bossActor != null) {
            bossActor.advanceLoop();
        }
    }

    private final void clearDialog() {
        labels = null;
        flags = 0;
        if (guideAnim != null) {
            guideAnim.clearText();
        }
    }

    /**
     * The bubble restarts from zero size, so its full-size bits in barFlags are cleared too.
     */
    private final void resetEffects() {
        animTimer = 0;
        animFrame = 0;
        barFlags = 0;
        if (defianceImages != null) {
            defianceImages.clear();
        }
    }

    /**
     * Loads the sprite images this map lists into GameCanvas.images and then the map's tile
     * images. An exception stops the loading and is only printed, so the slots not yet reached
     * stay null.
     */
    private final void loadMapResources(int mapIndex) {
        try {
            // Every sprite slot is dropped first, so only the sprites listed for this map keep
            // images.
            for (int i = GameCanvas.images.length - 1; i >= 0; i--) {
                GameCanvas.images[i] = null;
                new StringBuffer("清空精灵:  ").append(i).toString();
            }
            // spriteIdTables[mapIndex] lists the sprite indices this map needs; mapIndex is the
            // stage number.
            for (int i = 0; i < spriteIdTables[mapIndex].length; i++) {
                // Sprites 98 and 87 reuse the packs of 36 and 86 but are stored under their own
                // index.
                if (spriteIdTables[mapIndex][i] == 98) {
                    GameUtils.loadDataBlocks(new StringBuffer("/sprite/").append(spriteNames[36]).append(".pak").toString());
                } else if (spriteIdTables[mapIndex][i] == 87) {
                    GameUtils.loadDataBlocks(new StringBuffer("/sprite/").append(spriteNames[86]).append(".pak").toString());
                } else {
                    GameUtils.loadDataBlocks(new StringBuffer("/sprite/").append(spriteNames[spriteIdTables[mapIndex][i]]).append(".pak").toString());
                }
                // One Image per block in the pack just loaded.
                GameCanvas.images[spriteIdTables[mapIndex][i]] = new Image[GameUtils.resourceBlocks.length];
                new StringBuffer("\u8bfb\u53d6\u9700\u8981\u7cbe\u7075 :   /").append(spriteNames[spriteIdTables[mapIndex][i]]).append(".pak").toString();
                for (int j = 0; j < GameUtils.resourceBlocks.length; j++) {
                    GameCanvas.images[spriteIdTables[mapIndex][i]][j] = GameUtils.createImageFromBlock(j);
                }
                new StringBuffer("\u8bfb\u53d6\u9700\u8981\u7cbe\u7075 :   ").append(i).toString();
                GameUtils.clearDataBlocks();
                // Each loaded sprite counts as one step of the loading bar.
                GameUtils.loadTarget++;
            }
            // Tiles come from the scene file named for this map.
            GameUtils.loadDataBlocks(new StringBuffer("/scene/").append(Drawable.sceneNames[mapIndex]).toString());
            world.tileImages = new Image[GameUtils.resourceBlocks.length];
            for (int i = 0; i < world.tileImages.length; i++) {
                world.tileImages[i] = GameUtils.createImageFromBlock(i);
                new StringBuffer("worldMain.mapRes[").append(i).append("]").append(i).toString();
                GameUtils.loadTarget++;
            }
            GameUtils.clearDataBlocks();
        } catch (Exception e) {
            System.out.println(new StringBuffer(String.valueOf(e.getMessage())).append(" :").toString());
        }
        // A collection is requested even after a failure.
        System.gc();
    }

    /**
     * Loads and builds a whole level for the stored stage: stats from the record store, the HUD
     * and background images, the map and its sprites. It then switches to sub-state 1 and starts
     * the music. keepStats true starts at the saved maximums, false at the saved current values.
     */
    private final void initLevel(boolean keepStats) {
        GameCanvas.startLoading();
        GameUtils.loadTarget++;
        // Record 1 holds the current stage and record 0 the farthest stage reached.
        mode = GameCanvas.getRecordInt(1);
        farthestStage = GameCanvas.getRecordInt(0);
        boolean keep = keepStats;
        // Records 3 and 5 hold the maximums, 2 and 4 the current values, and 6 the shot level.
        maxHealth = (byte) GameCanvas.getRecordInt(3);
        new StringBuffer("playerBackBloodNumber\u8bb0\u5f55\u6253\u5f00\uff1a ").append(maxHealth).toString();
        maxEnergy = (byte) GameCanvas.getRecordInt(5);
        new StringBuffer("playerBackEXPNumber\u8bb0\u5f55\u6253\u5f00\uff1a ").append(maxEnergy).toString();
        if (keep) {
            health = maxHealth;
            energy = maxEnergy;
        } else {
            health = (byte) GameCanvas.getRecordInt(2);
            new StringBuffer("playerBloodNumber\u8bb0\u5f55\u6253\u5f00\uff1a ").append(health).toString();
            energy = (byte) GameCanvas.getRecordInt(4);
            new StringBuffer("playerExpNumber\u8bb0\u5f55\u6253\u5f00\uff1a ").append(energy).toString();
        }

        bulletEnergy = (byte) GameCanvas.getRecordInt(6);
        new StringBuffer("playerBulletEnergy\u8bb0\u5f55\u6253\u5f00\uff1a ").append(bulletEnergy).toString();

        GameUtils.loadTarget++;

        // The bars start opening unless the player spawn below turns them on again.
        boolean dead = false;
        deathFlag = dead;

        // The respawn points and the return point start clear for each level.
        playerX = 0;
        playerY = 0;
        coinCount = 0;
        comboCount = 0;
        ammo = 0;
        bonusPoints = 0;
        attackCooldown = 0;
        killBonus = 0;
        clickCount = 0;

        // bgTiles is released together with gameImages, so it must be non-null whenever gameImages
        // is. After this block gameImages is always null, so the images below are reloaded on
        // every level start.
        if (gameImages != null) {
            gameImages.clear();
            gameImages = null;
            bgTiles.clear();
            bgTiles = null;
        }
        if (gameImages == null) {
            GameUtils.loadDataBlocks("/gameImage.pak");
            gameImages = new ImageBank();
            for (int i = 0; i < 21; i++) {
                gameImages.add(GameUtils.createImageFromBlock(i + 0));
                new StringBuffer("playerStu:").append(i).toString();
                GameUtils.loadTarget++;
            }
            GameUtils.clearDataBlocks();
            if (bgTiles != null) {
                bgTiles.clear();
            }

            // Background by stage: above 6 uses mapBack4, -8 to 6 mapBack3, -54 to -9 mapBack1,
            // and -55 or lower mapBack0. For example stage -9 gets mapBack1 and stage 7 mapBack4.
            if (mode > 6) {
                GameUtils.loadDataBlocks("/scene/mapBack4.pak");
            } else if (mode > -9 && mode <= 6) {
                GameUtils.loadDataBlocks("/scene/mapBack3.pak");
            } else if (mode > -55 && mode <= -9) {
                GameUtils.loadDataBlocks("/scene/mapBack1.pak");
            } else if (mode <= -55) {
                GameUtils.loadDataBlocks("/scene/mapBack0.pak");
            }
            bgTiles = new ImageBank();
            bgTiles.add(GameUtils.createImageFromBlock(0));
            GameUtils.clearDataBlocks();
            GameUtils.loadTarget++;
        }
        // The info-panel images are loaded once and kept across levels.
        if (showHint && hintImages == null) {
            GameUtils.loadDataBlocks("/playerStu2.pak");
            hintImages = new ImageBank();
            for (int i = 0; i < 9; i++) {
                hintImages.add(GameUtils.createImageFromBlock(i + 0));
                new StringBuffer("playerStu2:").append(i).toString();
            }
            GameUtils.clearDataBlocks();
            GameUtils.loadTarget++;
        }
        if (world != null) {
            world = null;
        }
        // A fresh map for this stage; its images are loaded next.
        world = new ScrollingMap(mode);
        GameUtils.loadTarget++;
        loadMapResources(mode);
        // The map gets scroll limits of half the screen and a quarter of it; with a 240 by 320
        // screen that is 120, 160, 60 and 80.
        world.lockScroll(screenWidth >> 1, screenHeight >> 1, screenWidth >> 2, screenHeight >> 2);
        spriteGroups = new SpriteGroups();

        GameUtils.loadTarget++;

        // Key counters start at 0, and processSceneSprites raises bonusCount for each key.
        chestCount = 0;
        bonusCount = 0;
        // Clears paused2 and, in mode 1, prepares the edge strip before any sprite is made.
        loadCiBan();
        // Scanned from the end, so playerX and playerY hold the lowest-index "player" object.
        // Each match also spawns both HUD sprites.
        for (int i = world.objects.length - 1; i >= 0; i--) {
            if (world.objects[i].name.equals("player")) {
                createPlayerSprite(3, world.objects[i].posX, world.objects[i].posY, world.objects[i].kind == 8 ? (byte) 0 : (byte) 1, (byte) 3);
                playerX = world.objects[i].posX;
                playerY = world.objects[i].posY;
                new StringBuffer("\u521b\u5efa\u5750\u6807creatPlayerXPos:  ").append(playerX).append("\u521b\u5efa\u5750\u6807creatPlayerYPos:  ").append(playerY).toString();
                // Stages 0, 7, -55 and -9 run the player automatically with bars; 6 and 11 do the
                // same and also set paused2; every other stage gives normal control.
                if (mode == 0 || mode == 7) {
                    airborne = true;
                    deathFlag = true;
                } else if (mode == -55 || mode == -9) {
                    airborne = true;
                    deathFlag = true;
                } else if (mode == 6 || mode == 11) {
                    paused2 = true;
                    airborne = true;
                    deathFlag = true;
                } else {
                    airborne = false;
                    deathFlag = false;
                }
                // A saved health of 0 would start the level dead, so the player gets 1.
                if (player.shortData[0] == 0) {
                    player.shortData[0] = 1;
                }
                // The form selector HUD sprite in group 4, kept 62 px left of the view's right
                // edge.
                addDefaultSprite(31, 1, originX + screenWidth - 62, originY + screenHeight, 0, 0, (byte) 0, (byte) 3);
                // Spawning type 25 sets portrait, which the HUD and many pickups use.
                spawnDefault(25, 0, ScrollingMap.cameraX - 10, ScrollingMap.cameraY - 10, 0, (byte) 4, (byte) 0, (byte) 0);
            }
            new StringBuffer("+++++++++++++++ : ").append(world.objects[i].name).toString();
        }
        GameUtils.loadTarget++;
        // Stage -1 spawns one more portrait, and portrait then refers to this latest one.
        if (mode == -1) {
            spawnDefault(25, 0, ScrollingMap.cameraX - 10, ScrollingMap.cameraY - 10, 0, (byte) 4, (byte) 0, (byte) 0);
        }
        // All actors are spawned now, anywhere on the map; nearby items follow from updateCamera.
        // The map must hold a player object, since player is read next.
        processSceneSprites(true);
        // The camera leads the player by an eighth of the screen in the facing direction, 30 px on
        // a 240-wide screen.
        world.followTarget(player.flipXFlag == 1 ? player.posX - screenWidth / 8 : player.posX + screenWidth / 8, player.posY, 100, 100);
        // loadTarget is bumped at each load step and is forced to 100 here whatever count the
        // steps reached.
        for (int i = GameUtils.loadTarget; i < 100; i++) {
            GameUtils.loadTarget++;
        }
        GameUtils.loadTarget = 100;
        GameCanvas.setSubAndState(1);
        // Music: track 0 for stages -55, -9, 6 and 11, track 2 for other stages below 6, track 3
        // for 7 to 10. Any other stage keeps whatever is playing.
        if (mode == -55 || mode == -9 || mode == 6 || mode == 11) {
            int sound = 0;
            SoundPlayer.stopSound();
            SoundPlayer.playSound(sound);
        } else if (mode < 6) {
            int sound = 2;
            SoundPlayer.stopSound();
            SoundPlayer.playSound(sound);
        } else if (mode < 11) {
            int sound = 3;
            SoundPlayer.stopSound();
            SoundPlayer.playSound(sound);
        }
    }

    /**
     * Moves the camera for this frame according to the stage, then spawns the map objects now near
     * the view. A missing player, or one in the dying action 23, leaves the camera still.
     */
    private final void updateCamera() {
        if (player == null || player.actionIndex == 23) {
            return;
        }
        // In mode 1 with paused2 the camera's y target is cameraOffsetX, which grows by 2 px every
        // frame, so the view keeps scrolling whatever the player does.
        if (mode == 1) {
            if (paused2) {
                cameraOffsetX += 2;
                this.world.followTarget(player.posX, cameraOffsetX, 25, 25);
            } else {
                this.world.followTarget(player.flipXFlag == 1 ? player.posX - screenWidth / 8 : player.posX + screenWidth / 8, player.posY, 25, 25);
            }
        } else if (mode == 6) {
            if (paused2) {
                this.world.followTarget(player.flipXFlag == 1 ? player.posX - screenWidth / 8 : player.posX + screenWidth / 8, player.posY, 25, 25);
            } else {
                this.world.followTarget(anchor.posX - screenWidth / 5, anchor.posY, 25, 25);
            }
        } else if (mode == 11) {
            if (paused2) {
                this.world.followTarget(player.flipXFlag == 1 ? player.posX - screenWidth / 8 : player.posX + screenWidth / 8, player.posY, 25, 25);
            }
        } else if (mode == -1) {
            cameraOffsetX += 2;
            this.world.followTarget(cameraOffsetX, player.posY, 25, 25);
        } else {
            this.world.followTarget(player.flipXFlag == 1 ? player.posX - screenWidth / 8 : player.posX + screenWidth / 8, player.posY, 25, 25);
        }
        processSceneSprites(false);
    }

    /**
     * Starts action on actor at frame 0 and sets its speeds from
     * actorFrameData[actor.spriteIndex][action]. dir is a horizontal direction and speed a
     * vertical factor. For example {13, 5, 0} with dir -1 turns the actor toward -1, sets velX =
     * -5 and velY = 0 * speed + cameraY. It always returns true.
     */
    private final boolean applyActorFlags(AnimatedSprite actor, int action, int dir, int speed) {
        actor.frameIndex = 0;
        actor.setAction(action, 0);
        // values[0] holds the flag bits, the following entries the parameters of the set flags
        int[] values = actorFrameData[actor.spriteIndex][action];
        int flags = values[0];
        // cursor advances past each value consumed, so the order of values in a row must match the
        // flag order.
        int cursor = 1;
        if (GameUtils.hasFlag(flags, 1)) {
            turnAround(actor, dir);
        }
        if (GameUtils.hasFlag(flags, 2)) {
            // Flag 2 moves the actor along its own facing: +value with flip 0, -value with flip 1.
            int facing = actor.flipXFlag == 0 ? 1 : -1;
            actor.velX = facing * values[cursor++];
        } else if (GameUtils.hasFlag(flags, 4)) {
            actor.velX = dir * values[cursor++];
        }
        if (GameUtils.hasFlag(flags, 8)) {
            actor.velY = speed * values[cursor++] + cameraY;
        }
        if (GameUtils.hasFlag(flags, 16)) {
            actor.velY = values[cursor];
        }
        return true;
    }

    /**
     * Steps actor's animation for its current action and starts the follow-up action that
     * actorAnimData names. dir and speed are passed on when a follow-up starts. For example {3, 0}
     * plays the action once and then returns to action 0.
     */
    private final void updateActorState(AnimatedSprite actor, int dir, int speed) {
        int[] values = actorAnimData[actor.spriteIndex][actor.actionIndex];
        int flags = values[0];
        if (GameUtils.hasFlag(flags, 1)) {
            // The frame is checked before this update's step, so the last frame is shown for one
            // update before the follow-up starts.
            if (actor.frameIndex == actor.frames.length - 1) {
                applyActorFlags(actor, values[1], dir, speed);
            }
        } else if (GameUtils.hasFlag(flags, 16) && actor.frameIndex == 0) {
            applyActorFlags(actor, values[1], dir, speed);
        }
        if (GameUtils.hasFlag(flags, 2)) {
            actor.advanceOnce();
        }
        if (GameUtils.hasFlag(flags, 4)) {
            actor.advanceLoop();
        }
    }

    /**
     * Adds the menu button as a drawable sized by gameImages image 20; runLogic opens the menu
     * when it is touched. Nothing happens before the HUD images are loaded.
     */
    private final void drawHud() {
        if (gameImages != null) {
            int x = gameImages.getImageWidth(20);
            int y = gameImages.getImageHeight(20);
            int screenW = GameCanvas.canvasWidth;
            int screenH = GameCanvas.canvasHeight;
            GameCanvas.addDrawable(new ImageSprite(ImageSprite.ALIGN_CENTER, gameImages.images[20]), x, y, 0, 0, screenW, screenH, 36);
        }
    }

    /**
     * One frame of game logic. While a menu is open only the menu updates; while play is stopped
     * only a resume input is checked. Otherwise the current sub-state runs its own mix of camera,
     * pan and sprite updates and may move to another sub-state.
     */
    public final void runLogic() {
        frameTick++;

        if (GameCanvas.menuItems != null) {
            // -2 closes the menu and, outside sub-states 4 and 5, restores the menu button. 0
            // closes it and keeps playing from the next frame, and 1 leaves for screen 2.
            switch (GameCanvas.updateMenu()) {
                case -2:
                    GameCanvas.releaseMenu();
                    if (GameCanvas.subState != 4 && GameCanvas.subState != 5) {
                        drawHud();
                        return;
                    }
                    return;
                case 0:
                    GameCanvas.releaseMenu();
                    GameCanvas.menuItems = null;
                    drawHud();
                    break;
                case 1:
                    GameCanvas.switchScreenTo(2);
                    return;
                default:
                    break;
            }
            return;
        }

        if (GameCanvas.stopped) {
            if (!paused) {
                paused = true;
            }
            // Any key or the bottom drawable resumes: the info panel is turned off and the stage
            // music restarts with the same stage rule as initLevel.
            if (GameCanvas.isHeld(-1) || GameCanvas.isDrawableActive(ImageSprite.ALIGN_BOTTOM)) {
                GameCanvas.stopped = false;
                paused = false;
                ready = false;
                if (GameCanvas.subState != 4 && GameCanvas.subState != 5) {
                    drawHud();
                }
                if (mode == -55 || mode == -9 || mode == 6 || mode == 11) {
                    int sound = 0;
                    SoundPlayer.stopSound();
                    SoundPlayer.playSound(sound);
                    return;
                }
                if (mode < 6) {
                    int sound = 2;
                    SoundPlayer.stopSound();
                    SoundPlayer.playSound(sound);
                    return;
                }
                if (mode < 11) {
                    int sound = 3;
                    SoundPlayer.stopSound();
                    SoundPlayer.playSound(sound);
                    return;
                }
            }
        } else {
            switch (GameCanvas.subState) {
                case 1:
                    // The 65536 mask or the menu button opens the in-game menu.
                    if (GameCanvas.isHeld(65536) || GameCanvas.isDrawableActive(ImageSprite.ALIGN_CENTER)) {
                        GameCanvas.initMenu(2, 0, 0);
                        return;
                    }
                    if (GameCanvas.isHeld(131072) || GameCanvas.isDrawableActive(ImageSprite.ALIGN_TOP)) {
                        ready = true;
                        GameCanvas.stop(true);
                        GameCanvas.removeDrawable(ImageSprite.ALIGN_TOP);
                        GameCanvas.removeDrawable(ImageSprite.ALIGN_CENTER);
                    }
                    updateCamera();
                    updateAll();
                    if (player != null && player.spriteIndex != 3) {
                        SpriteGroups.groups[3] = new AnimatedSprite[0];
                        return;
                    }
                    break;

                case 2: {
                    updateDeadScreen();
                    // The first even count after entering the death screen is skipped once.
                    // focused is never cleared here, so the skip happens only once.
                    if (GameUtils.frameCounter % 2 == 0 && !focused) {
                        focused = true;
                    } else {
                        if (GameUtils.frameCounter % 2 == 0) {
                            // Cycles animStep through 0, 1, 2.
                            animStep = ++animStep > 2 ? 0 : animStep;
                        }
                        if (GameUtils.frameCounter % 20 == 0) {
                            if (lastKey-- < 0) {
                                GameCanvas.switchScreenTo(2);
                            } else {
                                new StringBuffer("\u65f6\u95f4\u5728\u8d70: ").append(lastKey).toString();
                            }
                        }
                    }
                    if (!GameCanvas.isHeld(327712) && !GameCanvas.isDrawableActive(ImageSprite.ALIGN_LEFT)) {
                        if (!GameCanvas.isHeld(131072) && !GameCanvas.isDrawableActive(ImageSprite.ALIGN_RIGHT)) {
                            break;
                        }
                        GameCanvas.switchScreenTo(2);
                        if (bossActor != null) {
                            spriteGroups.removeFrom(9, bossActor);
                            bossActor = null;
                            return;
                        }
                        break;
                    }
                    // Reviving restores the current values from the backup pair (maxHealth,
                    // maxEnergy) and writes both pairs into the player's shortData slots 0 to 3.
                    health = maxHealth;
                    energy = maxEnergy;
                    if (player != null) {
                        player.shortData[2] = maxHealth;
                        player.shortData[3] = maxEnergy;

                        player.shortData[0] = health;
                        player.shortData[1] = energy;
                    }

                    active = false;

                    if (mode == -1) {
                        addCheckPointSprite(7, ScrollingMap.cameraX + (screenWidth >> 1), ScrollingMap.cameraY + (screenHeight >> 1), (byte) 0, (byte) 3);
                        player.data[1] = 33;

                        GameCanvas.setNextSub(1);
                    } else {
                        boolean loadSelectFlag = true;
                        deathFlag = loadSelectFlag;
                        cursorActive = true;
                        if (bossActor != null) {
                            spriteGroups.removeFrom(9, bossActor);
                            bossActor = null;
                        }
                        GameCanvas.setNextSub(8);
                    }
                    int sound;
                    baseSpeed = 0;
                    if (mode == -55 || mode == -9 || mode == 6 || mode == 11) {
                        sound = 0;
                        SoundPlayer.stopSound();
                        SoundPlayer.playSound(sound);
                        return;
                    } else if (mode < 6) {
                        sound = 2;
                        SoundPlayer.stopSound();
                        SoundPlayer.playSound(sound);
                        return;
                    } else if (mode < 11) {
                        sound = 3;
                        SoundPlayer.stopSound();
                        SoundPlayer.playSound(sound);
                        return;
                    }
                    break;
                }

                case 4:
                case 5:
                    if (!guideAnim.update() && !GameCanvas.isHeld(-1)) {
                        break;
                    }
                    banner = null;
                    GameCanvas.openMenu(2);
                    return;

                case 6:
                    moveCursor();
                    updateAll();

                    if (guideAnim != null && guideAnim.update()) {
                        // Once every line has been shown, frameIndex picks the follow-up. Ids 0, 41,
                        // 34, 25, 26, 45 and 46 end the level's intro flags and return to play,
                        // and 26 also unpauses the camera.
                        if (flags >= labels.length) {
                            if (frameIndex != 0 && frameIndex != 41 && frameIndex != 34 && frameIndex != 25 && frameIndex != 26 && frameIndex != 45 && frameIndex != 46) {
                                if (frameIndex == 31) {
                                    if (GameCanvas.isHeld(65536)) {
                                        loadStage(mode - 1);
                                        return;
                                    }
                                    break;
                                }
                                if (frameIndex == 32) {
                                    if (!GameCanvas.isHeld(262144) && !GameCanvas.isHeld(32)) {
                                        break;
                                    }
                                    GameCanvas.setNextSub(1);
                                    return;
                                }
                                if (frameIndex == 47) {
                                    GameCanvas.setNextSub(10);
                                } else if (frameIndex == 48) {
                                    loadStage(-54);
                                } else if (frameIndex == 49) {
                                    loadStage(-8);
                                } else if (frameIndex == 35) {
                                    loadStage(7);
                                } else if (frameIndex == 50) {
                                    GameCanvas.setSubAndState(5);
                                } else {
                                    GameCanvas.setNextSub(1);
                                }
                                return;
                            }
                            airborne = false;
                            deathFlag = false;
                            if (frameIndex == 26) {
                                paused2 = false;
                                world.followTarget(anchor.posX, player.posY, 25, 25);
                            }
                            GameCanvas.setNextSub(1);
                            return;
                        }
                        guideAnim.setText(labels[flags]);
                        flags++;
                        return;
                    }
                    if (frameIndex == 31 && flags >= labels.length && GameCanvas.isHeld(131072)) {
                        GameCanvas.setNextSub(1);
                        return;
                    }
                    break;

                case 7:
                    moveCursor();
                    updateCamera();
                    updateAll();

                    // Needs both bits 2 and 4 of barFlags plus a key before play resumes.
                    if ((barFlags & 2) != 0 && (barFlags & 4) != 0 && GameCanvas.isHeld(-1)) {
                        GameCanvas.setNextSub(1);
                        return;
                    }
                    break;

                case 8:
                    moveCursor();
                    updateAll();
                    return;

                case 9:
                    updateAll();
                    return;

                case 10:
                    moveCursor();
                    updateAll();
                    if (anchor.actionIndex == 9 && anchor.frameIndex == anchor.frames.length - 2) {
                        spawnDefault(21, 0, player.posX, player.posY, 0, (byte) 4, (byte) 0, (byte) 0);
                        int mode11X = player.posX;
                        int mode11Y = player.posY;
                        spriteGroups.removeFrom(player.spriteIndex == 3 ? 3 : 8, player);
                        addItemSprite(7, mode11X, mode11Y, (byte) 0, (byte) 4, (byte) 1);
                        deathFlag = true;
                    }
                    if (player.spriteIndex == 7) {
                        player.velY = -12;
                        player.advance();
                    }
                    if (player.posY < ScrollingMap.cameraY - 20) {
                        loadStage(-1);
                        return;
                    }
                    break;

                case 11:
                    moveCursor();
                    updateAll();
                    if (player.spriteIndex == 7) {
                        player.velY = -12;
                        player.advance();
                    }
                    if (player.posY < ScrollingMap.cameraY - 20) {
                        spriteGroups.removeFrom(8, player);
                        GameCanvas.setSubAndState(5);
                    }
                    break;

                default:
                    break;
            }
        }
    }

  private final void updateAll()
  {
    this.world.updateShake();
    this.world.updateFlash();

    int i = this.spriteGroups.groups[1].length;
    while (--i >= 0)
    {
      AnimatedSprite sprite = this.spriteGroups.groups[1][i];
      updateInView(sprite, 30);
      if ((sprite.posX <= this.world.cameraX - 30) || (sprite.posX >= this.world.cameraX + this.world.viewWidth + 30) || (sprite.posY < this.world.cameraY - 30) || (sprite.posY > this.world.cameraY + this.world.viewHeight + 30))
        continue;
      switch (sprite.spriteIndex)
      {
      case 53:
      case 54:
      case 55:
      case 56:
      case 59:
      case 60:
      case 61:
      case 62:
      case 93:
      case 95:
        sprite.advanceLoop();
        continue;
      case 57:
        // A new random target is picked every 20 frames. It lies across one view width from
        // originX, and from 50 to 145 below originY.
        if (this.frameTick % 20 == 0)
        {
          sprite.shortData[1] = ((short)GameUtils.randomRange(originX, originX + screenWidth));
          sprite.shortData[2] = ((short)GameUtils.randomRange(originY + 50, originY + 50 + 95));
        }
        if ((sprite.spriteIndex == 57) && (GameUtils.frameCounter % 3 == 0))
        {
          // steer one step towards the target kept in shortData[1..2]
          int dx = sprite.shortData[1] - sprite.posX + 1;
          int dy = sprite.shortData[2] - sprite.posY + 1;
          if (Math.abs(dx) > 1)
            sprite.velX = dx > 0 ? 1 : -1;
          if (Math.abs(dy) > 1)
            sprite.velY = dy > 0 ? 1 : -1;
          if ((Math.abs(dx) <= 1) && (Math.abs(dy) <= 1)) {
          }
          break;
        }
        continue;
      case 58:
        if ((sprite.flipXFlag == 0) && (sprite.posX <= this.world.cameraX - 30) || ((sprite.flipXFlag == 1) && (sprite.posX >= this.world.cameraX + this.world.viewWidth)))
        {
          SpriteGroups.removeAt(1, i);
          continue;
        }
        break;
      default:
        continue;
      }
      sprite.advance();
    }
    i = this.spriteGroups.groups[0].length;
    while (--i >= 0)
    {
      AnimatedSprite sprite = this.spriteGroups.groups[0][i];
      switch (sprite.spriteIndex)
      {
      case 0:
        sprite.visible = false;
        break;
      case 1:
        sprite.visible = false;
        break;
      case 2:
        if ((this.player != null) && (Math.abs(this.player.posX - sprite.posX) <= 30) && (Math.abs(this.player.posY - sprite.posY) <= 20))
        {
          if (sprite.actionIndex == 0) {
            sprite.setAction(1, 0);
          }
          this.coinCount = sprite.posX;
          this.comboCount = (sprite.posY - 20);
        }
        sprite.advanceLoop();
        break;
      }
    }
    for (i = this.spriteGroups.groups[5].length - 1; i >= 0; i--)
    {
      AnimatedSprite sprite = this.spriteGroups.groups[5][i];

      updateInView(sprite, 60);
      if ((this.airborne) && ((this.mode == -55) || (this.mode == -9)))
        continue;
      if (sprite.spriteIndex == 44)
      {
        if (sprite.data[0] > 0) {
          applyActorFlags(sprite, 6, 0, 0);
        }
      }
      else if ((sprite.spriteIndex == 45) && 
        (sprite.posX < this.world.tileWidth * 3))
      {
        this.spriteGroups.remove(sprite);
        continue;
      }

      if (--sprite.data[0] <= 0)
      {
        sprite.data[0] = 0;

        updateActorState(sprite, 0, 0);
        updateEnemy(sprite, i);
      }

    }

    for (i = this.spriteGroups.groups[3].length - 1; i >= 0; i--)
    {
      AnimatedSprite sprite = this.spriteGroups.groups[3][i];

      if (--sprite.data[1] > 0) {
        sprite.visible = (this.frameTick % 2 == 0);
      } else {
        sprite.data[1] = 0;
        sprite.visible = true;
      }

      if (--sprite.data[0] <= 0)
      {
        sprite.data[0] = 0;
        this.bonusX = 0;
        this.bonusY = 0;
        if (GameCanvas.subState == 1)
        {
          if (this.airborne)
          {
            this.bonusX = 1;
          } else if (!this.facingLeft) {
            this.bonusX = ((GameCanvas.isAnyPressed(16402) ? -1 : 0) + (GameCanvas.isAnyPressed(32840) ? 1 : 0));
            this.bonusY = ((GameCanvas.isAnyPressed(4110) ? -1 : 0) + (GameCanvas.isAnyPressed(8448) ? 1 : 0));
          }
          else {
            this.bonusX = ((GameCanvas.isAnyPressed(16402) ? 1 : 0) + (GameCanvas.isAnyPressed(32840) ? -1 : 0));
            this.bonusY = ((GameCanvas.isAnyPressed(4110) ? -1 : 0) + (GameCanvas.isAnyPressed(8448) ? 1 : 0));
          }
          if ((sprite.actionIndex != 23) && (GameCanvas.isHeld(262176)))
          {
            switch (sprite.actionIndex)
            {
            case 0:
            case 1:
              applyActorFlags(sprite, 10, this.bonusX, this.bonusY);
              break;
            case 5:
            case 6:
              applyActorFlags(sprite, 11, this.bonusX, this.bonusY);
              break;
            case 15:
            case 16:
            case 17:
            case 18:
              applyActorFlags(sprite, 19, this.bonusX, this.bonusY);
              break;
            case 20:
            case 21:
              applyActorFlags(sprite, 22, this.bonusX, this.bonusY);
              break;
            default:
              break;
            }

          }

        }

        if (sprite.reserved != 0) {
          if (sprite.data[2]-- > 0)
            this.facingLeft = true;
          else {
            sprite.data[2] = 0;
            this.facingLeft = false;
          }

        }

        updateActorState(sprite, this.bonusX, this.bonusY);
        int moveX = this.bonusX;
        int moveY = this.bonusY;
        int flags = 1 << sprite.actionIndex;
        if (GameUtils.hasFlag(flags, 1))
        {
          sprite.setOffset(10, 40);

          sprite.velX = (0 + this.baseSpeed);
          if (moveX != 0)
            applyActorFlags(sprite, 1, moveX, moveY);
          if (moveY == 1)
            applyActorFlags(sprite, 2, moveX, moveY);
          if (moveY == -1)
            applyActorFlags(sprite, 20, moveX, moveY);
          if ((moveX != 0) && (moveY == -1))
            applyActorFlags(sprite, 5, moveX, moveY);
          if (sprite.velY > 0)
            applyActorFlags(sprite, 21, moveX, moveY);
          if ((sprite.frameIndex == sprite.frames.length - 2) && (GameCanvas.subState == 1) && (this.mode != -55) && (this.mode != -9) && (this.mode != 6) && (this.mode != 11) && (this.mode != 1) && (GameUtils.randomRange(0, 20) == 1))
            GameCanvas.setNextSub(7);
          rememberTarget(sprite.posY);
        }

        if (GameUtils.hasFlag(flags, 2))
        {
          sprite.velX = (moveX * 5 + this.baseSpeed);
          if (moveX == 0)
            applyActorFlags(sprite, 0, moveX, moveY);
          if (moveY == 1)
            applyActorFlags(sprite, 2, moveX, moveY);
          if (moveY == -1)
            applyActorFlags(sprite, 20, moveX, moveY);
          if ((moveX != 0) && (moveY == -1))
            applyActorFlags(sprite, 5, moveX, moveY);
          if (sprite.velY > 0)
            applyActorFlags(sprite, 21, moveX, moveY);
          rememberTarget(sprite.posY);
        }
        if (GameUtils.hasFlag(flags, 4))
        {
          sprite.velX = (0 + this.baseSpeed);
          sprite.setOffset(10, 20);

          if (!handleCollision(sprite, 1, 0, 1, true, (byte)0, (short)0))
          {
            if (moveY == -1) {
              applyActorFlags(sprite, 0, moveX, moveY);
            }
          }
          if (moveX != 0)
            applyActorFlags(sprite, 4, moveX, moveY);
        }
        if (GameUtils.hasFlag(flags, 16))
        {
          sprite.velX = (moveX * 2 + this.baseSpeed);
          if ((moveX == 0) || (turnAround(sprite, moveX)))
            applyActorFlags(sprite, 2, moveX, moveY);
        }
        if (GameUtils.hasFlag(flags, 8)) {
          sprite.velX = (0 + this.baseSpeed);
        }
        if (GameUtils.hasFlag(flags, 1048576))
        {
          sprite.velX = (moveX * 6 + this.baseSpeed);
          if (sprite.velY >= 0)
            applyActorFlags(sprite, 21, moveX, moveY);
        }
        if (GameUtils.hasFlag(flags, 32))
        {
          sprite.velX = ((sprite.flipXFlag == 0 ? 6 : -6) + this.baseSpeed);

          if (sprite.velY >= 0)
            applyActorFlags(sprite, 6, moveX, moveY);
        }
        if (GameUtils.hasFlag(flags, 2097152))
        {
          sprite.velX = (moveX * 6 + this.baseSpeed);

          if ((sprite.velY == 0) && (sprite.actionIndex != 11))
          {
            applyActorFlags(sprite, 0, moveX, moveY);
          }
        }
        if (GameUtils.hasFlag(flags, 64))
        {
          sprite.velX = ((sprite.flipXFlag == 0 ? 6 : -6) + this.baseSpeed);

          if ((sprite.velY == 0) && (sprite.actionIndex != 11))
          {
            applyActorFlags(sprite, 0, moveX, moveY);
          }
        }
        if ((GameUtils.hasFlag(flags, 128)))
        {
          sprite.velX = ((sprite.flipXFlag == 0 ? -2 : 2) + this.baseSpeed);

          if (sprite.velY == 0)
          {
            applyActorFlags(sprite, 0, 0, 0);
          }
        }
        if (GameUtils.hasFlag(flags, 512)) {
          if ((sprite != null) && (sprite.frameIndex == sprite.frames.length - 1))
          {
            if (sprite.child != null) {
              SpriteGroups.unlink(sprite);
            }
            this.spriteGroups.removeFrom(3, sprite);
            if (GameCanvas.subState == 1)
              GameCanvas.setSubAndState(2);
          }
        }
        if (GameUtils.hasFlag(flags, 1024))
        {
          sprite.velX = (0 + this.baseSpeed);

          if (sprite.frameIndex == 3)
          {
            spawnDefault(19, 0, this.player.posX + (sprite.flipXFlag == 0 ? 35 : -35), this.player.posY - 8, this.player.flipXFlag, (byte)3, 0, 0);

            if (this.bulletEnergy != 0) {
              addDefaultSprite(28, this.bulletEnergy - 1, sprite.posX + (sprite.flipXFlag == 0 ? 55 : -55), sprite.posY - 20, sprite.flipXFlag, 0, 0, (byte)4);
            }
          }

          if (sprite.frameIndex <= 2) {
            handleCollision(sprite, 2, 5, 1, false, (byte)4, (short)0);
          }
        }
        if (GameUtils.hasFlag(flags, 4194304))
        {
          sprite.velX = (moveX * 6 + this.baseSpeed);

          if (sprite.frameIndex == 2) {
            handleCollision(sprite, 2, 5, 1, false, (byte)2, (short)0);
          }

        }

        if (GameUtils.hasFlag(flags, 2048))
        {
          sprite.velX = (sprite.velY != 0 ? sprite.flipXFlag == 0 ? 6 : -6 : 0);

          if (sprite.frameIndex == 2) {
            handleCollision(sprite, 2, 5, 1, false, (byte)2, (short)0);
          }

        }

        if (GameUtils.hasFlag(flags, 8192))
        {
          sprite.velX = 0;
          sprite.velY = 0;
        }
        if (GameUtils.hasFlag(flags, 16384))
        {
          sprite.child.setPosition(sprite.posX, sprite.posY - sprite.frameIndex * 6);
          if (sprite.child.spriteIndex == 44)
            sprite.child.reserved = 30;
        }
        if (GameUtils.hasFlag(flags, 32768))
        {
          sprite.velX = (0 + this.baseSpeed);

          if (moveX != 0)
            applyActorFlags(sprite, 16, moveX, moveY);
          if (moveY == -1)
            applyActorFlags(sprite, 17, moveX, moveY);
          if (sprite.velY > 0)
            applyActorFlags(sprite, 18, moveX, moveY);
        }
        if (GameUtils.hasFlag(flags, 65536))
        {
          sprite.velX = (moveX * 5 + this.baseSpeed);

          if (moveX == 0)
            applyActorFlags(sprite, 15, moveX, moveY);
          if (moveY == -1)
            applyActorFlags(sprite, 17, moveX, moveY);
          if (sprite.velY > 0)
            applyActorFlags(sprite, 18, moveX, moveY);
        }
        if (GameUtils.hasFlag(flags, 131072))
        {
          sprite.velX = (moveX * 6 + this.baseSpeed);

          if (sprite.velY >= 0)
            applyActorFlags(sprite, 18, moveX, moveY);
        }
        if (GameUtils.hasFlag(flags, 262144))
        {
          sprite.velX = (moveX * 6);

          if (sprite.velY == 0)
            applyActorFlags(sprite, 15, moveX, moveY);
        }
        if (GameUtils.hasFlag(flags, 524288))
        {
          sprite.velX = (0 + this.baseSpeed);

          if (sprite.child != null)
          {
            sprite.child.setPosition(sprite.posX, sprite.posY - 33);
            applyActorFlags(sprite.child, 5, moveX, moveY);
            SpriteGroups.unlink(sprite);
          }
        }
        if (GameUtils.hasFlag(flags, 8388608))
        {
          if (sprite.posY + sprite.offsetY < this.world.cameraY)
            sprite.velY = 24;
          sprite.advance();
          if ((sprite != null) && (sprite.posY - sprite.offsetY > this.world.cameraY + this.world.viewHeight))
          {
            if (sprite.child != null) {
              SpriteGroups.unlink(sprite);
            }
            this.spriteGroups.removeFrom(3, sprite);
            if (GameCanvas.subState == 1)
            {
              GameCanvas.setSubAndState(2);
            }
          }
        }
        if (sprite.posY >= this.world.pixelHeight + 100)
        {
          SpriteGroups.removeAt(3, i);
          if (sprite.child != null) {
            SpriteGroups.unlink(sprite);
          }
          applyDamage(sprite, 3);
        }

        // gravity, collisions and a carried child follow the action the sprite ended up in
        int n = 1 << sprite.actionIndex;
        sprite.velY += 3;
        if ((n & 0x378063) != 0)
          turnAround(sprite, moveX);
        if (((GameCanvas.subState == 1) || (GameCanvas.subState == 6)) && (this.mode == 6) && (this.anchor != null) && (!paused2) && (this.player.actionIndex != 23))
        {
          if ((this.player.posX >= this.anchor.posX - 40) && (this.player.posX <= this.anchor.posX) && (this.player.posY <= this.anchor.posY - 38) && (this.player.posY + this.player.velY >= this.anchor.posY - 38))
          {
            this.player.velY = 0;
            this.player.setPosition(this.player.posX, this.anchor.posY - 38);
            if (this.player.posX + this.player.velX > this.anchor.posX - 20) {
              this.player.setPosition(this.anchor.posX - 20, this.player.posY);
            }
          }
          else if ((this.player.posX + this.player.velX > this.anchor.posX - 40) && (this.player.posY > this.anchor.posY - 38)) {
            this.player.setPosition(this.anchor.posX - 40, this.player.posY);
          }
          else if ((this.player.posX + this.player.velX > this.anchor.posX - 20) && (this.player.posY <= this.anchor.posY - 38)) {
            this.player.setPosition(this.anchor.posX - 20, this.player.posY);
          }
        }
        if ((n & 0x800000) == 0)
          this.world.resolveCollisions(sprite);
        if ((sprite.child != null) && ((n & 0xF8000) != 0))
        {
          sprite.child.setPosition(sprite.posX, sprite.posY - 33);
          sprite.child.velY = 0;
          if (sprite.flipXFlag != sprite.child.flipXFlag)
            sprite.child.toggleFlip(1);
        }
        if (GameCanvas.subState == 1)
        {
          if (sprite.posX + sprite.velX <= this.world.cameraX + 12)
            sprite.setPosition(this.world.cameraX + 12, sprite.posY);
          if (sprite.posX + sprite.velX >= this.world.cameraX + this.world.viewWidth - 12)
            sprite.setPosition(this.world.cameraX + this.world.viewWidth - 12, sprite.posY);
        }
      }
    }
    for (i = this.spriteGroups.groups[6].length - 1; i >= 0; i--)
    {
      AnimatedSprite sprite = this.spriteGroups.groups[6][i];

      switch (sprite.spriteIndex)
      {
      case 48:
        sprite.advance();
        if (sprite.actionIndex == 0)
        {
          if (sprite.advanceOnce())
            sprite.setAction(1, 0);
          updateSprite(sprite, (byte)0);
        }
        else
        {
          sprite.velX = (sprite.flipXFlag == 0 ? 2 : -2);

          sprite.velY = GameUtils.randomRange(-1, 1);
          if ((sprite.advanceOnce()) && (sprite != null)) {
            SpriteGroups.removeAt(6, i);
          }
          else {
            updateSprite(sprite, (byte)0);
          }
        }
        break;
      case 49:
        sprite.advanceLoop();

        sprite.velX = (sprite.flipXFlag == 0 ? 5 : -5);

        this.world.resolveCollisions(sprite);
        updateSprite(sprite, (byte)0);
        if ((sprite.velY == 0) || (sprite.posY > this.world.cameraY + this.world.viewHeight + 30))
        {
          SpriteGroups.removeAt(6, i);
          for (int part = 0; part < 3; part++)
            spawnActorSimple(50, sprite.posX - 25 + part * 25, sprite.posY, sprite.flipXFlag, 0, 0);
        }
        break;
      case 50:
        if (sprite.data[0] == 0)
        {
          if (sprite.reserved-- <= 0)
          {
            SpriteGroups.removeAt(6, i);
          }
          else
          {
            sprite.advanceLoop();
            updateSprite(sprite, (byte)0);
          }
        }
        else
        {
          sprite.advanceLoop();
          updateSprite(sprite, (byte)0);
        }

        if (handleCollision(sprite, 1, 4, 2, false, (byte)0, (short)0))
          SpriteGroups.removeAt(6, i);
        break;
      case 51:
        sprite.velY = 9;
        this.world.resolveCollisions(sprite);

        if ((sprite.velY == 0) && (sprite.actionIndex != 1))
          sprite.setAction(1, 0);
        if ((sprite.actionIndex == 1) && (sprite.advanceOnce()))
          SpriteGroups.removeAt(6, i);
        if ((sprite.posY >= this.world.cameraY + this.world.viewHeight + 30) && (sprite != null))
          SpriteGroups.removeAt(6, i);
        updateSprite(sprite, (byte)0);
        break;
      case 52:
        updateSprite(sprite, (byte)0);

        sprite.velX = (sprite.flipXFlag == 0 ? 12 : -12);

        sprite.advance();
        if ((sprite.posX > this.world.cameraX - 50) && (sprite.posX < this.world.cameraX + this.world.viewWidth + 50))
          continue;
        SpriteGroups.removeAt(6, i);

        break;
      case 88:
        updateSprite(sprite, (byte)0);

        sprite.velX = (sprite.flipXFlag == 0 ? -12 : 12);

        sprite.advance();
        sprite.advanceLoop();

        if (this.exploded)
          SpriteGroups.removeAt(6, i);
        break;
      case 89:
        if (sprite.actionIndex == 0)
        {
          updateSprite(sprite, (byte)0);

          sprite.velX = (sprite.flipXFlag == 0 ? -12 : 12);

          sprite.advance();
          sprite.advanceLoop();
          if (sprite.reserved++ > 15)
          {
            sprite.reserved = 0;
            sprite.setAction(1, 0);
          }
        }
        else if (sprite.advanceOnce())
        {
          SpriteGroups.removeAt(6, i);
        }
        break;
      case 91:
        updateSprite(sprite, (byte)0);

        sprite.velX = (sprite.flipXFlag == 0 ? -5 : 5);

        sprite.advance();
        sprite.advanceLoop();
        if ((sprite.posX > this.world.cameraX - 10) && (sprite.posX < this.world.cameraX + this.world.viewWidth + 10))
          continue;
        SpriteGroups.removeAt(6, i);
        break;
      case 92:
        updateSprite(sprite, (byte)0);
        if (sprite.advanceOnce())
          SpriteGroups.removeAt(6, i);
        break;
      case 101:
        updateSprite(sprite, (byte)0);

        sprite.velX = (sprite.flipXFlag == 0 ? -12 : 12);

        sprite.advance();
        sprite.advanceLoop();
        if (sprite.reserved++ <= 15)
          continue;
        sprite.reserved = 0;
        SpriteGroups.removeAt(6, i);
        break;
      default:
        break;
      }
    }

    for (i = this.spriteGroups.groups[8].length - 1; i >= 0; i--)
    {
      AnimatedSprite sprite = this.spriteGroups.groups[8][i];

      if (--sprite.data[1] > 0) {
        sprite.visible = (this.frameTick % 2 == 0);
      } else {
        sprite.data[1] = 0;
        sprite.visible = true;
      }

      if (--sprite.data[0] <= 0)
      {
        sprite.data[0] = 0;
        int moveX = 0;
        int moveY = 0;
        if (GameCanvas.subState == 1)
        {
          if (this.airborne)
          {
            moveX = 1;
          }
          else
          {
            if (!this.facingLeft) {
              moveX = ((GameCanvas.isAnyPressed(16402) ? -1 : 0) + (GameCanvas.isAnyPressed(32840) ? 1 : 0));
              moveY = ((GameCanvas.isAnyPressed(4110) ? -1 : 0) + (GameCanvas.isAnyPressed(8448) ? 1 : 0));
            }
            else {
              moveX = ((GameCanvas.isAnyPressed(16402) ? 1 : 0) + (GameCanvas.isAnyPressed(32840) ? -1 : 0));
              moveY = ((GameCanvas.isAnyPressed(4110) ? -1 : 0) + (GameCanvas.isAnyPressed(8448) ? 1 : 0));
            }
            if (sprite.spriteIndex != 7)
            {
              if ((GameCanvas.isAnyPressed(262176)))
              {
                switch (sprite.actionIndex)
                {
                case 0:
                case 1:
                  if (!this.alerted)
                  {
                    if (--this.player.shortData[1] >= 0)
                    {
                      applyActorFlags(sprite, 5, moveX, moveY);
                    }
                    else this.player.shortData[1] = 0;
                  }
                  else applyActorFlags(sprite, 5, moveX, moveY);
                  break;
                default:
                  break;
                }

              }
            }
            else if (sprite.reserved != 0)
            {
              // vertical speed of the free-moving type 7, clamped to -15..15
              if (GameCanvas.isAnyPressed(266286))
              {
                if (this.startX - 2 <= -15)
                  this.startX = -15;
                else
                  this.startX -= 2;
              }
              else if (this.startX++ >= 15) {
                this.startX = 15;
              }
            }
          }

          if (sprite.reserved != 0) {
            if (sprite.data[2]-- > 0)
              this.facingLeft = true;
            else {
              sprite.data[2] = 0;
              this.facingLeft = false;
            }

          }

        }

        updateActorState(sprite, moveX, moveY);
        // The actionBit masks 1 to 256 are actions 0 to 8.
        int actionBit = 1 << sprite.actionIndex;
        int spriteBit = 1 << sprite.spriteIndex;

        if (sprite.spriteIndex != 7)
        {
          if (GameUtils.hasFlag(actionBit, 1))
          {
            sprite.velX = (0 + this.baseSpeed);

            if (moveX != 0)
              applyActorFlags(sprite, 1, moveX, moveY);
            if ((spriteBit & 0x40) != 0)
            {
              if ((sprite.actionIndex != 5) && (moveY == -1))
                applyActorFlags(sprite, 2, moveX, moveY);
            } else if (moveY == -1)
              applyActorFlags(sprite, 2, moveX, moveY);
            if (sprite.velY > 0)
              applyActorFlags(sprite, 3, moveX, moveY);
            rememberTarget(sprite.posY);
          }
          if (GameUtils.hasFlag(actionBit, 2))
          {
            sprite.velX = ((moveX << 2) + this.baseSpeed);
            if (moveX == 0)
              applyActorFlags(sprite, 0, moveX, moveY);
            if ((spriteBit & 0x40) != 0)
            {
              if ((sprite.actionIndex != 5) && (moveY == -1))
                applyActorFlags(sprite, 2, moveX, moveY);
            } else if (moveY == -1)
              applyActorFlags(sprite, 2, moveX, moveY);
            if (sprite.velY > 0)
              applyActorFlags(sprite, 3, moveX, moveY);
            rememberTarget(sprite.posY);
          }
          if (GameUtils.hasFlag(actionBit, 4))
          {
            sprite.velX = (moveX * 5 + this.baseSpeed);
            if (sprite.velY >= 0)
              applyActorFlags(sprite, 3, moveX, moveY);
          }
          if (GameUtils.hasFlag(actionBit, 8))
          {
            sprite.velX = (moveX * 5 + this.baseSpeed);

            if (sprite.velY == 0)
            {
              applyActorFlags(sprite, 0, moveX, moveY);
            }
          }
          if (GameUtils.hasFlag(actionBit, 16))
          {
            sprite.velX = ((sprite.flipXFlag == 0 ? -4 : 4) + this.baseSpeed);

            if (sprite.velY == 0)
            {
              applyActorFlags(sprite, 0, moveX, moveY);
            }
          }
          if (GameUtils.hasFlag(actionBit, 32))
          {
            if ((sprite.frameIndex == 2))
            {
              if ((spriteBit & 0x10) != 0) {
                addDefaultSprite(29, 0, sprite.posX + sprite.getLeft(2) + sprite.getSpanX(2), sprite.posY + sprite.getTop(2) + sprite.getSpanY(2), sprite.flipXFlag, 0, -12, (byte)3);
              }

              if ((spriteBit & 0x20) != 0)
              {
                addDefaultSprite(30, 0, sprite.posX + sprite.getLeft(2) + sprite.getSpanX(2), sprite.posY + sprite.getTop(2) + sprite.getSpanY(2), sprite.flipXFlag, 0, 0, (byte)3);

                sprite.velX = ((sprite.flipXFlag == 0 ? -4 : 4) + this.baseSpeed);

                sprite.velY = -5;
              }
            }
            if ((spriteBit & 0x40) != 0)
            {
              if (this.startY-- >= 0)
              {
                sprite.velX = ((sprite.flipXFlag == 0 ? 8 : -8) + this.baseSpeed);

                if (moveY == -1)
                  applyActorFlags(sprite, 6, moveX, moveY);
              }
              else {
                this.startY = 13;
                applyActorFlags(sprite, 0, moveX, moveY);
              }
              handleCollision(sprite, 2, 5, 1, false, (byte)2, (short)0);
            }
          }
          if ((GameUtils.hasFlag(actionBit, 64)))
          {
            if ((spriteBit & 0x40) != 0)
            {
              sprite.velX = ((sprite.flipXFlag == 0 ? 8 : -8) + this.baseSpeed);

              handleCollision(sprite, 2, 5, 1, false, (byte)0, (short)0);
            }
            if (sprite.velY == 0)
            {
              this.startY = 13;
              applyActorFlags(sprite, 0, moveX, moveY);
            }
          }

          if (GameUtils.hasFlag(actionBit, 128))
          {
            sprite.velX = (sprite.flipXFlag == 0 ? -4 : 4);

            if ((sprite.slot == 1) && (sprite.velY == 0))
            {
              this.startY = 13;
              sprite.slot = 0;
              applyActorFlags(sprite, 0, moveX, moveY);
              continue;
            }
            if ((sprite.slot == 0) && (sprite.velY == 0))
            {
              sprite.slot = 1;
            }
          }
          if ((GameUtils.hasFlag(actionBit, 256)) && (sprite != null) && (sprite.frameIndex == sprite.frames.length - 1))
          {
            if (sprite.child != null) {
              SpriteGroups.unlink(sprite);
            }
            SpriteGroups.removeAt(8, i);
            if (GameCanvas.subState == 1)
              GameCanvas.setSubAndState(2);
          }
          if (sprite.posY >= this.world.pixelHeight + 100)
          {
            applyDamage(sprite, 8);
          }

          int currentActionBit = 1 << sprite.actionIndex;
          sprite.velY += (this.mode == -1 ? 1 : 3);
          if ((currentActionBit & 0xF) != 0)
            turnAround(sprite, moveX);
          this.world.resolveCollisions(sprite);

          if ((sprite.spriteIndex == 6) && (sprite.actionIndex == 5) && (sprite.velX == 0))
          {
            this.startY = 13;
            applyActorFlags(sprite, 7, moveX, moveY);
          }
          if (GameCanvas.subState != 8)
          {
            if (sprite.posX + sprite.velX <= this.world.cameraX + 12)
              sprite.setPosition(this.world.cameraX + 12, sprite.posY);
            if (sprite.posX + sprite.velX >= this.world.cameraX + this.world.viewWidth - 12) {
              sprite.setPosition(this.world.cameraX + this.world.viewWidth - 12, sprite.posY);
            }
          }
        }
        else {
          if (GameUtils.hasFlag(actionBit, 1))
          {
            sprite.velX = 0;
            sprite.velY = 0;
          }
          if (GameUtils.hasFlag(actionBit, 2))
          {
            sprite.velX = (moveX * 6);
            if ((this.airborne) && (this.mode == -1))
            {
              sprite.velY = 0;
            }
            else {
              sprite.velY = this.startX;
            } }
          if (GameUtils.hasFlag(actionBit, 256))
          {
            sprite.velY = 12;
            if (sprite.posY >= this.world.cameraY + this.world.viewHeight + 50)
            {
              SpriteGroups.removeAt(8, i);
              if (GameCanvas.subState == 1)
                GameCanvas.setSubAndState(2);
            }
          }
          if ((this.mode != 0) && (sprite.reserved != 0)) {
            if (GameCanvas.subState == 1)
              sprite.advance();
            if (GameCanvas.subState != 8)
            {
              if (sprite.posX + sprite.velX <= this.world.cameraX + 24)
                sprite.setPosition(this.world.cameraX + 24, sprite.posY);
              if (sprite.posY + sprite.velY <= this.world.cameraY + 40)
              {
                sprite.setPosition(sprite.posX, this.world.cameraY + 40);
                this.startX = 0;
              }
              if ((this.world.cameraX + this.world.viewWidth < this.world.mapColumns) && (sprite.posX + sprite.velX >= this.world.cameraX + this.world.viewWidth - 12))
              {
                sprite.setPosition(this.world.cameraX + this.world.viewWidth - 12, sprite.posY);
              }
            }
            if (sprite.posY + sprite.velY >= this.world.cameraY + this.world.viewHeight + 50) {
              if (--this.player.shortData[0] <= 0)
                applyActorFlags(sprite, 8, moveX, moveY);
              else {
                sprite.setPosition(this.world.cameraX + (screenWidth >> 1), this.world.cameraY + (screenHeight >> 1));

                applyActorFlags(sprite, 0, moveX, moveY);
                sprite.data[1] = 33;
              }
            }
            if ((this.mode == -1) && (sprite.posX >= this.world.cameraX + this.world.viewWidth + 50))
            {
              this.airborne = false;
              loadStage(this.mode + 1);
            } else if ((this.mode == -1) && (this.world.cameraX >= this.world.mapColumns - 240) && (sprite.posX >= this.world.cameraX + 60))
            {
              this.airborne = true;
            }
          }
        }
      }

    }

    if ((this.mode == 1) && (paused2))
    {
      if ((this.player.posY + this.player.velY >= this.world.cameraY + this.world.viewHeight + this.player.offsetY) && (this.player.data[1] <= 0))
      {
        takeDamage(this.player, (short)1);
        if (this.lastFacing != this.player.flipXFlag)
          this.player.toggleFlip(1);
        this.player.setPosition(this.killBonus, this.clickCount);
        this.cameraOffsetX = (this.player.posY - (screenHeight >> 1));
        applyActorFlags(this.portrait, 2, 0, 0);
        this.player.data[1] = 33;
      }
      if ((this.player.posY + this.player.velY - this.player.offsetY + 4 <= this.world.cameraY + this.ciBanSprite.getImageHeight(0)) && (this.player.data[1] <= 0))
      {
        takeDamage(this.player, (short)1);
        this.player.setPosition(this.killBonus, this.clickCount);
        this.cameraOffsetX = (this.player.posY + this.player.velY - (screenHeight >> 1));
        applyActorFlags(this.portrait, 2, 0, 0);
        this.player.data[1] = 33;
      }
    }

    this.alerted = false;
    i = this.spriteGroups.groups[2].length;
    while (--i >= 0)
    {
      AnimatedSprite sprite = this.spriteGroups.groups[2][i];

      updateInView(sprite, 30);
      if ((sprite.posX <= this.world.cameraX - 30) || (sprite.posX >= this.world.cameraX + this.world.viewWidth + 30) || (sprite.posY < this.world.cameraY - 30) || (sprite.posY > this.world.cameraY + this.world.viewHeight + 30))
        continue;
      switch (sprite.spriteIndex)
      {
      case 8:
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
      case 17:
      case 18:
      case 94:
        sprite.advanceLoop();
        if (sprite.data[1] == 1)
        {
          sprite.velY = 9;
          sprite.advance();
          if (sprite.posY >= this.world.cameraY + this.world.viewHeight + 30)
            SpriteGroups.removeAt(2, i);
        }
        if ((handleCollision(sprite, 2, 3, 1, false, (byte)0, (short)0)) || (handleCollision(sprite, 2, 8, 1, false, (byte)0, (short)0)))
        {
          if (sprite.spriteIndex != 16)
          {
            SpriteGroups.removeAt(2, i);
            spawnDefault(20, 0, sprite.posX, sprite.posY, sprite.flipXFlag, (byte)3, 0, 0);
          }
        }

        break;
      case 16:
        sprite.advanceLoop();
        if (GameCanvas.subState == 1)
        {
          if (this.player != null)
          {
            if ((this.player.posX >= sprite.posX - 15) && (this.player.posX <= sprite.posX + 15) && (Math.abs(this.player.posY - sprite.posY) <= 20))
            {
              sprite.data[0] = 1;
            }
            else {
              sprite.data[0] = 0;
            }
          }
          if (sprite.data[0] == 1)
          {
            this.alerted = true;
            if ((this.player.spriteIndex == 3) && (this.player.actionIndex == 10))
            {
              applyActorFlags(this.player, 0, 0, 0);
              GameCanvas.setNextSub(9);
            }
            else if (this.player.actionIndex == 5)
            {
              applyActorFlags(this.player, 0, 0, 0);
              GameCanvas.setNextSub(9);
            }
          }
        }
        else if (GameCanvas.subState == 9)
        {
          if (GameCanvas.isAnyPressed(262176))
          {
            // While the mask is held in sub-state 9, player.shortData[1] gains 1 every fourth
            // frame, up to maxEnergy. active limits the type 26 spawn to once per hold. Releasing
            // returns to sub-state 1.
            if (this.frameTick % 4 == 0) {
              this.player.shortData[1] = ((short)(this.player.shortData[1] + 1));
            }
            if (this.player.shortData[1] >= this.maxEnergy) {
              this.player.shortData[1] = this.maxEnergy;
            }

            if (!this.active)
            {
              this.active = true;
              spawnDefault(26, 0, this.player.posX, this.player.posY, this.player.flipXFlag, (byte)4, 0, 0);
            }
          }
          else
          {
            this.active = false;
            GameCanvas.setNextSub(1);
          }
        }

        break;
      default:
        break;
      }

    }

    i = this.spriteGroups.groups[4].length;
    while (--i >= 0)
    {
      updateBulletSprite(this.spriteGroups.groups[4][i], i);
    }

    updateSprites();
    rampSpeed();

    i = this.spriteGroups.groups[7].length;
    while (--i >= 0)
    {
      AnimatedSprite sprite = this.spriteGroups.groups[7][i];

      switch (sprite.spriteIndex)
      {
      case 32:
        sprite.visible = false;
        if ((GameCanvas.subState == 1) && (this.player != null) && (this.player.posX >= sprite.posX) && (sprite.data[0] == 0))
        {
          GameCanvas.setNextSub(8);
          this.hitFlags = updateFlags(sprite, false);
          if ((this.player.flipXFlag != 1) && (GameUtils.hasFlag(this.hitFlags, 4)))
          {
            this.player.toggleFlip(1);
            applyActorFlags(this.player, 0, 0, 0);
          }
        }
        if ((GameCanvas.subState == 8) && (((GameUtils.hasFlag(this.hitFlags, 2)) && (this.lastSpriteX >= sprite.posX)) || ((GameUtils.hasFlag(this.hitFlags, 4)) && (this.lastSpriteX <= sprite.posX))))
          updateFlags(sprite, true);
        break;
      case 33:
        sprite.visible = false;
        if ((this.player != null) && (this.player.actionIndex != 23) && (Math.abs(this.player.posX - sprite.posX) <= 30) && (Math.abs(this.player.posY - sprite.posY) <= 50))
        {
          this.frameIndex = sprite.reserved;
          if (this.mode == 1)
          {
            if (this.frameIndex == 27)
            {
              paused2 = true;
              this.cameraOffsetX += this.player.posY - screenHeight + 60;
              this.coinCount = sprite.posX;
              this.comboCount = sprite.posY;
            }
            else if (this.frameIndex == 30)
            {
              paused2 = false;
            }
          }
          else if ((this.mode == 6) && (this.frameIndex == 25))
          {
            paused2 = false;
          }
          SpriteGroups.removeAt(7, i);
          GameCanvas.setNextSub(6);
        }
        break;
      case 34:
        sprite.advanceLoop();
        break;
      case 35:
        sprite.advanceLoop();
        if ((GameCanvas.subState == 1) && (this.player != null) && (this.player.posX >= sprite.posX - 8) && (this.player.posX <= sprite.posX + 8) && (Math.abs(this.player.posY - sprite.posY) < 10) && (this.player.spriteIndex == 3) && ((this.player.actionIndex == 0) || (this.player.actionIndex == 1) || (this.player.actionIndex == 10)) && (GameCanvas.subState != 6) && (GameCanvas.isHeld(262176)))
        {
          applyActorFlags(this.player, 0, 0, 0);
          // When chestCount equals bonusCount and the action is 1, stage data[0] - 1 is loaded.
          // Otherwise frame 31 or 32 is shown. Counters are synced and a record saved in every
          // branch.
          if ((sprite.spriteIndex == 35) && (this.chestCount == this.bonusCount) && (sprite.actionIndex == 1))
            loadStage(sprite.data[0] - 1);
          else if (sprite.actionIndex == 0)
          {
            this.frameIndex = 31;
            GameCanvas.setNextSub(6);
          }
          else
          {
            this.frameIndex = 32;
            GameCanvas.setNextSub(6);
          }
          saveGameState();
          GameCanvas.saveRecord(1);
        }
        break;
      default:
        break;
      }
    }

    rampSpeed();

    i = this.spriteGroups.groups[10].length;
    while (--i >= 0)
    {
      updateFighter(this.spriteGroups.groups[10][i], i);
    }
    i = this.spriteGroups.groups[11].length;
    while (--i >= 0)
    {
      updateBehavior(this.spriteGroups.groups[11][i], i);
    }

    updateStats();
  }

    private void saveGameState() {
        GameCanvas.setRecordInt(3, maxHealth);
        GameCanvas.setRecordInt(5, maxEnergy);
        GameCanvas.setRecordInt(2, health);
        GameCanvas.setRecordInt(4, energy);
        GameCanvas.setRecordInt(6, bulletEnergy);
    }

    private void createPlayerSprite(int stateType, int posX, int posY, byte spawnDir, byte facingFlag) {
        AnimatedSprite p = AnimatedSprite.create(3, posX, posY, (byte) 3);
        this.spawnFacing = spawnDir;
        p.spriteIndex = 3;
        p.data = new byte[3];
        p.shortData = new short[4];
        this.player = p;
        p.shortData[0] = health;
        p.shortData[1] = energy;
        p.shortData[2] = maxHealth;
        p.shortData[3] = maxEnergy;
        if (spawnDir == 1) p.toggleFlip(1);
        p.setOffset(10, 40);
        if (airborne) applyActorFlags(p, 1, 0, 0);
        if (player.child != null) SpriteGroups.unlink(player);
        SpriteGroups.add(3, p);
    }

    // Decrements the counter at shortData[0]; while it stays above zero, the death
    // position is recorded and the sprite is removed from the given group.
    private void applyDamage(AnimatedSprite p, int groupIdx) {
        if (--p.shortData[0] <= 0) {
            p.shortData[0] = 0;
            if (GameCanvas.subState == 1) GameCanvas.setSubAndState(2);
        } else {
            this.playerX = this.player.posX;
            this.playerY = this.player.posY;
            new StringBuffer("\u6b7b\u4ea1\u5750\u6807remmenberPlayerDeadXPos \uff1a ").append(playerX).toString();
            new StringBuffer("\u6b7b\u4ea1\u5750\u6807remmenberPlayerDeadYPos \uff1a ").append(playerY).toString();
            spriteGroups.removeFrom(groupIdx, p);
            GameCanvas.setNextSub(8);
            deathFlag = true;
            cursorActive = true;
        }
        player.data[2] = 0;
        this.facingLeft = false;
    }

    private void loadStage(int stage) {
        if (stage > farthestStage) {
            farthestStage = stage;
            GameCanvas.setRecordInt(0, farthestStage);
            new StringBuffer("\u5b58\u50a8\u6700\u8fdc\u5173\u5361\u53f7\u4e3afarthest_stageNumber\uff1a ").append(farthestStage)
                    .toString();
        }
        mode = stage;
        new StringBuffer("curStageNumber: ").append(mode).toString();
        GameCanvas.setRecordInt(1, mode);
        new StringBuffer("\u5b58\u5165\u5f53\u524d\u5173\u5361: ").append(mode).toString();
        GameCanvas.setSubAndState(3);
        saveGameState();
        GameCanvas.saveRecord(1);
    }

    private void setPhase(int phase) {
        this.frameIndex = phase;
        GameCanvas.setNextSub(6);
    }

    private void respawnPlayer(int x, int y) {
        addDefaultSprite(21, 0, x, y, 0, (byte) 4, 0, (byte) 0);
        createPlayerSprite(3, x, y, (byte) 0, (byte) 3);
        applyActorFlags(player, 12, 0, 0);
        player.data[1] = 66;
        deathFlag = false;
        GameCanvas.setNextSub(1);
        cursorActive = false;
        player.data[2] = 0;
        facingLeft = false;
        if (this.mode == 1) {
            paused2 = true;
            // In mode 1 the camera is centred on the player vertically. With posY 300 and
            // screenHeight 240 the offset is 180.
            cameraOffsetX = player.posY - (screenHeight >> 1);
        }
    }

    private void addItemSprite(int type, int posX, int posY, byte spawnDir, byte profile, byte reserved) {
        spawnFacing = spawnDir;
        AnimatedSprite p = AnimatedSprite.create(type, posX, posY, profile);
        p.data = new byte[3];
        p.shortData = new short[4];
        p.shortData[0] = health;
        p.shortData[1] = energy;
        p.shortData[2] = maxHealth;
        p.shortData[3] = maxEnergy;

        if (p.spriteIndex != 7) {
            if (spawnDir == 1) {
                p.toggleFlip(1);
            }
        } else if (this.mode != -1 && spawnDir == 1) {
            p.toggleFlip(1);
        }
        if (p.spriteIndex == 7) {
            p.reserved = reserved;
            if (p.reserved == 0) {
                p.setAction(9, 0);
                this.companion = p;
            } else {
                p.setAction(1, 0);
                this.player = p;
            }
        } else {
            this.player = p;
        }
        p.setOffset(10, 40);
        SpriteGroups.add(8, p);
    }

    private void addStaticSprite(int type, int posX, int posY, int action, byte flip, byte profile) {
        AnimatedSprite p = AnimatedSprite.create(type, posX, posY, (byte) 0);
        if (flip == 1) {
            p.flipXFlag = 1;
            p.toggleFlip(1);
        } else {
            p.flipXFlag = 0;
        }
        p.setAction(action, 0);
        p.data = new byte[1];
        SpriteGroups.add(0, p);
    }

    private void addDefaultSprite(int type, int action, int posX, int posY, int flip, int extra, int speedY, byte profile) {
        try {
            AnimatedSprite sp = AnimatedSprite.create(type, posX, posY, profile);
            if (flip == 1) sp.toggleFlip(1);
            sp.data = new byte[1];
            sp.setAction(action, 0);
            sp.velX = 0;
            sp.velY = speedY;
            SpriteGroups.add(4, sp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean turnAround(AnimatedSprite sp, int dirVelX) {
        if (sp.spriteIndex == 7) return false;
        if ((dirVelX != 0) && ((sp.flipXFlag == 0 && dirVelX < 0) || (sp.flipXFlag == 1 && dirVelX > 0))) {
            sp.toggleFlip(1);
            return true;
        }
        return false;
    }

    /**
     * Always passes profile 3 and reserved 1, so a sprite of index 7 made here becomes the player,
     * never the companion.
     */
    private void addCheckPointSprite(int type, int posX, int posY, byte spType, byte data) {
        addItemSprite(type, posX, posY, spType, (byte) 3, (byte) 1);
    }

    private void addTailSprite(int type, int posX, int posY, int speedX, int speedY, int action, byte flip, byte profile) {
        AnimatedSprite p = AnimatedSprite.create(type, posX, posY, profile);
        try {
            if (flip == 1) {
                p.toggleFlip(1);
            }
            if (flip == 2) {
                p.toggleFlip(2);
            }
            if (type == 58) {
                p.velX = p.flipXFlag == 0 ? -speedX : speedX;
            } else {
                p.velX = p.flipXFlag == 0 ? speedX : -speedX;
            }
            p.velY = speedY;
            p.setAction(action, 0);
            p.shortData = new short[3];
            SpriteGroups.add(1, p);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void addBulletSprite(int type, int posX, int posY, int action, byte flip, byte profile) {
        addTailSprite(type, posX, posY, 0, 0, action, flip, profile);
    }

    private void updateBulletSprite(AnimatedSprite sprite, int listIndex) {
        if (--sprite.data[0] > 0) return;
        sprite.data[0] = 0;
        switch (sprite.spriteIndex) {
            case 28:
                if (sprite.advanceOnce()) {
                    SpriteGroups.removeAt(4, listIndex);
                } else {
                    sprite.advance();
                    handleCollision(sprite, 2, 5, 1, false, (byte) 0, (short) 1);
                }
                break;
            case 29:
                if ((sprite.posX <= ScrollingMap.cameraX + ScrollingMap.viewWidth + 10)
                        && (sprite.posX >= ScrollingMap.cameraX)
                        && (sprite.posY <= ScrollingMap.cameraY + ScrollingMap.viewHeight + 10)) {
                    if (sprite.flipXFlag == 0) {
                        sprite.velX = 12;
                    } else {
                        sprite.velX = -12;
                    }
                    sprite.velY += 3;
                    sprite.advance();
                    if (handleCollision(sprite, 2, 5, 1, true, (byte) 0, (short) 0) ||
                            (handleCollision(sprite, 2, 10, 1, true, (byte) 0, (short) 0))) {
                        SpriteGroups.removeAt(4, listIndex);
                    }
                } else {
                    SpriteGroups.removeAt(4, listIndex);
                }
                break;
            case 30:
                if ((sprite.posX <= ScrollingMap.cameraX + ScrollingMap.viewWidth + 20)
                        && (sprite.posX >= ScrollingMap.cameraX - 20)) {
                    int vx = 15;
                    if (sprite.flipXFlag == 0) {
                        sprite.velX = vx;
                    } else {
                        sprite.velX = -vx;
                    }
                    sprite.advance();
                } else {
                    SpriteGroups.removeAt(4, listIndex);
                }
                handleCollision(sprite, 2, 5, 1, false, (byte) 4, (short) 0);
                handleCollision(sprite, 2, 10, 1, false, (byte) 4, (short) 0);
                break;
            case 31:
                sprite.advanceLoop();
                sprite.setPosition(ScrollingMap.cameraX + ScrollingMap.viewWidth - 62,
                        ScrollingMap.cameraY + ScrollingMap.viewHeight);
                if (player.spriteIndex == 3 && player.actionIndex == 12) {
                    sprite.setAction(1, 0);
                }
                int actMask = 1 << sprite.actionIndex;
                if (((actMask & 2) != 0) && GameCanvas.subState == 1 && (this.player != null) && player.child == null) {
                    int actMaskPlayer = 1 << player.actionIndex;
                    if ((actMaskPlayer & 3) != 0) {
                        if (GameCanvas.isHeld(2048) && (player.actionIndex != 13)) {
                            applyActorFlags(player, 13, 0, 0);
                            sprite.slot = 2;
                            this.spawnFacing = player.flipXFlag;
                        }

                        if (GameCanvas.isHeld(1) && (player.actionIndex != 13)) {
                            applyActorFlags(player, 13, 0, 0);
                            sprite.slot = 3;
                            this.spawnFacing = player.flipXFlag;
                        }

                        if (GameCanvas.isHeld(1024) && (player.actionIndex != 13)) {
                            applyActorFlags(player, 13, 0, 0);
                            sprite.slot = 4;
                            this.spawnFacing = player.flipXFlag;
                        }
                    }
                    if (player.spriteIndex == 3 && player.actionIndex == 13 && player.frameIndex == player.frames.length - 2) {
                        savePlayerPos(false);
                        if (sprite.slot == 2) {
                            sprite.setAction(2, 0);
                            addCheckPointSprite(4, checkpointX, checkpointY, spawnFacing, (byte) 3);
                        }
                        if (sprite.slot == 3) {
                            sprite.setAction(3, 0);
                            addCheckPointSprite(6, checkpointX, checkpointY, spawnFacing, (byte) 3);
                        }
                        if (sprite.slot == 4) {
                            sprite.setAction(4, 0);
                            addCheckPointSprite(5, checkpointX, checkpointY, spawnFacing, (byte) 3);
                        }
                        applyActorFlags(player, 2, 0, -1);
                    }
                }

                if (((actMask & 0x1c) != 0) && ((player.actionIndex == 0) || (player.actionIndex == 1)) && GameCanvas.subState == 1 && (this.player != null) && player.child == null) {
                    if (GameCanvas.isHeld(640)) {
                        savePlayerPos(true);
                        this.spawnFacing = player.flipXFlag;
                        sprite.setAction(1, 0);
                        createPlayerSprite(3, checkpointX, checkpointY, spawnFacing, (byte) 3);
                        applyActorFlags(player, 20, 0, -1);
                    }
                    if (GameCanvas.isHeld(2048) && (sprite.slot != 2)) {
                        this.spawnFacing = player.flipXFlag;
                        savePlayerPos(true);
                        sprite.slot = 2;
                        sprite.setAction(2, 0);
                        addCheckPointSprite(4, checkpointX, checkpointY, spawnFacing, (byte) 3);
                        applyActorFlags(player, 2, 0, -1);
                    }
                    if (GameCanvas.isHeld(1) && (sprite.slot != 3)) {
                        this.spawnFacing = player.flipXFlag;
                        savePlayerPos(true);
                        sprite.slot = 3;
                        sprite.setAction(3, 0);
                        addCheckPointSprite(6, checkpointX, checkpointY, spawnFacing, (byte) 3);
                        applyActorFlags(player, 2, 0, -1);
                    }
                    if (GameCanvas.isHeld(1024) && (sprite.slot != 4)) {
                        this.spawnFacing = player.flipXFlag;
                        savePlayerPos(true);
                        sprite.slot = 4;
                        sprite.setAction(4, 0);
                        addCheckPointSprite(5, checkpointX, checkpointY, spawnFacing, (byte) 3);
                        applyActorFlags(player, 2, 0, -1);
                    }
                }
                break;
        }
    }

    private void savePlayerPos(boolean flag) {
        addDefaultSprite(21, 0, player.posX, player.posY, player.flipXFlag, (byte) 4, 0, (byte) 0);
        checkpointX = player.posX;
        checkpointY = player.posY;
        spriteGroups.removeFrom(flag ? 8 : 3, player);
    }

    private void addBabySprite(int type, int posX, int posY, int vel, byte profile, byte data) {
        AnimatedSprite p = AnimatedSprite.create(type, posX, posY, profile);
        if (vel == 1) p.toggleFlip(1);
        p.data = new byte[7];
        p.data[1] = 10;
        p.data[2] = 0;
        p.data[3] = 0;
        p.shortData = new short[4];
        p.intData = new int[1];
        if ((p.spriteIndex == 39) || (p.spriteIndex == 99)) {
            p.setAction(1, 0);
            p.shortData[0] = 4;
        }
        if ((p.spriteIndex == 40) || (p.spriteIndex == 81) || (p.spriteIndex == 38) || (p.spriteIndex == 82) || (p.spriteIndex == 83) || (p.spriteIndex == 84)) {
            p.setAction(1, 0);
            if ((p.spriteIndex == 40) || (p.spriteIndex == 81) || (p.spriteIndex == 41) || (p.spriteIndex == 100) || (p.spriteIndex == 83)) {
                p.shortData[3] = (short) data;
            }
        }
        if (p.spriteIndex == 42) {
            p.intData[0] = posY;
            p.setAction(GameUtils.randomRange(0, 1) == 0 ? 1 : 0, 0);
            p.shortData[3] = (short) data;
        }
        if (p.spriteIndex == 41) {
            p.setAction(1, 0);
            p.shortData[2] = (short) GameUtils.randomRange(0, 1);
            p.shortData[3] = (short) data;
        }
        if (p.spriteIndex == 100) {
            p.setAction(1, 0);
            p.shortData[2] = (short) GameUtils.randomRange(0, 1);
            p.shortData[3] = (short) data;
        }
        if (p.spriteIndex == 43) {
            p.data[3] = 0;
            p.data[2] = 1;
        }
        if (p.spriteIndex == 44) {
            p.data[3] = 1;
            p.data[2] = 1;
            p.setAction(1, 0);
        }
        if (p.spriteIndex == 45) {
            p.data[3] = 0;
            p.data[2] = 1;
            p.shortData[0] = 0;
            attackCooldown++;
        }
        if (p.spriteIndex == 46) {
            p.shortData[0] = 7;
            this.anchor = p;
            if (this.mode == 0) setPhase(47);
            if (this.mode == -55) {
                setPhase(45);
                loadBossUi(0);
            }
            applyActorFlags(player, 0, 0, 0);
        }
        if (p.spriteIndex == 47) {
            this.anchor = p;
            p.shortData[0] = 8;
            patternIndex = 0;
            setPhase(46);
            loadBossUi(1);
        }
        if (p.spriteIndex == 80) {
            this.anchor = p;
            p.shortData[0] = 9;
            applyActorFlags(player, 0, 0, 0);
            loadBossUi(2);
        }
        if (p.spriteIndex == 90) {
            this.anchor = p;
            p.shortData[0] = 10;
            applyActorFlags(p, 1, 0, 0);
            loadBossUi(3);
        }
        p.setOffset(10, 40);
        SpriteGroups.add(5, p);
    }

    private void addEnemySprite(int type, int posX, int posY, int vel) {
        addBabySprite(type, posX, posY, vel, (byte) 2, (byte) 1);
    }

	private final void updateEnemy(AnimatedSprite sprite, int groupIndex)
	{
		try
		{
			// dropCount is pre-decremented only when the earlier tests pass, so a count of 4
			// yields spawns at slots 3, 2, 1, 0 and a count of 2 yields slots 1 and 0. With
			// screenWidth 240 each slot is 60 px, so slot 3 spawns at cameraX + 205.
			// Every seventh tick, spawn along the top edge while the countdown lasts
			if(mode == -55 && GameUtils.frameCounter % 7 == 0 && --dropCount >= 0)
				if(initialized)
					if(GameUtils.randomRange(0, 1) == 0)
						spawnFlagged(spawnTypes[GameUtils.randomRange(0, spawnTypes.length - 1)], ScrollingMap.cameraX + (screenWidth >> 2) * dropCount + 25, ScrollingMap.cameraY, 0, true);
					else
						addEnemySprite(44, ScrollingMap.cameraX + (screenWidth >> 2) * dropCount + 25, ScrollingMap.cameraY, 0);
				else
					spawnActorSimple(51, ScrollingMap.cameraX + (screenWidth >> 2) * (dropCount + GameUtils.randomRange(0, 2)), ScrollingMap.cameraY, 0, 0, 0);
			int bit = 1 << sprite.actionIndex;
			if(sprite.spriteIndex == 80 || sprite.spriteIndex == 90)
			{
				if(--sprite.data[6] > 0)
					sprite.visible = frameTick % 2 == 0;
				else
				{
					sprite.data[6] = 0;
					sprite.visible = true;
				}
			}
			if(GameUtils.hasFlag(bit, 1))
			{
				sprite.velX = 0;
				sprite.velY = 0;
				if(sprite.spriteIndex == 46)
					updateGuard(sprite);
				else
					if(sprite.spriteIndex == 47)
					{
						if(GameCanvas.subState == 1)
						{
							baseSpeed = 0;
							updateSprite(sprite, (byte)1);
							if(sprite.reserved-- < 0)
							{
								sprite.reserved = GameUtils.randomRange(0, 10);
								applyActorFlags(sprite, movePattern[patternIndex], 0, 0);
								// && binds tighter than ||, so the flipXFlag 0 clause turns the
								// sprite on its own, whatever its actionIndex.
								if((sprite.actionIndex == 1 || sprite.actionIndex == 8) && sprite.flipXFlag == 1 && sprite.posX < ScrollingMap.cameraX + (ScrollingMap.viewWidth >> 1) || sprite.flipXFlag == 0 && sprite.posX > ScrollingMap.cameraX + (ScrollingMap.viewWidth >> 1))
									sprite.toggleFlip(1);
								// Advance through the move pattern, wrapping at its end
								byte nextIndex;
								if(patternIndex++ >= movePattern.length - 1)
									nextIndex = 0;
								else
									patternIndex = (byte)((nextIndex = patternIndex) + 1);
								patternIndex = nextIndex;
							}
						}
					}
					else
					if(sprite.spriteIndex == 80)
						updatePatrol(sprite);
					else
					if(sprite.spriteIndex == 90)
					{
						if(sprite.reserved-- < 0)
						{
							sprite.reserved = 50;
							applyActorFlags(sprite, 1, 0, 0);
						}
					}
					else
					if(sprite.spriteIndex == 45)
						updateSprite(sprite, (byte)1);
					else
						steerActor(sprite, bit);
			}
			if(GameUtils.hasFlag(bit, 2))
			{
				switch (sprite.spriteIndex)
				{
					case 36:
					case 86:
					case 87:
					case 98:
						sprite.velX = sprite.flipXFlag == 0 ? 4 : -4;
						break;
					case 85:
					case 37:
						sprite.velX = sprite.flipXFlag == 0 ? 2 : -2;
						break;
					case 84:
					case 82:
					case 38:
						sprite.velX = sprite.flipXFlag == 0 ? 2 : -2;
						break;
					case 39:
					case 99:
						sprite.velX = sprite.frameIndex == 0 || sprite.frameIndex == 1 || sprite.frameIndex == 5 || sprite.frameIndex == 6 ? sprite.flipXFlag == 0 ? 3 : -3 : 0;
					break;
					case 40:
					case 81:
					case 83:
						updateSprite(sprite, (byte)1);
						if(sprite.shortData[3] != 0)
						{
							sprite.velX = sprite.flipXFlag == 0 ? 3 : -3;
							switch (GameUtils.frameCounter % 42)
							{
								case 0:
								case 1:
								case 2:
								case 3:
								case 4:
								case 5:
								case 6:
								case 7:
								case 8:
								case 9:
								case 10:
								case 11:
								case 12:
								case 13:
								case 14:
								case 15:
								case 16:
								case 17:
									sprite.velY = -2;
							 		break;
								default:
									sprite.velY = 0;
								 	break;
								case 24:
								case 25:
								case 26:
								case 27:
								case 28:
								case 29:
								case 30:
								case 31:
								case 32:
								case 33:
								case 34:
								case 35:
								case 36:
								case 37:
								case 38:
								case 39:
								case 40:
								case 41:
									sprite.velY = 2;
									break;
							}
							sprite.advance();
							if(sprite.posX > ScrollingMap.cameraX + ScrollingMap.viewWidth && sprite.flipXFlag == 0 || sprite.posX < ScrollingMap.cameraX && sprite.flipXFlag == 1)
								sprite.toggleFlip(1);
						}
						break;
					case 41:
					case 100:
						updateSprite(sprite, (byte)1);
						if(sprite.shortData[3] != 0)
						{
							int phase = 1;
							int step = 1;
							int tempX = 1;
							int tempY = 1;
							if(sprite.reserved++ % 30 == 0)
							{
								sprite.shortData[1] = GameUtils.randomRange(0, 1) == 0 ? (short)0 : 1;
								sprite.shortData[2] = (short)GameUtils.randomRange(0, 1);
							}
							if(sprite.shortData[2] == 0)
								approachWithin(player, sprite, sprite.shortData[1] == 0 ? 20 : -20, 0, 1, 1);
							else
								approachWithin(player, sprite, sprite.shortData[1] == 0 ? 20 : -20, 0, 1, 1);
							faceTarget(sprite);
							sprite.advance();
							if(player != null && sprite.flipXFlag != player.flipXFlag)
								applyActorFlags(sprite, 0, 0, 0);
						}
						break;
					case 42:
						sprite.velX = 0;
						sprite.velY = 12;
						sprite.advance();
						if(++sprite.reserved >= sprite.shortData[3])
						{
							sprite.reserved = 0;
							applyActorFlags(sprite, 8, 0, 0);
						}
						break;
					case 44:
						sprite.velX = 0;
						sprite.velY = 9;
						world.resolveCollisions(sprite);
						if(sprite.frameIndex == sprite.frames.length - 1)
						{
							applyActorFlags(sprite, 6, 0, 0);
						}
						break;
					case 46:
						if(sprite.frameIndex == sprite.frames.length - 2)
							sprite.velX = sprite.flipXFlag == 0 ? 4 : -4;
						else
							sprite.velX = 0;
						sprite.advance();
						faceTarget(sprite);
						break;
					case 90:
						if(!paused2)
						{
							sprite.velX = sprite.flipXFlag == 0 ? 3 : -3;
							if(charging)
							{
								sprite.velY += 3;
								if(sprite.posY > ScrollingMap.cameraY + ScrollingMap.viewHeight - 48)
								{
									charging = false;
									sprite.velY = 0;
									sprite.setPosition(sprite.posX, ScrollingMap.cameraY + ScrollingMap.viewHeight - 48);
									applyActorFlags(sprite, 11, 0, 0);
									sprite.reserved = 15;
								}
							}
							else
							{
								if(sprite.posY < ScrollingMap.cameraY - 45)
									sprite.velY = 4;
								else
									if(sprite.posY > ScrollingMap.cameraY + 190)
									{
										if(sprite.velY >= 0)
											sprite.velY = -4;
									}
									else
										switch (GameUtils.frameCounter % 42)
										{
											case 0:
											case 1:
											case 2:
											case 3:
											case 4:
											case 5:
											case 6:
											case 7:
											case 8:
											case 9:
											case 10:
											case 11:
											case 12:
											case 13:
											case 14:
											case 15:
											case 16:
											case 17:
												sprite.velY = -3;
							 					break;
											default:
												sprite.velY = 0;
											 	break;
											case 24:
											case 25:
											case 26:
											case 27:
											case 28:
											case 29:
											case 30:
											case 31:
											case 32:
											case 33:
											case 34:
											case 35:
											case 36:
											case 37:
											case 38:
											case 39:
											case 40:
											case 41:
												sprite.velY = 3;
												break;
										}
							}
							if(sprite.posX < ScrollingMap.cameraX + 40)
								sprite.flipXFlag = 0;
							else
								if(sprite.posX > ScrollingMap.cameraX + ScrollingMap.viewWidth - 40)
									sprite.flipXFlag = 1;
							if(!charging && sprite.data[6] <= 0 && sprite.reserved-- < 0)
							{
								sprite.reserved = GameUtils.randomRange(80, 120);
								if(attackPower++ > 2)
								{
									charging = true;
									attackPower = 0;
								}
								else
									if(sprite.reserved < 100)
									{
										if(Math.abs(ScrollingMap.cameraX + ScrollingMap.viewWidth / 2 - sprite.posX) <= 30)
											applyActorFlags(sprite, 10, 0, 0);
										else
											applyActorFlags(sprite, 9, 0, 0);
									}
									else
									{
										applyActorFlags(sprite, 8, 0, 0);
										defense = getHorizontalOffset(sprite);
										sprite.velY = 0;
									}
							}
							sprite.advance();
						}
						break;
				}
				if(sprite.spriteIndex == 46)
					updateGuard(sprite);
				else
					if(sprite.spriteIndex == 47)
					{
						updateSprite(sprite, (byte)1);
						if(sprite.frameIndex >= 3 && sprite.frameIndex <= 14)
							sprite.velX = sprite.flipXFlag == 0 ? 12 : -12;
						else
						{
							sprite.velX = 0;
							sprite.reserved = 10;
						}
						if(sprite.frameIndex == 13 && sprite.posX >= ScrollingMap.cameraX && sprite.posX <= ScrollingMap.cameraX + ScrollingMap.viewWidth)
							playSound((byte)4, (byte)6);
					}
					else
					if(sprite.spriteIndex == 80)
						updatePatrol(sprite);
					else
						steerActor(sprite, bit);
			}
			if(sprite.spriteIndex != 45 && GameUtils.hasFlag(bit, 4))
			{
					if(sprite.data[4] >= 1)
					{
						sprite.data[4]--;
						sprite.setPosition(sprite.posX + (direction = -direction), sprite.posY);
					}
					if(sprite.frameIndex == 2)
						sprite.velX = 0;
					if(sprite.data[2] == 0)
					{
						spawnLinked(22, 0, sprite.posX + sprite.getLeft(2), sprite.posY + sprite.getTop(2), sprite.flipXFlag, (byte)3, 0, 0, sprite);
						sprite.data[2] = 1;
						sprite.data[5] = 0;
					}
					if(sprite.data[5] >= 55)
					{
						sprite.data[5] = 0;
						sprite.data[2] = 0;
						if(sprite.child != null)
						{
							if(sprite.child.spriteIndex == 22)
								spriteGroups.remove(sprite.child);
							applyActorFlags(sprite, 1, 0, 0);
						}
					}
					else
						sprite.data[5]++;
			}
			if(GameUtils.hasFlag(bit, 8) && sprite.data[2] == 0)
			{
				spawnLinked(23, 0, sprite.posX, sprite.posY, sprite.flipXFlag, (byte)3, 0, 0, sprite);
				sprite.data[2] = 1;
			}
			if(GameUtils.hasFlag(bit, 16) && sprite.spriteIndex == 44 && sprite.reserved-- < 0)
			{
				sprite.reserved = -1;
				applyActorFlags(sprite, 6, 0, 0);
			}
			if(GameUtils.hasFlag(bit, 32))
			{
				if(sprite.frameIndex > 1)
					sprite.velX = sprite.flipXFlag == 0 ? 15 : -15;
				if(sprite.spriteIndex == 44)
				{
					if(sprite.reserved-- < 0)
					{
						sprite.reserved = -1;
						applyActorFlags(sprite, 6, 0, 0);
					}
				}
				else
					if(sprite.frameIndex == 1)
						sprite.velY = -11;
				handleCollision(sprite, 1, 5, 1, false, (byte)5, (short)0);
			}
			if(GameUtils.hasFlag(bit, 64))
			{
				if(sprite.spriteIndex == 44)
					updateSprite(sprite, (byte)0);
				if(sprite.spriteIndex == 46 || sprite.spriteIndex == 47 || sprite.spriteIndex == 80 || sprite.spriteIndex == 90)
				{
					sprite.velX = 0;
					sprite.velY = 0;
				}
				if(sprite.frameIndex == sprite.frames.length - 1)
				{
					if(sprite.spriteIndex == 46 || sprite.spriteIndex == 47 || sprite.spriteIndex == 80 || sprite.spriteIndex == 90)
					{
						spawnLinked(24, 1, sprite.posX, sprite.posY, 0, (byte)4, 0, 0, null);
						spawnLinked(24, 2, sprite.posX, sprite.posY - 40, 0, (byte)4, 0, 0, null);
					}
					if(sprite.spriteIndex == 46)
					{
						setPhase(48);
						anchor = null;
						bossSprite = null;
					}
					if(sprite.spriteIndex == 47)
					{
						setPhase(49);
						anchor = null;
						bossSprite = null;
					}
					if(sprite.spriteIndex == 80)
					{
						paused2 = true;
						setPhase(35);
						anchor = null;
						bossSprite = null;
					}
					else
					if(sprite.spriteIndex == 90)
					{
						paused2 = true;
						setPhase(50);
						anchor = null;
						bossSprite = null;
					}
					SpriteGroups.removeAt(5, groupIndex);
				}
			}
			if(GameUtils.hasFlag(bit, 128))
			{
				if(sprite.spriteIndex != 46 && sprite.spriteIndex != 47 && sprite.spriteIndex != 80)
					sprite.velY = -20;
				else
				{
					sprite.velX = 0;
					sprite.velY = 0;
				}
				if(sprite.spriteIndex == 80)
					updatePatrol(sprite);
				if(sprite.child != null)
					SpriteGroups.unlink(sprite);
			}
			if(GameUtils.hasFlag(bit, 256))
			{
				switch (sprite.spriteIndex)
				{
					case 36:
					case 86:
						updateSprite(sprite, (byte)2);
						break;
					case 87:
							if(sprite.frameIndex == sprite.frames.length - 1)
							{
								boolean flipped = sprite.flipXFlag == 1;
								spawnActorSimple(89, sprite.posX + (sprite.flipXFlag == 1 ? -40 : 40), sprite.posY - 19, flipped ? 0 : 1, 12, 0);
							}
						break;
					case 37:
						if(sprite.frameIndex == 3)
							spawnActorSimple(48, sprite.posX + (sprite.flipXFlag == 0 ? 25 : -25), sprite.posY - 5, sprite.flipXFlag, 0, 0);
						break;
					case 85:
						if(sprite.frameIndex == 3)
							spawnActorSimple(48, sprite.posX + (sprite.flipXFlag == 0 ? 30 : -30), sprite.posY - 14, sprite.flipXFlag, 0, 0);
						break;
					case 84:
					case 82:
					case 38:
						sprite.velX = sprite.flipXFlag == 0 ? 3 : -3;
						if(player == null || Math.abs(sprite.posY - player.posY) < 20)
						{
							handleCollision(sprite, 1, 0, 1, true, (byte)0, (short)0);
							updateSprite(sprite, (byte)2);
						}
						else
							applyActorFlags(sprite, 1, 0, 0);
						break;
					case 39:
					case 99:
						updateSprite(sprite, (byte)3);
						if(sprite.frameIndex == 2 && sprite.posX >= ScrollingMap.cameraX && sprite.posX <= ScrollingMap.cameraX + ScrollingMap.viewWidth)
							playSound((byte)8, (byte)8);
						break;
					default:
						break;
					case 42:
						sprite.velX = 0;
						sprite.velY = -1;
						sprite.advance();
						updateSprite(sprite, (byte)1);
						if(sprite.posY <= sprite.intData[0])
							applyActorFlags(sprite, 0, 0, 0);
						break;
					case 46:
						if(sprite.frameIndex == 6 || sprite.frameIndex == sprite.frames.length - 2)
						{
							if(sprite.posX >= ScrollingMap.cameraX && sprite.posX <= ScrollingMap.cameraX + ScrollingMap.viewWidth)
								playSound((byte)8, (byte)8);
							if(sprite.frameIndex == sprite.frames.length - 2)
							{
								if(brickHits++ >= 2)
								{
									brickHits = 0;
									dropCount = 4;
									initialized = true;
								}
								else
								{
									dropCount = 2;
									initialized = false;
								}
							}
						}
						break;
					case 47:
						if(sprite.frameIndex == 4)
							spawnActorSimple(52, sprite.posX + sprite.getLeft(2) + sprite.getSpanX(2), sprite.posY, sprite.flipXFlag, 12, 0);
						updateSprite(sprite, (byte)1);
						break;
					case 80:
						if(sprite.frameIndex == sprite.frames.length - 3)
						{
							spawnActorSimple(88, sprite.posX - -8 + 55, sprite.posY - 115 + 115, 0, 12, 0);
							exploded = false;
						}
						else
							if(sprite.frameIndex == sprite.frames.length - 2)
								offsetX += 12;
							else
							if(sprite.frameIndex == sprite.frames.length - 1)
							{
								offsetX = 0;
								exploded = true;
							}
						break;
					case 90:
						updateSprite(sprite, (byte)0);
						if(sprite.frameIndex == sprite.frames.length - 5)
							defense = getHorizontalOffset(sprite);
						else
							if(sprite.frameIndex > sprite.frames.length - 5)
							{
								sprite.velX = defense;
								sprite.velY += 6;
							}
						if(sprite.posY < ScrollingMap.cameraY + ScrollingMap.viewHeight - 8)
						{
							if(sprite.posY + sprite.velY > ScrollingMap.cameraY + ScrollingMap.viewHeight - 8)
								sprite.velY -= sprite.posY + sprite.velY - (ScrollingMap.cameraY + ScrollingMap.viewHeight - 8);
							sprite.advance();
						}
						else
						{
							sprite.velY = -24;
							applyActorFlags(sprite, 1, 0, 0);
						}
						break;
					case 98:
						if(sprite.frameIndex == 1)
							spawnActorSimple(101, sprite.posX + (sprite.flipXFlag == 1 ? -40 : 40), sprite.posY - 19, sprite.flipXFlag == 1 ? 0 : 1, 12, 0);
						break;
				}
			}
			if(GameUtils.hasFlag(bit, 512))
			{
				if(sprite.spriteIndex == 46 && sprite.frameIndex == sprite.frames.length - 2)
					spawnActorSimple(49, sprite.posX + sprite.getLeft(2), sprite.posY + sprite.getTop(2), sprite.flipXFlag, 5, 5);
				if(sprite.spriteIndex == 47)
				{
					if(attackCooldown < 2 && sprite.frameIndex == 4)
					{
						if(GameUtils.randomRange(0, 5) == 0)
							spawnActorSimple(52, sprite.posX + sprite.getLeft(2) + sprite.getSpanX(2), sprite.posY, sprite.flipXFlag, 12, 0);
						else
							addBabySprite(45, sprite.posX + sprite.getLeft(2) + sprite.getSpanX(2), sprite.posY, sprite.flipXFlag, (byte)2, (byte)1);
					}
					else
						if(sprite.frameIndex == 4)
							spawnActorSimple(52, sprite.posX + sprite.getLeft(2) + sprite.getSpanX(2), sprite.posY, sprite.flipXFlag, 12, 0);
					updateSprite(sprite, (byte)1);
				}
				if(sprite.spriteIndex == 80)
					updateSprite(sprite, (byte)1);
				if(sprite.spriteIndex == 90 && sprite.frameIndex == 1)
				{
					spawnActorSimple(91, ScrollingMap.cameraX, ScrollingMap.cameraY + ScrollingMap.viewHeight - 48, 1, 0, 0); // left
					spawnActorSimple(91, ScrollingMap.cameraX + ScrollingMap.viewWidth, ScrollingMap.cameraY + ScrollingMap.viewHeight - 48, 0, 0, 0); // right
				}
			}
			if(GameUtils.hasFlag(bit, 1024))
			{
				if(sprite.spriteIndex == 47)
				{
					updateSprite(sprite, (byte)1);
					if(player != null && sprite.frameIndex > 4 && sprite.frameIndex < sprite.frames.length - 2)
						if(sprite.flipXFlag == 0 && sprite.posX < player.posX)
							baseSpeed = -4;
						else
							if(sprite.flipXFlag == 1 && sprite.posX >= player.posX)
								baseSpeed = 4;
							else
								baseSpeed = 0;
				}
				else
					if(sprite.spriteIndex == 90 && sprite.frameIndex == sprite.frames.length - 5)
					{
						spawnActorSimple(92, ScrollingMap.cameraX + 15, ScrollingMap.cameraY + ScrollingMap.viewHeight - 175, 1, 0, 0);
						spawnActorSimple(92, ScrollingMap.cameraX + (ScrollingMap.viewWidth >> 1), ScrollingMap.cameraY + ScrollingMap.viewHeight - 175, 1, 0, 0);
						spawnActorSimple(92, ScrollingMap.cameraX + ScrollingMap.viewWidth - 10, ScrollingMap.cameraY + ScrollingMap.viewHeight - 175, 1, 0, 0);
					}
			}
			if(GameUtils.hasFlag(bit, 2048))
			{
				sprite.velX = 0;
				sprite.velY = 0;
			}
			if(sprite.posY >= world.pixelHeight + 100 || (sprite.posX >= ScrollingMap.cameraX + ScrollingMap.viewWidth + 50 || sprite.posX <= ScrollingMap.cameraX - 50) && sprite.data[3] == 1 && sprite.actionIndex == 7)
			{
				if(sprite.child != null)
					SpriteGroups.unlink(sprite);
				if(sprite.spriteIndex == 45)
					attackCooldown--;
				SpriteGroups.removeAt(5, groupIndex);
			}
			if(sprite.spriteIndex != 46 && sprite.spriteIndex != 80 && sprite.spriteIndex != 90 && (sprite.actionIndex == 5 || sprite.actionIndex == 7))
			{
				sprite.velY += 3;
				sprite.advance();
			}
			else
				if(sprite.spriteIndex != 40 && sprite.spriteIndex != 81 && sprite.spriteIndex != 41 && sprite.spriteIndex != 100 && sprite.spriteIndex != 42 && sprite.spriteIndex != 44 && sprite.spriteIndex != 83 && sprite.spriteIndex != 90)
				{
					sprite.velY += 3;
					world.resolveCollisions(sprite);
				}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	private static boolean approachWithin(AnimatedSprite target, AnimatedSprite up, int offset, int clamp, int maxXStep, int maxYStep)
	{
		int dx = target.posX - up.posX + offset;
		int dy = target.posY - up.posY;
		if(Math.abs(dx) > maxXStep)
			up.velX = dx > 0 ? maxXStep : -maxXStep;
		if(Math.abs(dy) > maxYStep)
			up.velY = dy > 0 ? maxYStep : -maxYStep;
		if(Math.abs(dx) <= maxXStep && Math.abs(dy) <= maxYStep)
			return true;
		else
			return false;
	}

    private void steerActor(AnimatedSprite sprite, int flags) {

        if (--sprite.data[1] >= 0)
            handleCollision(sprite, 1, 0, 1, true, (byte) 0, (short) 0);
        else {

            sprite.data[1] = (byte) GameUtils.randomRange( 10, 15);

            byte charge = (byte) GameUtils.randomRange(0, 1);
        
            switch (sprite.spriteIndex) {

                case 36:
                case 86: {
                  
                    if (player != null 
                        && Math.abs(player.posX - sprite.posX) <= 75 
                        && Math.abs(player.posY - sprite.posY) <= 30
                        && GameCanvas.subState == 1) {
                        
                        if (Math.abs(player.posX - sprite.posX) <= 30)
                            applyActorFlags(sprite, 8, 0, 0);

                        else 
                            applyActorFlags(sprite, GameUtils.randomRange(0, 2) <= 1 ? 8 : 0, 0, 0);

                    }

                    if (charge == 0 && (flags & 0x102) == 0)
                        applyActorFlags(sprite, 1, 0, 0);

                } break;

                case 37:
                case 85: {
                    
                    if (charge == 0 && player != null && Math.abs(player.posY - sprite.posY) <= 20) {

                        if (GameCanvas.subState == 1)
                            applyActorFlags(sprite, 8, 0, 0);
                        
                    } else
                        applyActorFlags(sprite, GameUtils.randomRange(0, 1), 0, 0);

                } break;

                case 39:
                case 99:

                    if (charge == 0 && player != null && Math.abs(player.posY - sprite.posY) <= 50) {

                        if (GameCanvas.subState == 1) { 
                            faceTarget(sprite);
                            applyActorFlags(sprite, 8, 0, 0);
                        }
                     }
                    break;

                case 87:
                case 98:
                    if (player != null 
                            && Math.abs(player.posX - sprite.posX) <= 180 
                            && Math.abs(player.posY - sprite.posY) <= 30
                            && GameCanvas.subState == 1) {

                        faceTarget(sprite);

                        applyActorFlags(sprite, GameUtils.randomRange(0, 2) <= 1 ? 8 : 0, 0, 0);

                    }
               
                    break;

                default:
                    break;
                
            } // end switch

        }

        if ((sprite.spriteIndex == 38 || sprite.spriteIndex == 82 || sprite.spriteIndex == 84)
                    && player != null
                    && Math.abs(player.posX - sprite.posX) <= 50 
                    && Math.abs(sprite.posY - player.posY) < 20
                    && GameCanvas.subState == 1
                    && sprite.actionIndex != 8) {

                    applyActorFlags(sprite, 8, 0, 0);

        }

        if (sprite.spriteIndex == 41 || sprite.spriteIndex == 100) {

            if (player != null 
                    && (((sprite.posX < player.posX 
                    && ((sprite.flipXFlag == 0 && player.flipXFlag == 0) || (sprite.flipXFlag == 1 && player.flipXFlag == 0))) 
                    || (sprite.posX >= player.posX 
                    && ((sprite.flipXFlag == 1 && player.flipXFlag == 1) || (sprite.flipXFlag == 0 && player.flipXFlag == 1))))
                    && sprite.actionIndex != 1))
                applyActorFlags(sprite, 1, 0, 0);

            updateSprite(sprite, (byte) 1);

            return;

        }

        if (sprite.spriteIndex == 42) {
            updateSprite(sprite, (byte) 1);

            return;
        }

    } /* end control() */

    private final void updateGuard(AnimatedSprite sprite) {

        if (mode != 0 && GameCanvas.subState == 1) {

            if (GameCanvas.subState == 1 && sprite.reserved-- < 0) {
    
                faceTarget(sprite);

                // attack
                if (Math.abs(sprite.posY - player.posY) <= 25) {

                    if (Math.abs(sprite.posX - player.posX) <= 25)
                        applyActorFlags(sprite, GameUtils.randomRange(0,3) <= 2 ? 8 : 10, 0, 0);
                    
                    else 
                        applyActorFlags(sprite, 9, 0, 0);

                } else if (sprite.actionIndex != 8)
                    applyActorFlags(sprite, GameUtils.randomRange(0, 4) <= 3 ? 8 : 10, 0, 0);

                sprite.reserved = 40;
            }

            return;
        }

        if (sprite.frameIndex == sprite.frames.length - 2) {
            applyActorFlags(sprite, 0, 0, 0);
        }
    }
    
    private final void updatePatrol(AnimatedSprite sprite) {

        if (GameCanvas.subState != 1 || paused2)
            return;

        updateSprite(sprite, (byte) 1);

        if (sprite.reserved-- < 0) {

            sprite.reserved = GameUtils.randomRange( 0, 10);

            if (sprite.reserved < 3)
                keyState = 0;

            if (sprite.actionIndex != 7 && sprite.actionIndex != 6) 
                applyActorFlags(sprite, keyBuffer[keyState], 0, 0);

        }

        if (sprite.actionIndex == 0
             || sprite.actionIndex == 1
             || sprite.frameIndex == sprite.frames.length - 1) {

            if (player.actionIndex == 0
               || player.actionIndex == 1
               || player.velY != 0) {               

                        if (player.posY > anchor.posY - 35) {
                            keyState = 1;

                            return;
                        }

                        if (player.posY <= anchor.posY - 35
                             && player.posX >= anchor.posX - 68) {

                            keyState = 2;

                            return;
                        }

            }

        } else if (sprite.actionIndex == 7) {

            if (sprite.frameIndex == sprite.frames.length - 1)
                keyState = 1;

        } else if ((sprite.actionIndex == 8 || sprite.actionIndex == 9)
                && sprite.frameIndex == sprite.frames.length - 1)
            keyState = 0;
        
        return;
    }

    private int getHorizontalOffset(AnimatedSprite sprite) {
        int targetXOffset = 0;

        if (sprite.posX > player.posX) {
            // player is to the left of sprite
             targetXOffset = -(sprite.posX - player.posX) / 10;

        } else if (sprite.posX < player.posX) {
            // player is to the right of sprite
             targetXOffset = (player.posX - sprite.posX) / 10;
        }

        return targetXOffset;
    }

    private final void faceTarget(AnimatedSprite sprite) {
        if (player != null 
                && ((sprite.posX >= player.posX 
                && sprite.flipXFlag == 0) 
                || (sprite.posX < player.posX 
                && sprite.flipXFlag == 1)))
            
                sprite.toggleFlip(1);
        
    }

    // -----------------------------------------------------

    private final void spawnActor(int enemyID, int x, int y, int mirror, int speed, int status, int id) {

        AnimatedSprite sprite;

        
        sprite = AnimatedSprite.create(enemyID, x, y, (byte) 4);

        if (mirror == 1)
            sprite.toggleFlip(1);

         sprite.data = new byte[1];
        sprite.velX = sprite.flipXFlag == 0 ? speed : -speed;
        sprite.velY = status;

        
        if (sprite.spriteIndex == 50) {

            sprite.setAction(0, GameUtils.randomRange(0, 2));
            
            sprite.reserved = 30;

            sprite.data[0] = (byte) id;
        }

        SpriteGroups.add(6, sprite);

    }

    // -----------------------------------------------------

    private final void spawnActorSimple(int enemyID, int x, int y, int mirror, int speed, int status) {
        spawnActor(enemyID, x, y, mirror, speed, status, 0);
    }

    // -----------------------------------------------------

    private final void spawnLinked(int enemyID, int actionID, int x, int y, int mirror, byte group, int speed,
            int status, AnimatedSprite parent) {

        try {
            AnimatedSprite sprite = AnimatedSprite.create(enemyID, x, y, group);

            if (mirror == 1)
                sprite.toggleFlip(1);

            sprite.setAction(actionID, 0);
            sprite.setPosition(x, y);

            sprite.velX = speed;
            sprite.velY = status;

            if (enemyID == 22 || enemyID == 23) {
                SpriteGroups.link(sprite, parent); 
            }
            if (enemyID == 25) {
                // The type-71 case in updateBehavior acts on portrait, so a 25 must be spawned
                // before that case fires.
                portrait = sprite;
            }

            SpriteGroups.add(9, sprite);

            if (enemyID == 27) {
                if (cacheEnabled) {
                    bossActor = sprite;
                    return;
                }
                bossActor = null;
                spriteGroups.removeFrom(9, sprite);
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // -----------------------------------------------------

    private final void spawnDefault(int enemyID, int actionID, int x, int y, int mirror, byte group,
            int speed,
            int status) {
        spawnLinked(enemyID, actionID, x, y, mirror, group, 0, 0, null);
    }

    // -----------------------------------------------------

    private final void spawnFlagged(int enemyID, int x, int y, int mirror, boolean flag) {
        try {
            AnimatedSprite sprite; 
            sprite = AnimatedSprite.create(enemyID, x, y, (byte) 2);

            if (mirror == 1)
                sprite.toggleFlip(1);
            
            sprite.data = new byte[2];
            sprite.data[1] = flag ? (byte) 1 : 0;
            
            SpriteGroups.add(2, sprite);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // -----------------------------------------------------

    private final void spawnUnflagged(int enemyID, int x, int y, int mirror) {
        spawnFlagged(enemyID, x, y, mirror, false);
    }

    // -----------------------------------------------------

    private final void spawnEffect(int enemyID, int x, int y, int actionID, int mirror,
            byte group) {
        AnimatedSprite sprite;

        sprite = AnimatedSprite.create(enemyID, x, y, group);

        if (mirror == 1)
            sprite.toggleFlip(1);

        sprite.velX = 0;
        sprite.velY = 0;
        sprite.setAction(0, 0);
        sprite.data = new byte[1];
        sprite.intData = new int[2];

        // remember the spawn point
        if (enemyID == 63) {
            sprite.intData[0] = x;
            sprite.intData[1] = y;
        }

        if (enemyID == 66)
            applyActorFlags(sprite, 2, 0, 0);

        if (enemyID == 70)
            applyActorFlags(sprite, 0, 0, 0);

        SpriteGroups.add(10, sprite);

    }

    // -----------------------------------------------------

    private final void updateFighter(AnimatedSprite sprite, int i) {

        updateInView(sprite, 60);

        // skip while outside the view margin
        if (sprite.posX <= ScrollingMap.cameraX - 60 
                || sprite.posX >= ScrollingMap.cameraX + ScrollingMap.viewWidth + 60
                || sprite.posY < ScrollingMap.cameraY - 60 
                || sprite.posY > ScrollingMap.cameraY + ScrollingMap.viewHeight + 60) {
            return;
        }

        
        if (--sprite.data[0] > 0) return; // Still waiting, skip update

        sprite.data[0] = 0;

        updateActorState(sprite, 0, 0);
        
        // bit mask of the current action
        final int STATE = 1 << sprite.actionIndex;

        switch (sprite.spriteIndex) {

            case 63: {
                 updateSprite(sprite, (byte) 1);

                if (GameUtils.hasFlag(STATE, 4)) {

                    sprite.velY = 8;

                    world.resolveCollisions(sprite);

                    if (sprite.velY == 0)
                        applyActorFlags(sprite, 3, 0, 0);

                }

                if (GameUtils.hasFlag(STATE, 8)
                        && (sprite.posY >= ScrollingMap.cameraY + ScrollingMap.viewHeight + 30
                        || sprite.frameIndex == sprite.frames.length - 1)) {

                    spawnEffect(63, sprite.intData[0], sprite.intData[1], 0, 0, (byte) 4);

                    SpriteGroups.removeAt(10, i);

                    return;

                }

            } break;

            case 64:
            case 72: {

                updateSprite(sprite, (byte) 1);

            } return;

            case 65: {

                if (GameUtils.hasFlag(STATE, 1) 
                        && Math.abs(sprite.posX - player.posX) <= 50
                        && Math.abs(sprite.posY - player.posY) <= 20)

                        applyActorFlags(sprite, 1, 0, 0);
                

                if (GameUtils.hasFlag(STATE, 2))
                    updateSprite(sprite, (byte) 1);
                

            }
             return;

            case 66: {

                if (GameUtils.hasFlag(STATE, 2))
                    updateSprite(sprite, (byte) 1);

                if (GameUtils.hasFlag(STATE, 4)
                        && Math.abs(sprite.posX - player.posX) <= 50
                        && Math.abs(sprite.posY - player.posY) <= 20) { 

                        applyActorFlags(sprite, 0, 0, 0);

                        return;
                }

            } break;

            case 67: {

                updateSprite(sprite, (byte) 1);

            } return;

            case 69: {

                updateSprite(sprite, (byte) 1);

            }

            break;

            case 68: {

                if (sprite.actionIndex == 1) {

                    world.updateHangingOn(player, sprite);

                }

                updateSprite(sprite, (byte) 1);

            }
            return;

            case 70: {

                if (GameUtils.hasFlag(STATE, 1)) {

                    world.updateHangingOn(player, sprite);

                    updateSprite(sprite, (byte) 0);

                    return;

                } else if (GameUtils.hasFlag(STATE, 2)
                        && sprite.frameIndex == sprite.frames.length - 1) {

                    SpriteGroups.removeAt(10, i);

                    return;

                }

            }
            break;

            default:
                break;
        } // end switch

      
    }

    // -----------------------------------------------------

    private final AnimatedSprite createActor(int enemyID, int x, int y, int actionID, int status, byte group,
            int type) {
        AnimatedSprite sprite;
        sprite = AnimatedSprite.create(enemyID, x, y, group);
        sprite.data = new byte[1];
        sprite.shortData = new short[1];
        sprite.intData = new int[2];

        if (enemyID == 75) {
            if (status == 10) {
                sprite.data[0] = 2;
            } else if (status == 9) {
                sprite.data[0] = 1;
            } else {
                sprite.data[0] = 0;
            }
             sprite.shortData[0] = (short) type;
            resetState(sprite, 0, 5);
        }
        
        if (enemyID == 76) {
            sprite.intData[0] = x;
            sprite.intData[1] = y;
            sprite.setOffset(70, 20);
        }
        
        if (enemyID == 77) {
            sprite.reserved = type;
            sprite.slot = 0;
        }
        
        if (enemyID == 74) {
            cameraX = type;
            sprite.reserved = type;
            sprite.slot = 0;
        }
        
        if (enemyID == 79) {
            sprite.intData[0] = x;
            sprite.intData[1] = y;
            sprite.setOffset(60, 20);
        
        }

        sprite.setAction(actionID, 0);

        SpriteGroups.add(11, sprite);

        return sprite;

    }

    // -----------------------------------------------------

    private final void updateBehavior(AnimatedSprite sprite, int i) {

        if (player == null || (player.spriteIndex == 3 && player.actionIndex == 23))
            return;

        updateInView(sprite, 60);

        world.updateStandingOn(player, sprite);

        int arrowIndex;

        for (arrowIndex = SpriteGroups.groups[5].length
                - 1; arrowIndex >= 0; arrowIndex--) {
            world.updateStandingOn(SpriteGroups.groups[5][arrowIndex], sprite);
        }

        switch (sprite.spriteIndex) {

            case 71: {

                // player.data needs at least two entries, and portrait must already be set.
                if (player.standing 
                        && SpriteGroups.collides(player, 1, sprite, 1)
                        && player.data[1] <= 0) {

                        applyActorFlags(portrait, 2, 0, 0);
                
                        takeDamage(player, (short) 1);
                }

            } break;

            case 73: {

                sprite.velY +=3;

                // carry the player along while standing on it
                if (player != null) {
                    if (player.velX != 0
                            && Math.abs(player.posY - sprite.posY) < 5) {

                        if ((player.flipXFlag == 0
                                && Math.abs(player.posX - (sprite.posX + sprite.getLeft(1)))
                                < 5)
                                || (player.flipXFlag == 1
                                && Math.abs(
                                        player.posX - (sprite.posX + (sprite.getSpanX(1) >> 1))) < 5))

                            sprite.velX = player.velX;
                    
                    } else  {
                        sprite.velX = 0;
                    }
                }

                world.resolveCollisions(sprite);

                if (sprite.posY >= ScrollingMap.cameraY + ScrollingMap.viewHeight + 100) {

                    sprite.setPosition(sprite.intData[0], sprite.intData[1]);
                }

                handleCollision(sprite, 2, 10, 1, true, (byte) 0, (short) 0);
                handleCollision(sprite, 2, 3, 1, true, (byte) 0, (short) 0);

            }

            return;

            case 74: {

                if (sprite.slot == 0) {

                    sprite.advanceLoop();

                    if (Math.abs(player.posY - sprite.posY) < 20
                            && Math.abs( player.posX - sprite.posX) < 50
                            && sprite.reserved-- < 8) {

                        sprite.slot = 1;

                        applyActorFlags(sprite, 1, 0, 0);

                        return;

                    }

                } else if (sprite.slot == 1) {
                    sprite.advanceLoop();
                    if (sprite.reserved-- < 0) {
                        sprite.slot = 2;
                        applyActorFlags(sprite, 2, 0, 0);                        
                        return;
                    }

                } else if (sprite.slot == 2) {

                    if (sprite.advanceOnce()) {
                        sprite.slot = 3;
                        sprite.animating = false;
                        sprite.visible = false;
                        return;
                    }

                }

                else if (sprite.slot == 3) {

                    if (sprite.reserved++ > 8) {
                        sprite.reserved = cameraX;
                        sprite.slot = 0;

                        applyActorFlags(sprite, 0, 0, 0);

                        sprite.animating = true;
                        sprite.visible = true;

                        return;
                    }
                }

            }
            break;

            case 75: {

                if (sprite.shortData[0] == 0)
                    return;

                int state = 1 << sprite.slot;

                sprite.advance();

                if (GameUtils.hasFlag(state, 1) && sprite.reserved-- < 0)
                    resetState(sprite, 1, sprite.shortData[0]);

                if (GameUtils.hasFlag(state, 2)) {

                    if (sprite.data[0] == 0)
                        sprite.velX = 3;

                    if (sprite.data[0] == 1)
                        sprite.velX = -3;

                    if (sprite.data[0] == 2)
                        sprite.velY = -3;

                    if (sprite.reserved-- < 0)
                        resetState(sprite, 2, 5);
                }

                if (GameUtils.hasFlag(state, 4) && sprite.reserved-- < 0)
                    resetState(sprite, 3, sprite.shortData[0]);

                if (GameUtils.hasFlag(state, 8)) {

                    if (sprite.data[0] == 0)
                        sprite.velX = -3;

                    if (sprite.data[0] == 1)
                        sprite.velX = 3;

                    if (sprite.data[0] == 2)
                        sprite.velY = 3;

                    if (sprite.reserved-- < 0) {
                        resetState(sprite, 0, 5);
                        return;
                    }
                }

            } break;

            case 76: {

                sprite.advanceLoop();

                if (sprite.slot == 0 && Math.abs(player.posY - sprite.posY) <= 15) {
                    sprite.slot = 1;
                    sprite.setAction(1, 0);
                }

                if (sprite.slot == 1) {

                    sprite.velX = 5;

                    world.resolveCollisions(sprite);

                    if (sprite.posX >= ScrollingMap.cameraX + ScrollingMap.viewWidth + 150)
                        sprite.slot = 2;

                    // stopped by an obstacle
                    if (sprite.actionIndex != 0 && sprite.velX == 0) {

                        sprite.setAction(0, 0);

                        playSound((byte) 8, (byte) 8);

                        if (player.spriteIndex == 3) {
                            if (player.flipXFlag != 0)
                                player.toggleFlip(1);

                            applyActorFlags(player, 5, 0, -1);
                        }
                    }
                }

                if (sprite.slot == 2) {
                    sprite.velX = 0;
                    sprite.setAction(0, 0);
                    sprite.setPosition(sprite.intData[0], sprite.intData[1]);
                    sprite.slot = 0;
                    return;
                }

            } break;

            case 77: {

            if (sprite.slot == 0 
                && Math.abs(player.posY - sprite.posY) < 20
                && Math.abs(player.posX - sprite.posX) < 50)  
            
                    sprite.slot = 1;

            if (sprite.slot == 1) {

                // shake before falling
                if (sprite.reserved < 5)
                    sprite.setPosition( (sprite.posX 
                    + (((frameTick % 2) == 0) ? 4 : -4)), sprite.posY);
                

                if (sprite.reserved-- < 0)
                    sprite.slot = 2;

            }

            if (sprite.slot == 2) { // fall

                sprite.velY += 4;
                sprite.advance();

                if (sprite.posY >= ScrollingMap.cameraY + ScrollingMap.viewHeight+ 100) {
                    SpriteGroups.removeAt(11, i);
                    return;
                }
            }

            } break;

            case 78: {

                if (sprite.actionIndex == 0) {

                    if (player.velY > 0
                            && Math.abs(player.posY - sprite.posY) <= 40
                            && Math.abs(player.posX - sprite.posX) <= 15) {

                        player.setPosition(sprite.posX, sprite.posY - 20);
                        sprite.setAction(1, 0);

                    }

                }

                if (sprite.actionIndex == 1)
                    sprite.setAction(2, 0);
                

                if (sprite.actionIndex == 2) {

                    bonusX = 0;
                    bonusY = 0;

                    if (sprite.frameIndex == 1) {

                        cameraY = -10;

                        if (player.spriteIndex == 3) {
                            if (player.child != null)
                                applyActorFlags(player, 17, 0, -1);

                            else
                                applyActorFlags(player, 20, 0, -1);
                            

                        } else if (player.spriteIndex == 4 || player.spriteIndex == 5
                                || player.spriteIndex == 6) {
                            applyActorFlags(player, 2, 0, -1);
                        }

                    } else
                        cameraY = 0;
                    

                    if (sprite.advanceOnce()) {
                        sprite.setAction(0, 0);
                        return;
                    }
                    
                }

            }

            break;

            case 79: {

                if (sprite.actionIndex == 0) {

                    sprite.velX = 0;

                    if (player != null) {

                        if (player.spriteIndex == 5
                                && Math.abs(player.posY- sprite.posY) <= 20
                                && player.actionIndex == 5) {

                                dropTimer = 10;

                                sprite.setAction(1, 0);

                                if (player.flipXFlag == sprite.flipXFlag)
                                    sprite.toggleFlip(1);
                                
                        }

                        if (sprite.posX <= ScrollingMap.cameraX - 50 || sprite.posX >= ScrollingMap.cameraX + ScrollingMap.viewWidth + 50) // out of bound 
                            sprite.setAction(2, 0);

                    }

                }

                if (sprite.actionIndex == 1) {

                    sprite.advanceLoop();

                    world.resolveCollisions(sprite);

                    sprite.velX = player.flipXFlag == 0 ? -dropTimer-- : dropTimer--;

                    if (dropTimer < 0)
                        sprite.setAction(0, 0);

                }

                if (sprite.actionIndex == 2) {

                    sprite.setPosition(sprite.intData[0], sprite.intData[1]);

                    sprite.setAction(0, 0);

                    return;

                }

            }

             break;

            default:
                break;
            
        } // end switch

        
    }

    private static void resetState(AnimatedSprite sprite, int slot, int reserved) {
          sprite.slot = slot;
          sprite.reserved = reserved;
          sprite.velX = 0;
          sprite.velY = 0;
    }

    // -----------------------------------------------------

    private final int updateFlags(AnimatedSprite sprite, boolean flag) {

        // Stores the position, and in facingBits the facing bits: 2 for flip 0 and 4 for flip 1.
        // moveCursor pans from there.
        deathFlag = true;

        lastSpriteX = sprite.posX;
        lastSpriteY = sprite.posY;

        facingBits = 0;

        if (sprite.flipXFlag == 0) {
            facingBits |= 2;
        }

        if (sprite.flipXFlag == 1) {
            facingBits |= 4;
        }

        if (flag) spriteGroups.removeFrom(7, sprite);
        
        return facingBits;
    }

    // -----------------------------------------------------

    private final void moveCursor() {

        if (!cursorActive) {

            if (GameUtils.hasFlag(facingBits, 2)) { // right

                world.followTarget(lastSpriteX += 8, lastSpriteY, 25, 25);

                if (lastSpriteX >= player.posX && GameUtils.hasFlag(hitFlags, 4)) {
                    deathFlag = false;
                    GameCanvas.setNextSub(1);
                }
            }

            if (GameUtils.hasFlag(facingBits, 4)) { // left

                world.followTarget(lastSpriteX -= 8, lastSpriteY, 25, 25);

                if (lastSpriteX <= player.posX && GameUtils.hasFlag(hitFlags, 2)) {
                    deathFlag = false;
                    GameCanvas.setNextSub(1);
                }
            }

        } else {

            if (coinCount == 0 && comboCount == 0) { 
                world.followTarget(playerX, playerY, 10, 10);
                if (ScrollingMap.cameraX <= playerX 
                        && ScrollingMap.cameraX + ScrollingMap.viewWidth > playerX 
                        && ScrollingMap.cameraY <= playerY 
                        && ScrollingMap.cameraY + ScrollingMap.viewHeight > playerY) {
                            respawnPlayer(playerX, playerY);       
                }
            } else {
                world.followTarget(coinCount, comboCount, 25, 25);
                if (ScrollingMap.cameraX < coinCount 
                        && ScrollingMap.cameraX + ScrollingMap.viewWidth > coinCount 
                        && ScrollingMap.cameraY < comboCount 
                        && ScrollingMap.cameraY + ScrollingMap.viewHeight > comboCount) {
                            respawnPlayer(coinCount, comboCount);
                     
                }

            }

        }

        processSceneSprites(false);
    }

    // -----------------------------------------------------

    private final void rampSpeed() {
        if (deathFlag) {
            if ((bannerH += 2) >= 44)
                bannerH = 44;
            else
                bannerH += 2;
        }

        if (!deathFlag && bannerH > 0) {
            if ((bannerH -= 2) <= 0)
                bannerH = 0;
            else
                bannerH -= 2;
        }
    }

    private final boolean handleCollision(
            AnimatedSprite sprite,
            int posX,
            int groupIndex,
            int posY,
            boolean stopFirst,
            byte state, short damage) {

        AnimatedSprite[] candidates = SpriteGroups.groups[groupIndex];
        int probeY = posY;
        boolean stop = stopFirst;
        AnimatedSprite[] list = candidates;
        int probeX = posX;
        AnimatedSprite probe = sprite;

        byte[] hits = new byte[0];

        for (byte k = (byte) (list.length - 1); k >= 0; k--) {
            AnimatedSprite cand = list[k];
            int gy = probeY;
            AnimatedSprite gc = cand;
            int gx = probeX;
            AnimatedSprite gp = probe;

            if (SpriteGroups.collides(probe, gx, gc, gy)) {
                hits = GameUtils.padByteArray(hits, 0, 1);
                hits[0] = k;

                if (stop) {
                    break;
                }
            }
        }

        byte[] hitList = hits;

        boolean found = false;
        if (hitList.length > 0) {
            for (int h2 = hitList.length - 1; h2 >= 0; h2--) {
                AnimatedSprite target = SpriteGroups.groups[groupIndex][hitList[h2]];
                found = true;
                int bitA = 1 << sprite.actionIndex;
                int bitB = 1 << target.actionIndex;

                switch (target.spriteIndex) {
                    case 29:
                        addEnemySprite(43, sprite.posX, sprite.posY, 1);
                        break;
                    case 1:

                        if (GameCanvas.isHeld(4100) && sprite.spriteIndex == 3
                                && sprite.actionIndex == 2) {
                            applyActorFlags(player, 0, 0, 0);
                        }
                        if (sprite.spriteIndex == 36 || sprite.spriteIndex == 98 || sprite.spriteIndex == 86
                                || sprite.spriteIndex == 87 ||
                                sprite.spriteIndex == 37 || sprite.spriteIndex == 85 || sprite.spriteIndex == 38
                                || sprite.spriteIndex == 82 || sprite.spriteIndex == 84
                                || sprite.spriteIndex == 99 || sprite.spriteIndex == 39) {

                            if (sprite.flipXFlag != target.flipXFlag) {
                                sprite.toggleFlip(1);
                            }
                        }
                        break;
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:

                        if (GameCanvas.subState != 1) {
                            return false;
                        }
                        switch (sprite.spriteIndex) {
                            case 13:

                                if (player != null && ++eventCode >= 4) {
                                    eventCode = 0;
                                    alertLeft = true;
                                    applyActorFlags(portrait, 3, 0, 0);
                                }
                                break;
                            case 14:

                                if (bulletEnergy++ >= 3) {
                                    bulletEnergy = 3;
                                }
                                applyActorFlags(portrait, 1, 0, 0);
                                break;
                            case 15:

                                if (player != null && ++energyHits >= 4) {
                                    energyHits = 0;
                                    alertRight = true;
                                    applyActorFlags(portrait, 3, 0, 0);
                                }

                                break;
                            case 8:
                            case 10:
                            case 11:
                            case 12:

                                restoreHealth(false);

                                break;
                            case 9:

                                restoreHealth(true);

                                break;
                            case 17:

                                restoreEnergy(true);

                                break;
                            case 18:

                                restoreEnergy(false);

                                break;
                            case 94:
                                chestCount++;
                                break;
                            case 73:

                                if (player.velX > 0 && player.posX < sprite.posX &&
                                        player.posX + player.offsetX / 2 > sprite.posX + sprite.getLeft(1)) {
                                    player.velX = -5;
                                    world.resolveCollisions(player);
                                } else if (player.velX < 0 && player.posX > sprite.posX &&
                                        player.posX - player.offsetX / 2 < sprite.posX - sprite.getSpanX(1) / 2) {
                                    player.velX = 5;
                                    world.resolveCollisions(player);
                                }
                                break;
                            case 68:

                                if (sprite.actionIndex == 1 && target.posY > sprite.posY - sprite.getSpanY(2) + 4) {
                                    if (target.posX < sprite.posX) {

                                        if (target.velX > 0) {
                                            target.setPosition(target.posX - target.velX, target.posY);
                                            target.velX = 0;
                                        }
                                    } else {

                                        if (target.velX < 0) {
                                            target.setPosition(target.posX - target.velX, target.posY);
                                            target.velX = 0;
                                        }
                                    }
                                }
                                break;

                            case 70:

                                if (target.posY > sprite.posY - sprite.getSpanY(2) + 4) {

                                    if (target.posX < sprite.posX) {

                                        if (target.velX > 0) {
                                            target.setPosition(target.posX - target.velX, target.posY);
                                            target.velX = 0;
                                        }
                                    } else {

                                        if (target.velX < 0) {
                                            target.setPosition(target.posX - target.velX, target.posY);
                                            target.velX = 0;
                                        }
                                    }
                                }
                                break;
                        }

                        if (target.data[1] <= 0) {

                            switch (sprite.spriteIndex) {

                                case 42:
                                case 87:
                                case 82:
                                case 89:
                                case 84:
                                case 101:
                                case 40:
                                case 81:
                                case 44:
                                case 88:
                                case 50:
                                case 48:
                                case 52:
                                case 69:
                                case 47:
                                case 83:
                                case 45:
                                case 49:
                                case 51:
                                case 100:
                                case 41:
                                case 68:
                                case 63:
                                case 66:
                                case 67:
                                case 43:
                                case 64:
                                case 36:
                                case 90:
                                case 39:
                                case 80:
                                case 91:
                                case 65:
                                case 92:
                                case 72:
                                case 86:
                                case 99:
                                case 98:
                                case 38:

                                    if (sprite.spriteIndex != 44 && sprite.spriteIndex
                                            != 88 && target.spriteIndex != 7 && target.spriteIndex != 45
                                            && sprite.spriteIndex != 68 && sprite.spriteIndex
                                            != 69 && sprite.spriteIndex != 89 && sprite.spriteIndex != 101
                                    ) {
                                        if (sprite.flipXFlag
                                                == target.flipXFlag) {
                                            target.toggleFlip(1);
                                        }

                                    }
                                    if (sprite.spriteIndex == 89) {
                                        sprite.setAction(1, 0);
                                    }

                                    if (sprite.spriteIndex == 68 && sprite.actionIndex == 1) {
                                        return true;
                                    }

                                    applyActorFlags(portrait, 2, 0, 0);

                                    if (player.child != null && player.spriteIndex == 3) {
                                        player.child.setPosition(player.posX, player.posY);
                                        SpriteGroups.unlink(player);
                                    }

                                    takeDamage(target, damage);

                                    if (target.data[2] <= 0 && sprite.spriteIndex == 48) {
                                        target.reserved = 1;

                                        spawnLinked(22, 0,
                                                target.posX, target.posY - 40, target.flipXFlag,
                                                (byte) 4, 0, 0, target
                                        );
                                        facingLeft = true;
                                        target.data[2] = 30;

                                        spriteGroups.removeFrom(6, sprite);

                                    }
                                    break;
                            }
                        }
                        break;
                    case 36:
                    case 37:
                    case 38:
                    case 39:
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                    case 45:
                    case 46:
                    case 47:
                    case 80:
                    case 81:
                    case 82:
                    case 83:
                    case 84:
                    case 85:
                    case 86:
                    case 87:
                    case 90:
                    case 98:
                    case 99:
                    case 100: {

                        if ((target.spriteIndex == 80 || target.spriteIndex == 90) && target.data[6] > 0) {
                            return false;
                        }
                        if (sprite.spriteIndex == 3 && (bitA & 0x400c00) != 0) {

                            if (target.spriteIndex == 46 || target.spriteIndex == 47) {
                                return false;
                            }
                            if (target.spriteIndex == 80 || target.spriteIndex == 90) {
                                if (applyHit(sprite, target, state)) return false;
                                return true;
                            } else if (target.spriteIndex == 40 || target.spriteIndex == 81 ||
                                    target.spriteIndex == 41 || target.spriteIndex == 100 || target.spriteIndex == 42 || target.spriteIndex == 83) {
                                if (target.child != null) SpriteGroups.unlink(target);
                                spawnEffect(19, 0, sprite, target, (byte) 4, 0, 0);
                                target.data[3] = 1;
                                target.velX = sprite.posX <= target.posX ? 15 : -15;
                                applyActorFlags(target, 7, 0, 0);
                                linkSprites(sprite, target, state);

                            } else {

                                if (target.data[2] == 1 && sprite.actionIndex == 10
                                        && Math.abs(sprite.posX - target.posX) <= 20) {

                                    if (sprite.flipXFlag != target.flipXFlag) {
                                        target.toggleFlip(1);
                                    }
                                    if (target.child != null) {
                                        SpriteGroups.unlink(target);
                                        SpriteGroups.link(sprite, target);
                                    } else {
                                        SpriteGroups.link(sprite, target);
                                    }
                                    target.data[3] = 1;

                                    applyActorFlags(sprite, 14, 0, 0);
                                    applyActorFlags(target, 4, 0, 0);

                                    target.layer = 4;
                                    target.setPosition(sprite.posX, sprite.posY - 16);

                                } else if (sprite.frameIndex == 2) {

                                    if (sprite.flipXFlag == target.flipXFlag) {
                                        target.toggleFlip(1);
                                    }
                                    if (!applyHit(sprite, target, state)) return false;

                                    if (target.spriteIndex == 43 ||
                                            target.spriteIndex == 44 || target.spriteIndex == 45) {
                                        spawnEffect(19, 0, sprite, target, (byte) 4, 0, 0);
                                        linkSprites(sprite, target, state);

                                        if (target.spriteIndex == 45 && target.actionIndex == 0) {
                                            applyActorFlags(target, 1, 0, 0);
                                        }

                                    } else {
                                        target.data[2] = 0;
                                        spawnEffect(19, 0, sprite, target, (byte) 4, 0, 0);
                                        applyActorFlags(target, 2, 0, 0);

                                        target.data[4] = 4;

                                        linkSprites(sprite, target, state);
                                    }
                                }

                            }

                        }

                        if (sprite.spriteIndex == 28) {

                            if (target.spriteIndex == 46 || target.spriteIndex == 47) {
                                return false;
                            }

                            if (target.spriteIndex == 43 ||
                                    target.spriteIndex == 44 || target.spriteIndex == 45) {
                                // questi bersagli non reagiscono
                            } else if (target.spriteIndex == 40 || target.spriteIndex == 81 ||
                                    target.spriteIndex == 41 || target.spriteIndex == 100 || target.spriteIndex == 42 || target.spriteIndex == 83) {
                                if (target.child != null) SpriteGroups.unlink(target);
                                spawnEffect(19, 0, sprite, target, (byte) 4, 0, 0);
                                target.data[3] = 1;
                                applyActorFlags(target, 7, 0, 0);
                            } else {
                                if (sprite.flipXFlag == target.flipXFlag) {
                                    target.toggleFlip(1);
                                }
                                if (!applyHit(sprite, target, state)) return false;

                                if (target.spriteIndex == 46) {
                                    spawnEffect(19, 0, sprite, target, (byte) 4, 0, 0);
                                    linkSprites(sprite, target, state);
                                } else {
                                    target.data[2] = 0;
                                    if ((bitB & 4) == 0) {
                                        spawnEffect(19, 0, sprite, target, (byte) 4, 0, 0);
                                    }
                                    applyActorFlags(target, 2, 0, 0);

                                    target.data[4] = 4;

                                    linkSprites(sprite, target, state);
                                }
                            }
                        }

                        if (sprite.spriteIndex == 6 && target.actionIndex != 7) {

                            if (target.spriteIndex != 47) {

                                if (sprite.flipXFlag == target.flipXFlag) {
                                    target.toggleFlip(1);
                                }
                            }
                            if (!applyHit(sprite, target, state)) {
                                applyActorFlags(sprite, 7, 0, 0);
                                return false;
                            }

                            target.data[3] = 1;
                            spawnEffect(19, 0, sprite, target, (byte) 4, 0, 0);
                            if (target.spriteIndex == 44 ||
                                    target.spriteIndex == 46) applyActorFlags(target, 6, 0, 0);
                            else if (target.spriteIndex == 45) {
                                spriteGroups.removeFrom(5, target);
                                applyActorFlags(sprite, 7, 0, 0);
                                attackCooldown--;

                            } else if (target.spriteIndex != 47) applyActorFlags(target, 7, 0, 0);
                            target.velX = sprite.posX <= target.posX ? 15 : -15;
                            linkSprites(sprite, target, state);

                        }

                        switch (sprite.spriteIndex) {

                            case 42:
                            case 85:
                            case 81:
                            case 82:
                            case 83:
                            case 84:
                            case 40:
                            case 87:
                            case 44:
                            case 100:
                            case 41:
                            case 43:
                            case 36:
                            case 45:
                            case 39:
                            case 98:
                            case 99:
                            case 38:
                            case 86:
                            case 37:

                                if (!applyHit(sprite, target, state)) return false;

                                if (target.data[3] == 0) {
                                    target.data[3] = 1;
                                    spawnEffect(19, 0, sprite, target, (byte) 4, 0, 0);
                                    if (target.spriteIndex != 47) applyActorFlags(target, 7, 0, 0);
                                    target.velX = sprite.posX <= target.posX ? 15 : -15;
                                    target.velY = -20;
                                    linkSprites(sprite, target, state);
                                    playSound((byte) 4, (byte) 6);

                                }

                                if (sprite.spriteIndex== 43 && target.spriteIndex== 46) {

                                    spriteGroups.removeFrom(5, sprite);
                                }
                                if (sprite.spriteIndex== 44 && target.spriteIndex!= sprite.spriteIndex) {

                                    applyActorFlags(sprite,6, 0, 0);
                                }
                                break;

                        }

                        if (sprite.spriteIndex== 29) {

                            if (target.spriteIndex== 46 || target.spriteIndex== 47) {
                                return false;
                            }

                            if (target.spriteIndex== 44 ||
                                    target.spriteIndex== 45 || target.spriteIndex== 46 ||
                                    target.spriteIndex== 47 || target.spriteIndex== 80) {
                                // questi bersagli non reagiscono
                            } else if (target.spriteIndex== 40 || target.spriteIndex== 81 ||
                                    target.spriteIndex== 83 || target.spriteIndex== 41 ||
                                    target.spriteIndex== 100 || target.spriteIndex== 42) {
                                if (target.child != null) SpriteGroups.unlink(target);
                                spawnEffect(19, 0, sprite, target, (byte) 4, 0, 0);
                                target.data[3] = 1;
                                target.velX = sprite.posX <= target.posX ? 15 : -15;
                                applyActorFlags(target, 7, 0, 0);
                                linkSprites(sprite, target, state);
                            } else if (target.spriteIndex!= 43) {

                                if (sprite.flipXFlag == target.flipXFlag) {
                                    target.toggleFlip(1);
                                }

                                if (!applyHit(sprite, target, state)) return false;
                                target.data[2] = 0;
                                spawnEffect(19, 0, sprite, target, (byte) 4, 0, 0);
                                applyActorFlags(target, 3, 0, 0);
                            }
                        }

                        if (sprite.spriteIndex== 30) {

                            if ((bitB & 64) != 0) {
                                // bersaglio gia' in questo stato: nessun effetto
                            } else {

                                if (target.spriteIndex== 45) attackCooldown--;

                                if (target.spriteIndex!= 47) {

                                    if (sprite.flipXFlag == target.flipXFlag) {
                                        target.toggleFlip(1);
                                    }
                                }

                                if (!applyHit(sprite, target, state)) return false;
                                spawnEffect(19, 0, sprite, target, (byte) 4, 0, 0);
                                spawnEffect(24, 0, sprite, target, (byte) 4, 0, 0);
                                spawnDefault(24, 0, target.posX, target.posY, target.flipXFlag, (byte) 4, 0, 0);
                                applyActorFlags(target, 6, 0, 0);
                                linkSprites(sprite, target, state);
                                playSound((byte) 4, (byte) 6);
                            }
                        }

                        break;

                    }
                    case 70:

                        if (sprite.spriteIndex== 30 && target.actionIndex == 0) {
                            linkSprites(sprite, target, (byte) 1);
                            applyActorFlags(target, 1, 0, 0);
                        }
                        break;
                    case 68:

                        if (mode >= -9 &&
                                sprite.spriteIndex== 29 && target.spriteIndex== 68 && target.actionIndex == 0) {
                            applyActorFlags(target, 1, 0, 0);
                        } else if (sprite.spriteIndex== 73) {
                            spriteGroups.removeFrom(10, target);
                        }
                        break;
                    case 69:

                        if (sprite.spriteIndex== 73) {
                            spriteGroups.removeFrom(10, target);
                        }
                        break;
                }

            }// Loop nemici

        }// Fine gestione collisione generica
        return found;

    }

    private final void updateSprite(AnimatedSprite sprite, byte state) {

        handleCollision(sprite, 2, 3, 1, false, state, (short) 1);

        handleCollision(sprite, 2, 8, 1, false, state, (short) 1);

    }

    private static void linkSprites(AnimatedSprite first,
                                    AnimatedSprite second, byte state) {

        if (first.data[0] <= 0) {
            first.data[0] = state;
            second.data[0] = state;

        }
    }

    private final void spawnEffect(int typeA, int typeB, AnimatedSprite first, AnimatedSprite second, byte state,
                                   int extraA, int extraB) {
        int max = Math.max(first.posX + first.getLeft(2),
                second.posX + second.getLeft(1));
        int min = Math.min(first.posX + first.getLeft(2)
                + first.getSpanX(2), second.posX + second.getLeft(1) + second.getSpanX(1));
        int maxY = Math.max(first.posY + first.getTop(2),
                second.posY + second.getTop(1));
        int minY = Math.min(first.posY + first.getTop(2)
                + first.getSpanY(2), second.posY + second.getTop(1) + second.getSpanY(1));

        spawnLinked(typeA, 0, GameUtils.randomRange(Math.min(max, min - 1),
                Math.max(max, min - 1)), GameUtils.randomRange(Math.min(maxY, minY - 1),
                Math.max(maxY, minY - 1)), second.flipXFlag, (byte) 4, 0, 0, null);

    }

    private final void playSound(byte kind, byte level) {

        world.startShake(false, true, kind, level);
    }

    private final void takeDamage(AnimatedSprite sprite,
                                  short damage) {
        player.shortData[0] = (short) Math.max(player.shortData[0] - damage, 0);

        if (player.shortData[0] <= 0) {

            if (sprite.spriteIndex== 3) {
                if (sprite.actionIndex != 23) applyActorFlags(sprite, 23, 0, 0);

            } else if ((sprite.spriteIndex== 4) || (sprite.spriteIndex== 5) ||
                    (sprite.spriteIndex== 6) || (sprite.spriteIndex== 7)) {
                if (sprite.actionIndex != 8) applyActorFlags(sprite, 8, 0, 0);
            }
            SoundPlayer.stopSound();
            SoundPlayer.playSound(1);
            if (paused2) paused2 = false;
        } else {
            if (sprite.spriteIndex== 3) {

                if (sprite.actionIndex == 2 || sprite.actionIndex == 4) {
                    applyActorFlags(sprite, 8, 0, 0);

                } else applyActorFlags(sprite, 7, 0, 0);

            } else if ((sprite.spriteIndex== 4) || (sprite.spriteIndex== 5) || (sprite.spriteIndex== 6)) {

                applyActorFlags(sprite, 4, 0, 0);
            }
            sprite.data[1] = 33;
        }

        if (sprite.child != null && sprite.child.spriteIndex== 44) {
            if (sprite.child.actionIndex != 6) applyActorFlags(sprite.child, 1, 0, 0);
        }

    }

    /**
     * Ricarica la salute del giocatore.
     *
     * @param full true per ripristinare l'intera barra della salute,
     *             false per ripristinarne una parte.
     */
    private final void restoreHealth(boolean full) {
        if (player != null) {
            if (full) {
                player.shortData[0] = maxHealth;
            } else {
                regenTicks++;

                // A partial restore adds one health point on every fourth call only. For example,
                // calls 1 to 3 do nothing and call 4 adds 1, never above maxHealth.
                if (regenTicks >= 4) {

                    regenTicks = 0;
                    player.shortData[0]++;

                    if (player.shortData[0] >= maxHealth) {
                        player.shortData[0] = maxHealth;
                    }
                }
            }
            applyActorFlags(portrait, 1, 0, 0);
        }
    } 

    /**
     * Ricarica l'energia del giocatore.
     *
     * @param gradual true per aggiungere meta' dell'energia massima,
     *                false per ripristinare immediatamente tutta l'energia.
     */
    private final void restoreEnergy(boolean gradual) {

        if (player != null) {
            // Integer halving, so maxEnergy 10 gives a step of 5. Energy 7 plus 5 is 12, which is
            // clamped to 10, and an odd maximum such as 9 gives a step of 4.
            int step = maxEnergy / 2;

            if (gradual) {
                player.shortData[1] = (player.shortData[1] + step) >= maxEnergy ? maxEnergy : (short) (player.shortData[1] + step);
            } else {

                player.shortData[1] = maxEnergy;
            }

            applyActorFlags(portrait, 1, 0, 0);
        }
    } 

    /**
     * maxHealth and maxEnergy are the cached maximums for health and energy, and the restore
     * methods clamp to them. A maximum raised through the alerts takes effect for restores only
     * after this copy runs. The byte casts hold because both maximums are capped at 10.
     */
    private final void updateStats() {

        if (player != null) {

            maxHealth = (byte) player.shortData[2];
            maxEnergy = (byte) player.shortData[3];
            health = (byte) player.shortData[0];
            energy = (byte) player.shortData[1];
        }

        if (alertLeft) {

            if (frameTick % 2 == 0) {
                bestScore++;
                if (bestScore >= 4) {
                    bestScore = 0;
                    alertLeft = false;

                    player.shortData[2]++;
                    if (player.shortData[2] >= 10) {
                        player.shortData[2] = 10;
                    }
                }
            }
        }
        if (alertRight) {

            if (frameTick % 2 == 0) {
                bestTime++;
                if (bestTime >= 4) {
                    bestTime = 0;
                    alertRight = false;

                    player.shortData[3]++;
                    if (player.shortData[3] >= 10) {
                        player.shortData[3] = 10;
                    }
                }
            }
        }

    }

    /**
     * Applica un colpo al bersaglio.
     *
     * @return true se il bersaglio e' finito (o il giocatore sta morendo),
     *         false se ha solo subito il colpo.
     */
    private final boolean applyHit(AnimatedSprite sprite,
                                   AnimatedSprite target, byte state) {

        if (player != null) if (player.actionIndex == 23) {
            return true;
        }

        if (target.child != null) SpriteGroups.unlink(target);

        target.shortData[0]--;

        if (target.shortData[0] > 0) {

            if (target.spriteIndex == 46)
                applyActorFlags(target, 7, 0, 0);
            else if (target.spriteIndex == 45)
                applyActorFlags(target, 0, 0, 0);
            else if (target.spriteIndex == 47)
                applyActorFlags(target, 11, 0, 0);
            else if (target.spriteIndex == 80) {
                target.data[6] = 20;
                applyActorFlags(target, 7, 0, 0);
            } else if (target.spriteIndex== 90) {
                target.data[6] = 20;
                applyActorFlags(target, 7, 0, 0);
            } else
                applyActorFlags(target, 11, 0, 0);
            spawnDefault(19, 0, target.posX + (target.flipXFlag == 0 ? 10 : -10),
                    target.posY - 50, target.flipXFlag, (byte) 4, 0, 0);

            target.data[4] = 4;
            linkSprites(sprite, target, state);
            return false;
        } else {
            if (target.spriteIndex == 46 || target.spriteIndex == 47
                    || target.spriteIndex== 80 || target.spriteIndex== 90) {
                applyActorFlags(target, 6, 0, 0);
            }
        }

        return true;
    }

    private final void updateSprites() {
        int length = SpriteGroups.groups[9].length;

        while (--length >= 0) {
            AnimatedSprite sprite = SpriteGroups.groups[9][length];
            int index = length;
            AnimatedSprite current = sprite;

            switch (current.spriteIndex) {
                case 19:
                case 24:
                case 20:
                    if (current.advanceOnce()) {
                        SpriteGroups.removeAt(9, index);
                    } else {
                        current.advance();
                    }
                    break;
                case 21: {
                    if (current.advanceOnce()) {
                        SpriteGroups.removeAt(9, index);
                    }
                    break;
                }
                case 27: {
                    current.advanceLoop();
                    break;
                }
                case 26: { //0x1a
                    current.advanceLoop();

                    if (!active) {
                        SpriteGroups.removeAt(9, index);
                    }
                    break;
                }

                case 22: { //0x16
                    if (current.child == null) {
                        SpriteGroups.removeAt(9, index);
                    } else {

                        if (current.child.spriteIndex== 3 || current.child.spriteIndex== 4 || current.child.spriteIndex== 5 || current.child.spriteIndex== 6) {
                            current.setPosition(current.child.posX, current.child.posY - 40);

                            if (current.child.data[2] <= 0) {

                                current.reserved = 0;

                                if (current.child != null) {
                                    applyActorFlags(current.child, 0, 0, 0);
                                    SpriteGroups.unlink(current);
                                }
                            }
                        } else {
                            current.setPosition(current.child.posX + current.child.getLeft(2),
                                    current.child.posY + current.child.getTop(2));
                        }

                        current.advanceLoop();
                    }
                    break;
                }

                case 23: //0x17
                    if (current.child == null) {
                        SpriteGroups.removeAt(9, index);
                    } else {

                        current.advanceLoop();
                        current.child.setPosition(current.posX, current.posY);
                    }
                    break;

            }

        }

    }

    private static void updateInView(AnimatedSprite sprite, int margin) {
        sprite.visible = sprite.posX < ScrollingMap.cameraX + ScrollingMap.viewWidth + margin && sprite.posX > ScrollingMap.cameraX - margin && sprite.posY >= ScrollingMap.cameraY - margin && sprite.posY <= ScrollingMap.cameraY + ScrollingMap.viewHeight + margin;
    }

    public final void paint(Graphics graphics) {
        GameCanvas.fillBackground(graphics, -16777216);
        switch (GameCanvas.subState) {
            case 1:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                {
                    world.applyShake(graphics);
                    bgTiles.drawImage(graphics, 0, originX, originY);
                    world.render(graphics);
                    for (int index = SpriteGroups.groups[5].length - 1; index >= 0; index--) {
                        AnimatedSprite sprite;
                        if ((sprite = SpriteGroups.groups[5][index]).spriteIndex == 42 && sprite.actionIndex != 6 && sprite.actionIndex != 7) {
                            GameUtils.drawColoredLine(graphics, sprite.posX - ScrollingMap.cameraX, sprite.intData[0] - ScrollingMap.cameraY, sprite.posX - ScrollingMap.cameraX, sprite.posY - ScrollingMap.cameraY + 10, -1);
                        } else if (sprite.spriteIndex == 80 && sprite.actionIndex == 8 && sprite.frameIndex == sprite.frames.length - 2) {
                            for (int offset = 0; offset < 4; offset++) {
                                GameUtils.drawColoredLine(graphics, sprite.posX + offset - ScrollingMap.cameraX - -8, sprite.posY - ScrollingMap.cameraY - 115, sprite.posX + offset - ScrollingMap.cameraX - -8 - offsetX, sprite.posY - ScrollingMap.cameraY - 115 + 115, -1);
                            }
                        }
                    }

                    // edge strip shown in mode 1 once the map's edge comes into view
                    // Needs both mode 1 and the static paused2. loadCiBan always clears paused2,
                    // so some other code must set it before this strip appears.
                    if (mode == 1 && paused2) {
                        // Once the map edge's screen x falls left of screenWidth - edgeWidth,
                        // image 0 is drawn from that point and image 1 starts at x 0. Otherwise
                        // image 1 starts at screenWidth - edgeWidth.
                        if (world.mapColumns - ScrollingMap.cameraX < screenWidth - world.tileWidth) {
                            ciBanSprite.drawImageRegion(graphics, 0, screenWidth - world.tileWidth - (world.mapColumns - ScrollingMap.cameraX), 0, ciBanSprite.getImageWidth(0) - ScrollingMap.cameraX, ciBanSprite.getImageHeight(0), 2, 20);
                            ciBanSprite.drawImageRegion(graphics, 1, 0, 0, screenWidth, screenHeight, 0, 20);
                        } else {
                            ciBanSprite.drawImageRegion(graphics, 1, screenWidth - world.tileWidth, 0, screenWidth, screenHeight, 0, 20);
                        }
                        for (int index = 1; index < 9; index++) {
                            ciBanSprite.drawImageRegion(graphics, 1, index * ciBanSprite.getImageWidth(1), 0, screenWidth, screenHeight, 0, 20);
                        }
                    }

                    drawFocus(graphics, -10, -10);
                    // Icon rows start 60 px in, with a 2 px gap from (index << 1). With 8 px icons
                    // the x offsets are 60, 70, 80. The health loop starts at the same slot, so
                    // its icons paint over the first maxHealth icons.
                    for (int index = 0; index < maxHealth; index++) {
                        gameImages.drawImageRegion(graphics, 0, originX + 60 + index * gameImages.getImageWidth(0) + (index << 1), originY + 6, screenWidth, screenHeight, 0, 20);
                    }
                    for (int index = 0; index < health; index++) {
                        gameImages.drawImageRegion(graphics, 2, originX + 60 + index * gameImages.getImageWidth(2) + (index << 1), originY + 6, screenWidth, screenHeight, 0, 20);
                    }
                    // The second row sits 10 px plus one icon height below the top. The energy
                    // icons overlay the maxEnergy icons in the same way as the first row.
                    for (int index = 0; index < maxEnergy; index++) {
                        gameImages.drawImageRegion(graphics, 0, originX + 60 + index * gameImages.getImageWidth(0) + (index << 1), originY + 10 + gameImages.getImageHeight(0), screenWidth, screenHeight, 0, 20);
                    }
                    for (int index = 0; index < energy; index++) {
                        gameImages.drawImageRegion(graphics, 1, originX + 60 + index * gameImages.getImageWidth(1) + (index << 1), originY + 10 + gameImages.getImageHeight(1), screenWidth, screenHeight, 0, 20);
                    }
                    // Images 3 + eventCode and 8 + energyHits must exist in gameImages, so both
                    // values have to stay within the bank's range.
                    gameImages.drawImage(graphics, 3 + eventCode, originX + screenWidth - gameImages.getImageWidth(3) - gameImages.getImageWidth(8) - 4, originY + 6);
                    gameImages.drawImage(graphics, 8 + energyHits, originX + screenWidth - gameImages.getImageWidth(8) - 2, originY + 6 - 2);
                    if (mode == -55 || mode == -9 || mode == 6 || mode == 11) {
                        if (anchor != null && bossSprite != null) {
                            bossSprite.drawImage(graphics, 0, originX, screenHeight - bossSprite.getImageHeight(0));
                            if(anchor.spriteIndex == 90){
                               for(int j = 0; j < 10; j++)
                               {
                                  gameImages.drawImageRegion(graphics, 0, (originX - 6) + bossSprite.getImageWidth(0) + j * gameImages.getImageWidth(0), originY + screenHeight - 22, screenWidth, screenHeight, 0, 20);
                               }
                            } else if(anchor.spriteIndex == 80){
                               for(int j = 0; j < 9; j++)
                               {
                                  gameImages.drawImageRegion(graphics, 0, (originX + 1) + bossSprite.getImageWidth(0) + j * gameImages.getImageWidth(0), originY + screenHeight - 22, screenWidth, screenHeight, 0, 20);
                               }
                            } else if(anchor.spriteIndex == 47){
                               for(int j = 0; j < 8; j++)
                               {
                                  gameImages.drawImageRegion(graphics, 0, (originX + 1) + bossSprite.getImageWidth(0) + j * gameImages.getImageWidth(0), originY + screenHeight - 22, screenWidth, screenHeight, 0, 20);
                               }
                            } else if(anchor.spriteIndex == 46){
                               for(int j = 0; j <= 7; j++)
                               {
                                  gameImages.drawImageRegion(graphics, 0, (originX + 1) + bossSprite.getImageWidth(0) + j * gameImages.getImageWidth(0), originY + screenHeight - 22, screenWidth, screenHeight, 0, 20);
                               }
                            }
                            if(anchor.spriteIndex == 46){
                               for(int j = 0; j <= anchor.shortData[0]; j++)
                               {
                                  gameImages.drawImageRegion(graphics, 2, (originX + 1) + bossSprite.getImageWidth(0) + j * gameImages.getImageWidth(2), originY + screenHeight - 22, screenWidth, screenHeight, 0, 20);
                               }
                            } else {
                               for(int j = 0; j < anchor.shortData[0]; j++)
                               {
                                  gameImages.drawImageRegion(graphics, 2, (originX + (anchor.spriteIndex == 90 ? -6 : 1)) + bossSprite.getImageWidth(0) + j * gameImages.getImageWidth(2), originY + screenHeight - 22, screenWidth, screenHeight, 0, 20);
                               }
                            }
                         }
                      } else {
                         // The counter digits come from images 15 + chestCount and 15 +
                         // bonusCount. They are drawn only while bonusCount is at most 4, and
                         // chestCount is not range-checked here.
                         gameImages.drawImage(graphics, 13, 2, 48);
                         gameImages.drawImage(graphics, 14, 2 + gameImages.getImageWidth(13) + 2 + gameImages.getImageWidth(15) + 2, 48);
                         if (bonusCount <= 4) {
                              gameImages.drawImage(graphics, 15 + chestCount, 2 + gameImages.getImageWidth(13) + 2, 48);
                              gameImages.drawImage(graphics, 15 + bonusCount, 2 + gameImages.getImageWidth(13) + 2 + gameImages.getImageWidth(15) + 2 + gameImages.getImageWidth(14) + 2, 48);
                         }
                      }
                    if (player != null) {
                        if (alertLeft && frameTick % 2 == 0) {
                            gameImages.drawImage(graphics, 7, originX + screenWidth - gameImages.getImageWidth(3) - gameImages.getImageWidth(8) - 4, originY + 6);
                        }

                        if (player != null && alertRight && frameTick % 2 == 0) {
                            gameImages.drawImage(graphics, 12, originX + screenWidth - gameImages.getImageWidth(8) - 2, originY + 6 - 2);
                        }
                    }

                    GameUtils.fillRectColor(graphics, originX, originY, originX + bannerW, originY + bannerH, -16777216);
                    GameUtils.fillRectColor(graphics, originX, originY + screenHeight - bannerH, originX + bannerW, (originY + screenHeight), -16777216);
                    if (GameCanvas.subState == 6) {
                        if (guideAnim != null && talkImages != null) {
                            try {
                                int cornerW = talkImages.getImageWidth(0);
                                int cornerH = talkImages.getImageHeight(0);
                                talkImages.getImageWidth(1);
                                int panelLeft = talkImages.getImageHeight(1);
                                GameUtils.fillRectColor(graphics, originX + panelLeft, originY + panelLeft, screenWidth - (panelLeft << 1), cornerH * 3 - (panelLeft << 1), -10007528);
                                talkImages.drawImageRegion(graphics, 0, originX, originY, screenWidth, screenHeight, 0, 20);
                                talkImages.drawImageRegion(graphics, 0, originX, originY + (cornerH << 1), screenWidth, screenHeight, 1, 20);
                                talkImages.drawImageRegion(graphics, 0, originX + screenWidth - cornerW, originY, screenWidth, screenHeight, 2, 20);
                                talkImages.drawImageRegion(graphics, 0, originX + screenWidth - cornerW, originY + (cornerH << 1), screenWidth, screenHeight, 3, 20);
                                for (int index = 0; index < 2; index++) {
                                    GameUtils.drawColoredLine(graphics, originX + cornerW, originY + panelLeft + index * (cornerH * 3 - panelLeft * 3 + 6), originX + cornerW + (screenWidth - (cornerW << 1)), originY + panelLeft + index * (cornerH * 3 - panelLeft * 3 + 6), -13558784);
                                    GameUtils.drawColoredLine(graphics, originX + cornerW, originY + panelLeft + 1 + index * (cornerH * 3 - panelLeft * 3 + 4), originX + cornerW + (screenWidth - (cornerW << 1)), originY + panelLeft + 1 + index * (cornerH * 3 - panelLeft * 3 + 4), 12094003);
                                    GameUtils.fillRectColor(graphics, originX + cornerW, originY + panelLeft + 2 + index * (cornerH * 3 - panelLeft * 3 + 1), screenWidth - (cornerW << 1), 2, -7852);
                                    GameUtils.drawColoredLine(graphics, originX + cornerW, originY + panelLeft + 4 + index * (cornerH * 3 - panelLeft * 3 - 2), originX + cornerW + (screenWidth - (cornerW << 1)), originY + panelLeft + 4 + index * (cornerH * 3 - panelLeft * 3 - 2), -4683213);
                                    GameUtils.drawColoredLine(graphics, originX + cornerW, originY + panelLeft + 5 + index * (cornerH * 3 - panelLeft * 3 - 4), originX + cornerW + (screenWidth - (cornerW << 1)), originY + panelLeft + 5 + index * (cornerH * 3 - panelLeft * 3 - 4), -10007528);
                                    GameUtils.drawColoredLine(graphics, originX + cornerW, originY + panelLeft + 6 + index * (cornerH * 3 - panelLeft * 3 - 6), originX + cornerW + (screenWidth - (cornerW << 1)), originY + panelLeft + 6 + index * (cornerH * 3 - panelLeft * 3 - 6), -13558784);
                                    GameUtils.drawColoredLine(graphics, originX + panelLeft + index * (screenWidth - panelLeft * 3 + 6), originY + cornerH, originX + panelLeft + index * (screenWidth - panelLeft * 3 + 6), originY + cornerH + cornerH, -13558784);
                                    GameUtils.drawColoredLine(graphics, originX + panelLeft + 1 + index * (screenWidth - panelLeft * 3 + 4), originY + cornerH, originX + panelLeft + 1 + index * (screenWidth - panelLeft * 3 + 4), originY + cornerH + cornerH, 12094003);
                                    GameUtils.fillRectColor(graphics, originX + panelLeft + 2 + index * (screenWidth - panelLeft * 3 + 1), originY + cornerH, 2, cornerH, -7852);
                                    GameUtils.drawColoredLine(graphics, originX + panelLeft + 4 + index * (screenWidth - panelLeft * 3 - 2), originY + cornerH, originX + panelLeft + 4 + index * (screenWidth - panelLeft * 3 - 2), originY + cornerH + cornerH, -4683213);
                                    GameUtils.drawColoredLine(graphics, originX + panelLeft + 5 + index * (screenWidth - panelLeft * 3 - 4), originY + cornerH, originX + panelLeft + 5 + index * (screenWidth - panelLeft * 3 - 4), originY + cornerH + cornerH, -10007528);
                                    GameUtils.drawColoredLine(graphics, originX + panelLeft + 6 + index * (screenWidth - panelLeft * 3 - 6), originY + cornerH, originX + panelLeft + 6 + index * (screenWidth - panelLeft * 3 - 6), originY + cornerH + cornerH, -13558784);
                                }
                                if (guideAnim != null) {
                                    guideAnim.drawIn(graphics, originX + panelLeft + 4 - 3, originY + panelLeft + 4, screenWidth - (panelLeft << 1), cornerH * 3 - (panelLeft << 1), 3);
                                }
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                    }

                    if (GameCanvas.subState == 7) {
                        if ((animTimer += 12) >= defianceImages.getImageWidth(0)) {
                            animTimer = defianceImages.getImageWidth(0);
                            barFlags |= 2;
                        }

                        if ((animFrame += 8) >= defianceImages.getImageHeight(0)) {
                            animFrame = defianceImages.getImageHeight(0);
                            barFlags |= 4;
                        }

                        GameUtils.drawTiledImage(graphics, defianceImages.images[0], player.posX - ScrollingMap.cameraX, player.posY - ScrollingMap.cameraY - 100, animTimer, animFrame, 0);
                        if ((barFlags & 2) != 0 && (barFlags & 4) != 0) {
                            cursorAnim.draw(graphics, player.posX - ScrollingMap.cameraX + 8, player.posY - ScrollingMap.cameraY - 100 + 9);
                        }
                    }
                    break;
                }

            case 2:
                {
                    if (starImages != null) {
                        // animStep selects which starImages image is tiled, so it must be a valid
                        // image index.
                        GameUtils.drawTiledImage(graphics, starImages.images[0 + animStep], originX, originY, screenWidth, screenHeight, 0);
                    } else {
                        GameUtils.fillRectColor(graphics, originX, originY, screenWidth, screenHeight, -11023914);
                    }

                    GameUtils.drawImageAligned(graphics, deadNumImages.images[10], originX, originY + 50, screenWidth, screenHeight, 0, 17);
                    GameUtils.drawDigitString(graphics, deadNumImages, '0', 2, new StringBuffer(String.valueOf(Math.max(lastKey, 0))).toString(), originX, originY + 50 + deadNumImages.getImageHeight(10) + 4, screenWidth, screenHeight, 17);
                    if (bossActor != null) {
                        bossActor.draw(graphics);
                    }
                    break;
                }

            case 5:
                if (banner != null) {
                    banner.drawImage(graphics, 0, 0, 0);
                }

                guideAnim.drawIn(graphics, originX, originY, screenWidth, screenHeight, 33);
        }

        if (GameCanvas.menuItems != null) {
            GameCanvas.paintMenu(graphics);
        }

        if (paused) {
            GameUtils.fillRectColor(graphics, originX, originY + (screenHeight >> 1) - 10, screenWidth, 20, -16777216);
            GameUtils.drawAlignedString(graphics, "按任意键继续", -1, -16777216, originX, originY, screenWidth, screenHeight, 0, 3);
            if (showHint && ready) {
                drawPanel(graphics);
            }
        }
    }

    /**
     * Places portrait relative to the camera and forces it visible for this one draw only. It is
     * left invisible afterwards.
     */
    private void drawFocus(Graphics graphics, int x, int y) {
        updateActorState(portrait, 0, 0);
        portrait.setPosition(ScrollingMap.cameraX + x, ScrollingMap.cameraY + y);
        portrait.visible = true;
        portrait.draw(graphics);
        portrait.visible = false;
    }

    /**
     * Drawn only once hintImages is loaded. The clip is reset to the full screen first, since
     * earlier drawing may have narrowed it.
     */
    private final void drawPanel(Graphics graphics) {
        int base = 0;
        if (hintImages != null) {
            graphics.setClip(0, 0, screenWidth, screenHeight);
            GameUtils.fillRectColor(graphics, 0, 0, screenWidth, screenHeight, -16776899);
            hintImages.drawImageRegion(graphics, 4, 10, 6, screenWidth, screenHeight, 0, 20);
            hintImages.drawImageRegion(graphics, 6, 5, 0, screenWidth, screenHeight, 0, 20);
            hintImages.drawImageRegion(graphics, 8, screenWidth - hintImages.getImageWidth(8) - 5, 0, screenWidth, screenHeight, 0, 20);
            // The first row starts below image 4 plus 12 px. An image height of 20 gives base 32.
            // It holds two 80x70 boxes, at x 10 and at screenWidth - 90.
            base = 6 + (hintImages.getImageHeight(4) + 6);
            GameUtils.fillRectColor(graphics, 10, base, 80, 70, -7723547);
            GameUtils.drawBorder(graphics, 10, base, 80, 70, 1, -580164);
            GameUtils.fillRectColor(graphics, screenWidth - 10 - 80, base, 80, 70, -7723547);
            GameUtils.drawBorder(graphics, screenWidth - 10 - 80, base, 80, 70, 1, -580164);
            this.drawFocus(graphics, 15, base + 5);
            GameUtils.drawBorder(graphics, 10, base + 2, 80, 66, 3, -580164);
            this.hintImages.drawImageRegion(graphics, 0, 10, base, screenWidth, screenHeight, 0, 20);
            this.hintImages.drawImageRegion(graphics, 0, 10 + 80 - hintImages.getImageWidth(0), base, screenWidth, screenHeight, 2, 20);
            // icon rows inside the right-hand box
            int iconY = base + 15;

            for (int index = 0; index < this.maxHealth; ++index) {
                this.gameImages.drawImageRegion(graphics, 0, originX + (screenWidth - 10 - 80 + 5) + index * this.gameImages.getImageWidth(0), originY + iconY, screenWidth, screenHeight, 0, 20);
            }

            for (int index = 0; index < this.health; ++index) {
                this.gameImages.drawImageRegion(graphics, 2, originX + (screenWidth - 10 - 80 + 5) + index * this.gameImages.getImageWidth(2), originY + iconY, screenWidth, screenHeight, 0, 20);
            }

            for (int index = 0; index < this.maxEnergy; ++index) {
                this.gameImages.drawImageRegion(graphics, 0, originX + (screenWidth - 10 - 80 + 5) + index * this.gameImages.getImageWidth(0), originY + (iconY + 15) + this.gameImages.getImageHeight(0), screenWidth, screenHeight, 0, 20);
            }

            for (int index = 0; index < this.energy; ++index) {
                this.gameImages.drawImageRegion(graphics, 1, originX + (screenWidth - 10 - 80 + 5) + index * this.gameImages.getImageWidth(1), originY + (iconY + 15) + this.gameImages.getImageHeight(1), screenWidth, screenHeight, 0, 20);
            }

            for (int index = 0; index < 2; ++index) {
                // Shift binds looser than minus, so this is (screenWidth - width) >> 1, which
                // centres the image.
                this.hintImages.drawImageRegion(graphics, 2, screenWidth - this.hintImages.getImageWidth(2) >> 1, 10 + base + (10 + hintImages.getImageHeight(2)) * index, screenWidth, screenHeight, 0, 20);
                GameUtils.drawOutlinedString(graphics, entryLabels[index], screenWidth - 32 >> 1, 10 + base + (10 + this.hintImages.getImageHeight(2)) * index, -1, -16711681, 8);
            }

            // The stats row is 76 px below the first row. Its background is a fixed 220 px wide
            // whatever screenWidth is.
            base += 76;
            GameUtils.fillRectColor(graphics, 10, base, 220, 80, -7723547);
            GameUtils.fillRectColor(graphics, screenWidth >> 1, base, 1, 80, -16776899);
            GameUtils.fillRectColor(graphics, 39, base + 5, 80, 70, 11494607);
            GameUtils.drawBorder(graphics, 40, base + 5, 79, 69, 1, -21781);
            GameUtils.drawBorder(graphics, 41, base + 5 + 1, 78, 68, 1, -10681484);

            for (int index = 0; index < 3; ++index) {
                GameUtils.drawAlignedString(graphics, entryLabels[index + 2], -1, -65536, 40 + 3, base + 5 + 3 + index * 22, 78, 22, 0, 20);
            }

            this.gameImages.drawImage(graphics, 3 + this.eventCode, originX + (10 + 1), originY + base + (80 - this.gameImages.getImageHeight(3) - 6));
            GameUtils.fillRectColor(graphics, screenWidth - 90 - 1, base + 5, 80, 70, 11494607);
            GameUtils.drawBorder(graphics, screenWidth - 90, base + 5, 79, 69, 1, -21781);
            GameUtils.drawBorder(graphics, screenWidth - 90 + 1, base + 5 + 1, 78, 68, 1, -10681484);

            for (int index = 0; index < 3; ++index) {
                GameUtils.drawAlignedString(graphics, entryLabels[index + 5], -1, -65536, screenWidth - 90 + 1 + 2, base + 5 + 3 + index * 22, 78, 22, 0, 20);
            }

            this.gameImages.drawImage(graphics, 8 + this.energyHits, originX + (screenWidth >> 1) + 1, originY + base + 6);
            base += 80;
            this.hintImages.drawImageRegion(graphics, 5, 5, base, screenWidth, screenHeight, 0, 20);
            this.hintImages.drawImageRegion(graphics, 5, screenWidth - this.hintImages.getImageWidth(5) - 5, base, screenWidth, screenHeight, 2, 20);
            base += 6;
            this.hintImages.drawImageRegion(graphics, 1, screenWidth - this.hintImages.getImageWidth(1) >> 1, base, screenWidth, screenHeight, 0, 20);
            this.gameImages.drawImage(graphics, 13, (screenWidth - this.hintImages.getImageWidth(1) >> 1) + 20, base + 6);
            this.gameImages.drawImage(graphics, 14, screenWidth >> 1, base + 6);
             // Same rule as the play-field counters: the digits are shown only while bonusCount
             // is at most 4.
             if (bonusCount <= 4) {
                  this.gameImages.drawImage(graphics, 15 + chestCount, (screenWidth >> 1) - (this.gameImages.getImageWidth(15) + 2), base + 6);
                  this.gameImages.drawImage(graphics, 15 + bonusCount, (screenWidth >> 1) + this.gameImages.getImageWidth(14) + 2, base + 6);
             }
            base += hintImages.getImageHeight(5) - 6;
            this.hintImages.drawImageRegion(graphics, 3, screenWidth - this.hintImages.getImageWidth(3) >> 1, base, screenWidth, screenHeight, 0, 20);
            
        }
    }

    private void rememberTarget(int clickIndex) {
        if (mode == 1 && player.velY == 0 && player.posY > ScrollingMap.cameraY && player.posY < ScrollingMap.cameraY + ScrollingMap.viewHeight + player.offsetY && world.tileAt(player.posX, player.posY) == 0) {
            lastFacing = player.flipXFlag;
            killBonus = player.posX;
            clickCount = clickIndex;
        }
    }

    private void loadCiBan() {
        paused2 = false;
        if (mode == 1) {

            cameraOffsetX = screenWidth >> 1;
            if (ciBanSprite == null) {
                GameUtils.loadDataBlocks("/scene/ciban.pak");
                ciBanSprite = new ImageBank();

                for (int index = 0; index < 2; ++index) {
                    ciBanSprite.add(GameUtils.createImageFromBlock(index));
                    (new StringBuffer("ciBan:")).append(index).toString();
                }

                GameUtils.clearDataBlocks();
            }
        }
    }

    private void loadBossUi(int blockIndex) {
        if (bossSprite == null) {
            GameUtils.loadDataBlocks("/bossUI.pak");
            bossSprite = new ImageBank();
            bossSprite.add(GameUtils.createImageFromBlock(blockIndex));
            GameUtils.clearDataBlocks();
        }
    }
}
