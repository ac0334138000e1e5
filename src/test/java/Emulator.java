import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs GameMIDlet in the headless emulator, as the phone does, and plays it: keys and touches go
 * in through the emulator's display, and the game's state is read from the classes the emulator's
 * class loader made.
 */
final class Emulator {
    static final int UP = -1, LEFT = -3, RIGHT = -4, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    static final int KEY_5 = 53;

    private final MIDlet midlet;

    private Emulator(MIDlet midlet) {
        this.midlet = midlet;
    }

    /** Starts GameMIDlet with the given record store option ("memory", or "file" to keep them). */
    static Emulator start(String rms) throws Exception {
        MIDlet previous = MIDletBridge.getCurrentMIDlet();
        String[] args = { "--device", "org/microemu/device/large/device.xml", "--rms", rms,
                "--appclasspath", "target/classes", "GameMIDlet" };
        Thread thread = new Thread(() -> Headless.main(args));
        thread.setDaemon(true);
        thread.start();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            MIDlet m = MIDletBridge.getCurrentMIDlet();
            if (m != null && m != previous && m.getClass().getName().equals("GameMIDlet")) {
                Emulator e = new Emulator(m);
                if (e.waitFor(() -> e.screen() != null, 10000))
                    return e;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("GameMIDlet did not start");
    }

    static Emulator start() throws Exception {
        return start("memory");
    }

    /** Starts and answers the sound question with the left soft key, then waits for the cover. */
    static Emulator startToCover() throws Exception {
        Emulator e = start();
        e.awaitSoundQuestion();
        e.press(SOFT_LEFT);
        e.require(() -> "CoverScene".equals(e.screen()) && !e.busy(), 15000, "cover shown");
        return e;
    }

    /** From the cover: opens the menu and chooses new game, then waits for play. */
    static Emulator startNewGame() throws Exception {
        Emulator e = startToCover();
        e.press(KEY_5);
        e.require(() -> e.menuState() == 0 && !e.busy(), 5000, "menu open");
        e.press(KEY_5);
        e.playLevelZero();
        return e;
    }

    /** After new game was chosen: waits for the level 0 intro, closes it and waits for play. */
    void playLevelZero() throws InterruptedException {
        require(() -> "GameScreen".equals(screen()) && sub() == 6 && !busy(), 20000, "level 0 intro");
        press(KEY_5);
        require(() -> sub() == 1 || sub() == 7, 5000, "play");
        dismissTaunt();
    }

    /** Waits until the logo screen asks whether to play sound. */
    void awaitSoundQuestion() {
        require(() -> (Integer) get(screenObject(), "state") == 1, 10000, "sound question");
    }

    ClassLoader loader() {
        return midlet.getClass().getClassLoader();
    }

    DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    void press(int key) throws InterruptedException {
        hold(key, 200);
    }

    void hold(int key, int ms) throws InterruptedException {
        dismissTaunt();
        display().keyPressed(key);
        Thread.sleep(ms);
        display().keyReleased(key);
        Thread.sleep(150);
    }

    /**
     * A player standing still is now and then taunted (sub-state 7); once the taunt is fully
     * shown, a key returns to play.
     */
    void dismissTaunt() throws InterruptedException {
        if (screenObject() != null && "GameScreen".equals(screen()) && sub() == 7) {
            require(() -> ((Byte) game("barFlags") & 6) == 6, 5000, "taunt shown");
            display().keyPressed(KEY_5);
            Thread.sleep(200);
            display().keyReleased(KEY_5);
            require(() -> sub() != 7, 3000, "taunt closed");
        }
    }

    void tap(int x, int y) throws InterruptedException {
        display().pointerPressed(x, y);
        Thread.sleep(200);
        display().pointerReleased(x, y);
        Thread.sleep(150);
    }

    /** Presses at (x, fromY), drags in steps to (x, toY) and lifts there. */
    void drag(int x, int fromY, int toY) throws InterruptedException {
        display().pointerPressed(x, fromY);
        Thread.sleep(200);
        for (int i = 1; i <= 5; i++) {
            display().pointerDragged(x, fromY + (toY - fromY) * i / 5);
            Thread.sleep(100);
        }
        Thread.sleep(100);
        display().pointerReleased(x, toY);
        Thread.sleep(150);
    }

    Class<?> type(String name) {
        try {
            return Class.forName(name, true, loader());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Class<?> c, String name) {
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
            }
        }
        throw new AssertionError("no field " + name);
    }

