/*
 * One emulator run, started once and left at the sound question, serves every test. Tests call the
 * game's methods and set its fields directly through Emulator.call and Emulator.set. That state is
 * static and shared, so records, GameCanvas fields and sprite tables changed by one test remain
 * for the rest. Tests that depend on such state set it themselves first, as picker does with
 * record ints and subState.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Array;

import javax.microedition.rms.RecordStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the jobs rest on, run on the game's own classes as the emulator loaded them. The
 * MIDlet idles at the sound question meanwhile.
 */
public class GameRulesTest {
    private static Emulator e;

    @BeforeClass
    public static void start() throws Exception {
        e = Emulator.start();
        e.awaitSoundQuestion();
    }

    @AfterClass
    public static void stop() {
        e.stop();
    }

    /**
     * Creates a sprite at (x, y) with a zero last argument. Every test here uses sprite id 3.
     */
    private Object sprite(int id, int x, int y) {
        return e.call("AnimatedSprite", "create", id, x, y, (byte) 0);
    }

    @Test
    public void recordsSaveLoadAndKeepTheirIds() throws Exception {
        // Slot 1 lands in store record 2, which recordInt confirms holds 7. Clearing int 0 before
        // loading proves the 7 was read back from the store.
        e.call("GameCanvas", "saveRecord", 0);
        e.call("GameCanvas", "setRecordInt", 0, 7);
        e.call("GameCanvas", "setRecordInt", 6, -3);
        e.call("GameCanvas", "saveRecord", 1);
        e.call("GameCanvas", "setRecordInt", 0, 0);
        assertTrue((Boolean) e.call("GameCanvas", "loadRecord", 1));
        assertEquals(7, e.call("GameCanvas", "getRecordInt", 0));
        assertEquals(-3, e.call("GameCanvas", "getRecordInt", 6));
        assertEquals(7, e.recordInt(2, 0));

        // A two-byte record makes loadRecord return false. The later saveRecord(1) rewrites a full
        // record for the checks that follow.
        e.call("GameUtils", "saveRecord", 1, new byte[] { 1, 2 });
        assertFalse((Boolean) e.call("GameCanvas", "loadRecord", 1));
        e.call("GameCanvas", "saveRecord", 1);

        byte[] data = { 5, 6 };
        // Index 4 is stored as id 5, and the store then holds five records, so ids 3 and 4 exist
        // as well. Saving progress again leaves record 5 as it was.
        e.call("GameUtils", "saveRecord", 4, data);
        RecordStore store = RecordStore.openRecordStore("Risker_N73", false);
        assertEquals(5, store.getNumRecords());
        store.closeRecordStore();
        assertArrayEquals(data, e.record(5));
        assertEquals(7, e.recordInt(2, 0));
        e.call("GameCanvas", "saveRecord", 1);
        assertArrayEquals(data, e.record(5));
        assertNull(e.call("GameUtils", "loadRecord", 9));
    }

    @Test
    public void scrollTextWrapsSplitsAndReadsTags() throws Exception {
        Object size = e.call(e.get("GameUtils", "font"), "getSize");
        // Wrap width is the width of "WWW". WWWWW splits into WWW and WW, and both | and newline
        // also break lines.
        int width = (Integer) e.call("GameUtils", "stringWidth", "WWW");
        Object scroll = e.type("ScrollText").getConstructor(int.class, int.class, int.class, int.class, int.class, int.class, int.class)
                .newInstance(1, width, 200, -1, 0xFFFF0000, 0, 0);
        e.call(scroll, "setText", "WWWWW|W\nWW`c00ff00W`sSW");
        String[] lines = (String[]) e.get(scroll, "lines");
        assertArrayEquals(new String[] { "WWW", "WW", "W", "WWW", "W" }, lines);
        int[][] tags = (int[][]) e.get(scroll, "tagTable");
        assertEquals(2, tags.length);
        // Each tag row starts with line and column. A c tag sets the fourth value to the given
        // colour, and the last value keeps the constructor's 0xFFFF0000.
        assertArrayEquals(new int[] { 3, 2, 0, 0xFF00FF00, 0xFFFF0000 }, tags[0]);
        assertArrayEquals(new int[] { 3, 3, 256, 0xFF00FF00, 0xFFFF0000 }, tags[1]);
        assertEquals(size, e.call(e.get("GameUtils", "font"), "getSize"));

        scroll = e.type("ScrollText").getConstructor(int.class, int.class, int.class, int.class, int.class, int.class, int.class)
                .newInstance(0, 200, 1, -1, 0xFFFF0000, 0, 0);
        e.call(scroll, "setText", "`sSW`c00ff00W|W");
        tags = (int[][]) e.get(scroll, "tagTable");
        assertEquals(2, tags.length);
        // With the s tag first, its 256 stays in the third value when the colour tag follows one
        // column later. The fourth value starts from the constructor's -1.
        assertArrayEquals(new int[] { 0, 0, 256, -1, 0xFFFF0000 }, tags[0]);
        assertArrayEquals(new int[] { 0, 1, 256, 0xFF00FF00, 0xFFFF0000 }, tags[1]);

        // Empty text gives no lines, and update then returns true.
        e.call(scroll, "setText", "");
        assertEquals(0, ((String[]) e.get(scroll, "lines")).length);
        assertTrue((Boolean) e.call(scroll, "update"));
    }

