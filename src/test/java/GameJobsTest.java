/*
 * Each test starts its own emulator run of the game and drives it with Emulator's key, touch and
 * wait helpers. It then checks the outcome by reading game fields and the saved record store. Menu
 * helpers combine GameCanvas.menuItems with cursorRow and cursorCol to get the highlighted entry's
 * code, so tests pick entries by code rather than by position. Every wait goes through require,
 * which fails naming the screen and sub-state, so a stall shows where the game stood.
 */
import static org.junit.Assert.*;

import java.io.File;

import javax.microedition.lcdui.Form;

import org.junit.After;
import org.junit.Test;

/**
 * One test a job, each played through GameMIDlet in the headless emulator by keys and touches.
 */
public class GameJobsTest {
    private Emulator e;

    @After
    public void stop() {
        if (e != null)
            e.stop();
    }

    /**
     * Record 1 is read as bytes, skipping thirteen 4-byte ints (offset 52). Byte 0 there is where
     * the sound answer and the volume submenu store their setting.
     */
    private int settingsByte(int index) throws Exception {
        return e.record(1)[13 * 4 + index];
    }

    /**
     * menuItems is indexed by row, then column. The Byte cursor fields unbox to those indexes.
     */
    private int menuItem() {
        byte[][] items = (byte[][]) e.get("GameCanvas", "menuItems");
        return items[(Byte) e.get("GameCanvas", "cursorRow")][(Byte) e.get("GameCanvas", "cursorCol")];
    }

    /**
     * Gives up after eight right presses, so an entry further away, or absent, fails the assertion
     * instead of looping forever.
     */
    private void chooseInMenu(int code) throws Exception {
        for (int i = 0; i < 8 && menuItem() != code; i++)
            e.press(Emulator.RIGHT);
        assertEquals(code, menuItem());
        e.press(Emulator.KEY_5);
    }

    /**
     * A press during a transition or loading is discarded, so the left soft key is retried up to
     * three times, each time with a one-second wait. Code 1 leaves for the cover, and one more
     * KEY_5 opens the main menu.
     */
    private void toMainMenuFromPlay() throws Exception {
        for (int i = 0; i < 3 && e.get("GameCanvas", "menuItems") == null; i++) {
            e.press(Emulator.SOFT_LEFT);
            e.waitFor(() -> e.get("GameCanvas", "menuItems") != null, 1000);
        }
        e.require(() -> e.get("GameCanvas", "menuItems") != null, 3000, "in-game menu");
        chooseInMenu(1);
        e.require(() -> "CoverScene".equals(e.screen()) && !e.busy(), 10000, "cover");
        e.press(Emulator.KEY_5);
        e.require(() -> e.sub() == 1 && e.menuState() == 0 && !e.busy(), 5000, "main menu");
    }

    /**
     * Starts a fresh run, so any earlier run must be stopped first. A logo state of 2 or more
     * means the question at state 1 has been answered.
     */
    private void answerSound(int key, int settingsValue, int volume) throws Exception {
        e = Emulator.start();
        e.awaitSoundQuestion();
        e.press(key);
        e.require(() -> (Integer) e.get(e.screenObject(), "state") >= 2, 3000, "answer taken");
        assertEquals(settingsValue, settingsByte(0));
        assertEquals(volume, ((Byte) e.get("SoundPlayer", "volume")).intValue());
    }

    @Test
    public void startAsksForSoundAndSavesTheChoice() throws Exception {
        // The left soft key saves setting 3 with volume 100, and the right one saves 0 with volume
        // 0.
        answerSound(Emulator.SOFT_LEFT, 3, 100);
        e.stop();
        answerSound(Emulator.SOFT_RIGHT, 0, 0);
    }

    @Test
    public void coverOpensTheMainMenu() throws Exception {
        e = Emulator.startToCover();
        // The cover is sub-state 0. KEY_5 gives sub-state 1, menu state 0 and entry code 3, the
        // code the new-game test chooses.
        assertEquals(0, e.sub());
        e.press(Emulator.KEY_5);
        e.require(() -> e.sub() == 1, 3000, "menu");
        assertEquals(0, e.menuState());
        assertEquals(3, menuItem());
    }