    /** A static field of a game class, or a field of a game object. */
    Object get(Object owner, String name) {
        try {
            return owner instanceof String ? field(type((String) owner), name).get(null)
                    : field(owner.getClass(), name).get(owner);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    void set(Object owner, String name, Object value) {
        try {
            if (owner instanceof String)
                field(type((String) owner), name).set(null, value);
            else
                field(owner.getClass(), name).set(owner, value);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** Calls a method, static when owner is a class name, picked by name and argument count. */
    Object call(Object owner, String name, Object... args) {
        Class<?> c = owner instanceof String ? type((String) owner) : owner.getClass();
        for (Method m : c.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                try {
                    return m.invoke(owner instanceof String ? null : owner, args);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e.getCause() != null ? e.getCause() : e);
                }
            }
        }
        throw new AssertionError("no method " + name);
    }

    Object screenObject() {
        return get("GameCanvas", "screen");
    }

    String screen() {
        Object s = screenObject();
        return s == null ? null : s.getClass().getName();
    }

    int sub() {
        return (Integer) get("GameCanvas", "subState");
    }

    int menuState() {
        return (Byte) get("GameCanvas", "menuState");
    }

    /** True while a transition or the loading bar runs, when the game discards keys. */
    boolean busy() {
        return (Integer) get("GameCanvas", "transitionMode") != 0 || (Boolean) get("GameCanvas", "loading");
    }

    Object game(String name) {
        return get(screenObject(), name);
    }

    Object player() {
        return game("player");
    }

    int playerX() {
        return (Integer) get(player(), "posX");
    }

    boolean waitFor(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            try {
                if (condition.getAsBoolean())
                    return true;
            } catch (RuntimeException e) {
            }
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    void require(BooleanSupplier condition, long ms, String what) {
        if (!waitFor(condition, ms))
            throw new AssertionError("timed out waiting for " + what + " (screen " + screen() + ", sub " + sub() + ")");
    }

    /** Walks the player by taps until it stands within 6 pixels left of x. */
    void walkTo(int x) throws InterruptedException {
        for (int i = 0; i < 200 && playerX() < x - 6 && (sub() == 1 || sub() == 7); i++)
            hold(RIGHT, playerX() < x - 60 ? 400 : 60);
    }

    /** Jumps to the right from where the player stands, as a player holds right and presses up. */
    void jumpRight() throws InterruptedException {
        display().keyPressed(RIGHT);
        Thread.sleep(150);
        display().keyPressed(UP);
        Thread.sleep(150);
        display().keyReleased(UP);
        Thread.sleep(900);
        display().keyReleased(RIGHT);
        Thread.sleep(300);
    }

    /** Walks from the start of a level over the pit to x. */
    void crossPitTo(int x) throws InterruptedException {
        walkTo(140);
        jumpRight();
        require(() -> playerX() > 220 && (Integer) get(player(), "velY") == 0, 5000, "landing past the pit");
        dismissTaunt();
        walkTo(x);
    }

    /** The game's record with the given id (record 1 holds settings, record 2 the progress). */
    byte[] record(int id) throws Exception {
        RecordStore store = RecordStore.openRecordStore("Risker_N73", false);
        try {
            return store.getRecord(id);
        } finally {
            store.closeRecordStore();
        }
    }

    int recordInt(int id, int index) throws Exception {
        byte[] r = record(id);
        int at = index * 4;
        return (r[at] & 0xFF) << 24 | (r[at + 1] & 0xFF) << 16 | (r[at + 2] & 0xFF) << 8 | r[at + 3] & 0xFF;
    }

    boolean running() {
        return MIDletBridge.getCurrentMIDlet() == midlet && screenObject() != null;
    }

    void stop() {
        try {
            MIDletBridge.getMIDletAccess(midlet).destroyApp(true);
        } catch (Exception e) {
        }
    }
}