    @Test
    public void collisionsNeedStrictOverlap() throws Exception {
        e.call("AnimatedSprite", "loadSprites", 0);
        Object a = sprite(3, 100, 100);
        // Sprites 20 pixels apart in x, or 40 apart in y, do not collide, and one pixel less does,
        // so touching edges are not a hit.
        assertFalse((Boolean) e.call("SpriteGroups", "collides", a, 1, sprite(3, 120, 100), 1));
        assertTrue((Boolean) e.call("SpriteGroups", "collides", a, 1, sprite(3, 119, 100), 1));
        assertFalse((Boolean) e.call("SpriteGroups", "collides", a, 1, sprite(3, 100, 140), 1));
        assertTrue((Boolean) e.call("SpriteGroups", "collides", a, 1, sprite(3, 100, 139), 1));
        // After the flip and action 0, box 2 reaches a sprite 15 pixels to the left but not one 25
        // pixels to the right.
        e.call(a, "toggleFlip", 1);
        e.call(a, "setAction", 0, 0);
        assertTrue((Boolean) e.call("SpriteGroups", "collides", a, 2, sprite(3, 85, 100), 1));
        assertFalse((Boolean) e.call("SpriteGroups", "collides", a, 2, sprite(3, 125, 100), 1));
    }

    @Test
    public void mapStopsFallsOnGroundAndLetsJumpsThroughPlatforms() throws Exception {
        Object map = e.type("ScrollingMap").getConstructor(int.class).newInstance(0);
        // Falling 50 from y 250 stops at 287, and velY becomes 37.
        Object s = sprite(3, 48, 250);
        e.call(s, "setOffset", 10, 40);
        e.set(s, "velY", 50);
        e.call(map, "resolveCollisions", s);
        assertEquals(287, e.get(s, "posY"));
        assertEquals(37, e.get(s, "velY"));

        // Moving up from 260 by 30 is not blocked, ending at 230. Falling 20 from 200 at the same
        // x stops at 215.
        e.call(s, "setPosition", 280, 260);
        e.set(s, "velY", -30);
        e.call(map, "resolveCollisions", s);
        assertEquals(230, e.get(s, "posY"));

        e.call(s, "setPosition", 280, 200);
        e.set(s, "velY", 20);
        e.call(map, "resolveCollisions", s);
        assertEquals(215, e.get(s, "posY"));

        // At x 190 nothing stops the fall, so the sprite moves the full 20 to 307.
        e.call(s, "setPosition", 190, 287);
        e.set(s, "velY", 20);
        e.call(map, "resolveCollisions", s);
        assertEquals(307, e.get(s, "posY"));
    }

    /**
     * Record int 0 is the farthest level and int 1 is reset to 0. update only acts in sub-state 1,
     * which key also restores before each step.
     */
    private Object picker(int farthest) throws Exception {
        e.call("GameCanvas", "setRecordInt", 0, farthest);
        e.call("GameCanvas", "setRecordInt", 1, 0);
        e.set("GameCanvas", "subState", 1);
        Object t = e.type("TalkScreen").getConstructor().newInstance();
        e.call(t, "loadSelectImages");
        return t;
    }

    private void key(Object talk, int bits) {
        e.set("GameCanvas", "subState", 1);
        e.set("GameCanvas", "heldBits", bits);
        e.call(talk, "update");
        e.set("GameCanvas", "heldBits", 0);
    }