    @Test
    public void mainMenuSettingsHelpAboutAndExit() throws Exception {
        e = Emulator.startToCover();
        e.press(Emulator.KEY_5);
        e.require(() -> e.sub() == 1 && !e.busy(), 3000, "menu");
        e.press(Emulator.LEFT);
        assertEquals(2, menuItem());
        e.press(Emulator.RIGHT);
        assertEquals(3, menuItem());
        chooseInMenu(7);
        assertEquals(11, menuItem());
        // Entry 7 opens a submenu starting on code 11. Each KEY_5 steps the volume 0, 33, 66 and
        // the highlight 8, 9, 10.
        int[] volumes = { 0, 33, 66 };
        for (int i = 0; i < volumes.length; i++) {
            e.press(Emulator.KEY_5);
            assertEquals(volumes[i], ((Byte) e.get("SoundPlayer", "volume")).intValue());
            assertEquals(8 + i, menuItem());
        }
        // The saved byte stays 3 while the volume changes. Only leaving with the right soft key
        // writes the new value 2 and returns the highlight to 7.
        assertEquals(3, settingsByte(0));
        e.press(Emulator.SOFT_RIGHT);
        assertEquals(2, settingsByte(0));
        assertEquals(7, menuItem());

        // Help shows as menu state 1 and about as 2, and the right soft key returns each to 0.
        chooseInMenu(5);
        e.require(() -> e.menuState() == 1 && !e.busy(), 5000, "help");
        e.press(Emulator.SOFT_RIGHT);
        e.require(() -> e.menuState() == 0 && !e.busy(), 5000, "back from help");
        chooseInMenu(6);
        e.require(() -> e.menuState() == 2 && !e.busy(), 5000, "about");
        e.press(Emulator.SOFT_RIGHT);
        e.require(() -> e.menuState() == 0 && !e.busy(), 5000, "back from about");

        // Code 2 asks before exiting (menu state 6). The first left soft key only sets
        // exitPending, and the second ends the MIDlet and drops SoundPlayer.players.
        chooseInMenu(2);
        e.require(() -> e.menuState() == 6 && !e.busy(), 5000, "exit question");
        e.press(Emulator.SOFT_LEFT);
        assertTrue((Boolean) e.get("GameCanvas", "exitPending"));
        assertTrue(e.running());
        e.press(Emulator.SOFT_LEFT);
        e.require(() -> !e.running(), 10000, "MIDlet ended");
        e.require(() -> e.get("SoundPlayer", "players") == null, 3000, "sounds released");
    }

    @Test
    public void newGameResetsProgressAndStartsLevelZero() throws Exception {
        e = Emulator.startToCover();
        // Before any new game the first progress int reads -1. Choosing code 3 writes the eight
        // ints checked below and starts mode 0.
        assertEquals(-1, e.recordInt(2, 0));
        e.press(Emulator.KEY_5);
        e.require(() -> e.sub() == 1 && !e.busy(), 3000, "menu");
        chooseInMenu(3);
        e.require(() -> "GameScreen".equals(e.screen()) && e.sub() == 6, 20000, "level 0");
        assertEquals(0, e.game("mode"));
        int[] expected = { 0, 0, 5, 5, 5, 5, 0, 0 };
        for (int i = 0; i < expected.length; i++)
            assertEquals("record int " + i, expected[i], e.recordInt(2, i));
    }

    @Test
    public void continuePicksAnUnlockedLevel() throws Exception {
        e = Emulator.startNewGame();
        // Crossing the pit, walking to 400 and pressing KEY_5 finishes level 0, so mode becomes 1.
        e.crossPitTo(300);
        e.walkTo(400);
        e.press(Emulator.KEY_5);
        e.require(() -> (Integer) e.game("mode") == 1 && e.sub() == 1 && !e.busy(), 20000, "level 1");
        toMainMenuFromPlay();
        // After progress exists, the main menu opens on code 4 instead of 3.
        assertEquals(4, menuItem());
        e.press(Emulator.KEY_5);
        e.require(() -> "TalkScreen".equals(e.screen()) && e.sub() == 1 && !e.busy(), 10000, "talk");
        assertTrue((Boolean) e.get(e.screenObject(), "talkActive"));
        e.press(Emulator.KEY_5);
        e.require(() -> !(Boolean) e.get(e.screenObject(), "talkActive"), 3000, "picker");
        // Only levels up to 1 are unlocked, so a second right press leaves the column at 1.
        e.press(Emulator.RIGHT);
        assertEquals(1, e.get(e.screenObject(), "column"));
        e.press(Emulator.RIGHT);
        assertEquals(1, e.get(e.screenObject(), "column"));
        e.press(Emulator.KEY_5);
        e.require(() -> "GameScreen".equals(e.screen()) && e.sub() == 1 && !e.busy(), 20000, "level 1 again");
        assertEquals(1, e.game("mode"));
        assertEquals(1, e.recordInt(2, 1));
    }

    @Test
    public void playerMovesJumpsAttacksAndPicksUp() throws Exception {
        e = Emulator.startNewGame();
        int x = e.playerX();
        e.walkTo(140);
        assertTrue(e.playerX() > x);
        int y = (Integer) e.get(e.player(), "posY");
        e.jumpRight();
        // A wait of 0 ms checks once, accepting the jump either while it is still over 30 pixels
        // up or after it has already landed past 220.
        assertTrue(e.waitFor(() -> (Integer) e.get(e.player(), "posY") < y - 30, 0) || e.playerX() > 220);
        e.require(() -> e.playerX() > 220 && (Integer) e.get(e.player(), "posY") == y, 5000, "landing");
        e.walkTo(320);
        // Walking to 320 leaves every sprite in group 2 on sprite index 94 and chestCount at 1.
        for (Object item : ((Object[][]) e.get("SpriteGroups", "groups"))[2])
            assertEquals(94, e.get(item, "spriteIndex"));
        assertEquals(1, e.game("chestCount"));
        Object enemy = ((Object[][]) e.get("SpriteGroups", "groups"))[5][0];
        // Up to 80 steps: walk right while the enemy is more than 25 pixels ahead, otherwise press
        // KEY_5, until the enemy's action index becomes 2.
        for (int i = 0; i < 80 && (Integer) e.get(enemy, "actionIndex") != 2; i++) {
            int gap = (Integer) e.get(enemy, "posX") - e.playerX();
            if (gap > 25)
                e.hold(Emulator.RIGHT, 60);
            else
                e.press(Emulator.KEY_5);
        }
        assertEquals(2, e.get(enemy, "actionIndex"));
    }

    @Test
    public void pauseResumeAndBackToTheMainMenu() throws Exception {
        e = Emulator.startNewGame();
        Object enemy = ((Object[][]) e.get("SpriteGroups", "groups"))[5][0];
        e.press(Emulator.SOFT_RIGHT);
        e.require(() -> (Boolean) e.game("paused"), 2000, "paused");
        // While paused, the enemy's x stays the same for half a second. After KEY_5 clears
        // stopped, it must change.
        int x = (Integer) e.get(enemy, "posX");
        Thread.sleep(500);
        assertEquals(x, e.get(enemy, "posX"));
        e.press(Emulator.KEY_5);
        e.require(() -> !(Boolean) e.get("GameCanvas", "stopped"), 2000, "resumed");
        e.require(() -> (Integer) e.get(enemy, "posX") != x, 2000, "enemy moving");
        toMainMenuFromPlay();
    }

    @Test
    public void deathScreenCountsDownAndRevives() throws Exception {
        e = Emulator.startNewGame();
        // Up to eight tries at walking to 190, where the player falls. Sub-state 8 is waited out
        // before the next try, and sub-state 2 ends the loop.
        for (int i = 0; i < 8 && e.sub() != 2; i++) {
            e.dismissTaunt();
            e.require(() -> e.sub() == 1 && e.player() != null, 15000, "play");
            e.walkTo(190);
            e.waitFor(() -> e.sub() == 2 || e.sub() == 8, 5000);
            e.waitFor(() -> e.sub() != 8, 10000);
        }
        assertEquals(2, e.sub());
        e.require(() -> !e.busy(), 5000, "death screen");
        // On the death screen lastKey must drop within four seconds. KEY_5 then revives with
        // shortData[0] at 5.
        int count = (Integer) e.game("lastKey");
        e.require(() -> (Integer) e.game("lastKey") < count, 4000, "count down");
        e.press(Emulator.KEY_5);
        e.require(() -> e.sub() == 1, 15000, "revived");
        assertEquals(5, ((short[]) e.get(e.player(), "shortData"))[0]);
    }