    @Test
    public void pickerOffersOnlyUnlockedLevels() throws Exception {
        // Farthest level 3 opens on column 3, 32768 does not go past it, and 16384 lowers the
        // column and stops at 0.
        Object t = picker(3);
        assertEquals(0, e.get(t, "selectedRow"));
        assertEquals(3, e.get(t, "column"));
        key(t, 32768);
        assertEquals(3, e.get(t, "column"));
        for (int i = 0; i < 5; i++)
            key(t, 16384);
        assertEquals(0, e.get(t, "column"));
        key(t, 4096);
        assertEquals(0, e.get(t, "selectedRow"));

        // Level 9 opens at row 1, column 2. Moving up and back down returns to row 1 at column 0.
        t = picker(9);
        assertEquals(1, e.get(t, "selectedRow"));
        assertEquals(2, e.get(t, "column"));
        key(t, 4096);
        assertEquals(0, e.get(t, "selectedRow"));
        key(t, 8192);
        assertEquals(1, e.get(t, "selectedRow"));
        assertEquals(0, e.get(t, "column"));
        key(t, 16384);
        assertEquals(0, e.get(t, "column"));
    }

    @Test
    public void framesStepByTheirDelay() throws Exception {
        e.call("AnimatedSprite", "loadSprites", 0);
        Object s = sprite(3, 0, 0);
        // advanceOnce returns false while moving to each next frame of action 10, and true once it
        // stays on the last frame. advanceLoop wraps back to 0.
        e.call(s, "setAction", 10, 0);
        int frames = Array.getLength(e.get(s, "frames"));
        for (int i = 1; i < frames; i++) {
            assertFalse((Boolean) e.call(s, "advanceOnce"));
            assertEquals(i, e.get(s, "frameIndex"));
        }
        assertTrue((Boolean) e.call(s, "advanceOnce"));
        assertEquals(frames - 1, e.get(s, "frameIndex"));
        e.call(s, "advanceLoop");
        assertEquals(0, e.get(s, "frameIndex"));

        byte[] timing = ((byte[][][]) e.get("AnimatedSprite", "frameOffsets"))[3][10];
        // This edits the shared frame table, and the change stays for the rest of the run. With
        // byte 1 set to 2, two advanceLoop calls keep frame 0 and the third moves to frame 1.
        timing[1] = 2;
        e.call(s, "setAction", 10, 0);
        e.call(s, "advanceLoop");
        e.call(s, "advanceLoop");
        assertEquals(0, e.get(s, "frameIndex"));
        e.call(s, "advanceLoop");
        assertEquals(1, e.get(s, "frameIndex"));
    }

    private int soundState(int index) {
        return (Integer) e.call(((Object[]) e.get("SoundPlayer", "players"))[index], "getState");
    }

    @Test
    public void theFirstSoundStopsPausesAndResumes() throws Exception {
        // Sounds are loaded from the data blocks of /sound.pak, which can be cleared once all six
        // are loaded.
        e.call("GameUtils", "loadDataBlocks", "/sound.pak");
        for (int i = 0; i < 6; i++)
            e.call("SoundPlayer", "loadSound", i, -1);
        e.call("SoundPlayer", "setVolume", 100);
        e.call("GameUtils", "clearDataBlocks");
        e.call("SoundPlayer", "playSound", 0);
        // The MMAPI Player constants are used: 400 is STARTED and 300 is PREFETCHED.
        assertEquals(400, soundState(0));
        e.call("SoundPlayer", "pauseSound");
        assertEquals(300, soundState(0));
        e.call("SoundPlayer", "resumeSound");
        assertEquals(400, soundState(0));
        e.call("SoundPlayer", "stopSound");
        // Playing sound 2 after a stop leaves sound 0 prefetched, not started.
        e.call("SoundPlayer", "playSound", 2);
        assertEquals(300, soundState(0));
        assertEquals(400, soundState(2));
        e.call("SoundPlayer", "stopSound");
    }

    @Test
    public void utf8DecodingAndLineSplitting() throws Exception {
        byte[] utf8 = { 'A', (byte) 0xC3, (byte) 0xA9, (byte) 0xE4, (byte) 0xB8, (byte) 0xAD };
        // A two-byte and a three-byte UTF-8 sequence each decode to one character.
        assertEquals("A\u00e9\u4e2d", e.call("GameUtils", "decodeUtf8", utf8));
        // Only the given byte splits lines, so \r stays, and a trailing newline adds an empty last
        // line. Empty input gives no lines at all.
        assertArrayEquals(new String[] { "a\r", "b", "" },
                (String[]) e.call("GameUtils", "splitLines", "a\r\nb\n".getBytes("UTF-8"), '\n'));
        assertEquals(0, ((String[]) e.call("GameUtils", "splitLines", new byte[0], '\n')).length);
    }
}