    @Test
    public void levelWonSavesTheNextLevel() throws Exception {
        e = Emulator.startNewGame();
        e.crossPitTo(300);
        assertEquals(1, e.game("chestCount"));
        e.walkTo(400);
        e.press(Emulator.KEY_5);
        e.require(() -> (Integer) e.game("mode") == 1 && e.sub() == 1, 20000, "level 1");
        // Winning level 0 stores 1 in both of the first two progress ints.
        assertEquals(1, e.recordInt(2, 0));
        assertEquals(1, e.recordInt(2, 1));
    }

    @Test
    public void recordsSurviveARestart() throws Exception {
        // The "file" option keeps records between runs, so the emulator's home folder is emptied
        // first to start with no records.
        deleteTree(new File(System.getProperty("user.home"), ".microemulator"));
        e = Emulator.start("file");
        e.awaitSoundQuestion();
        e.press(Emulator.SOFT_RIGHT);
        e.require(() -> "CoverScene".equals(e.screen()) && !e.busy(), 15000, "cover");
        e.press(Emulator.KEY_5);
        e.require(() -> e.sub() == 1 && !e.busy(), 3000, "menu");
        chooseInMenu(3);
        e.require(() -> "GameScreen".equals(e.screen()), 20000, "level 0");
        e.stop();

        e = Emulator.start("file");
        e.awaitSoundQuestion();
        // The second run still sees the first run's answer (0) and the progress that new game
        // reset to 0, and its main menu opens on code 4.
        assertEquals(0, settingsByte(0));
        assertEquals(0, e.recordInt(2, 0));
        e.press(Emulator.SOFT_RIGHT);
        e.require(() -> "CoverScene".equals(e.screen()) && !e.busy(), 20000, "cover");
        e.press(Emulator.KEY_5);
        e.require(() -> e.sub() == 1, 3000, "menu");
        assertEquals(4, menuItem());
    }

    /**
     * Children are deleted first because File.delete does not remove a non-empty folder. listFiles
     * returns null for a plain file or a missing path, which ends the recursion.
     */
    private static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null)
            for (File c : children)
                deleteTree(c);
        f.delete();
    }

    @Test
    public void dragScrollsTheHelpAndATapOpensTheInGameMenu() throws Exception {
        e = Emulator.startToCover();
        e.press(Emulator.KEY_5);
        e.require(() -> e.sub() == 1 && !e.busy(), 3000, "menu");
        chooseInMenu(5);
        e.require(() -> e.menuState() == 1 && !e.busy(), 5000, "help");
        Object help = e.get("GameCanvas", "menuLabel");
        // Dragging up 100 pixels scrolls to 100, and dragging down 50 scrolls back to 50, so the
        // scroll follows the finger one to one.
        e.drag(120, 250, 150);
        assertEquals(100, e.get(help, "scrollY"));
        e.drag(120, 150, 200);
        assertEquals(50, e.get(help, "scrollY"));

        e.press(Emulator.SOFT_RIGHT);
        e.require(() -> e.menuState() == 0 && !e.busy(), 5000, "back from help");
        chooseInMenu(3);
        e.playLevelZero();
        // A tap near the bottom-left corner during play opens the in-game menu.
        e.tap(10, 315);
        e.require(() -> e.get("GameCanvas", "menuItems") != null, 2000, "in-game menu");
    }

    @Test
    public void hidingStopsTheGameAndAKeyResumesIt() throws Exception {
        e = Emulator.startNewGame();
        Object canvas = e.display().getCurrent();
        // Putting a Form in front of the canvas sets stopped. When the canvas returns, the game
        // shows as paused until a key resumes it.
        e.display().setCurrent(new Form("call"));
        e.require(() -> (Boolean) e.get("GameCanvas", "stopped"), 2000, "stopped");
        e.display().setCurrent((javax.microedition.lcdui.Displayable) canvas);
        e.require(() -> (Boolean) e.game("paused"), 2000, "paused");
        e.press(Emulator.KEY_5);
        e.require(() -> !(Boolean) e.get("GameCanvas", "stopped"), 2000, "resumed");
    }
}
