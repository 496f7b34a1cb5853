import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Test helper: runs Wingdragon in MicroEmulator without a window (record store in memory), presses keys on its
 * canvas and reads the canvas' fields. The game is loaded by MicroEmulator's own MIDlet class loader, which
 * serves the game's resources as a phone does, so the test reaches the MIDlet through MIDletBridge.
 */
final class GameDriver {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -21, SOFT_RIGHT = -22;
    static final int NUM0 = 48, STAR = 42, POUND = 35;

    // GameCanvas fields by what they hold (their names in GameCanvas.java are the class's own)
    static final String SCREEN = "turnState", PLAY_MODE = "startTimer", STAGE = "gameState", FRAMES = "lastFrameTime";

    Object midlet;
    Object canvas;

    static GameDriver start() throws Exception {
        new Thread(() -> Headless.main(new String[] {"--appclasspath", "target/classes", "Wingdragon"})).start();
        GameDriver game = new GameDriver();
        game.attach();
        return game;
    }

    /** Starts the game and goes through the settings and the title to the main menu. */
    static GameDriver toMainMenu() throws Exception {
        GameDriver game = start();
        game.waitScreen(5, 15);
        game.press(SOFT_LEFT);
        game.waitScreen(1, 5);
        game.hold(FIRE, 2);
        game.waitScreen(2, 5);
        return game;
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    /** Waits until the condition holds, up to the given number of seconds. */
    void waitUntil(String what, int seconds, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end || !running()) throw new AssertionError("not reached: " + what);
            Thread.sleep(5);
        }
    }

    /** Starts the MIDlet again in the same emulator, with the same record store. */
    GameDriver restart() throws Exception {
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        GameDriver game = new GameDriver();
        game.attach();
        return game;
    }

    private void attach() throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (canvas == null) {
            if (System.currentTimeMillis() > end) throw new AssertionError("the MIDlet did not start");
            Thread.sleep(50);
            Object m = MIDletBridge.getCurrentMIDlet();
            if (m != null && m != midlet && m.getClass().getName().equals("Wingdragon")) {
                Object c = m.getClass().getField("canvas").get(null);
                if (c != null && Boolean.TRUE.equals(staticField(c.getClass(), "debugFlag"))) {
                    midlet = m;
                    canvas = c;
                }
            }
        }
    }

    boolean running() {
        return MIDletBridge.getCurrentMIDlet() == midlet;
    }

    /** Presses and releases a key, one frame each. */
    void press(int keyCode) throws Exception {
        hold(keyCode, 1);
    }

    void hold(int keyCode, int frames) throws Exception {
        call("keyPressed", keyCode);
        frames(frames);
        call("keyReleased", keyCode);
        frames(1);
    }

    void keys(int... keyCodes) throws Exception {
        for (int k : keyCodes) press(k);
    }

    /** Waits for n frames of the game loop (or until the game has ended). */
    void frames(int n) throws Exception {
        long target = frame() + n;
        while (frame() < target && running()) Thread.sleep(2);
    }

    long frame() throws Exception {
        return ((Long) get(FRAMES)).longValue();
    }

    int screen() throws Exception {
        return num(SCREEN);
    }

    /** Waits until the game shows the screen, up to the given number of seconds. */
    void waitScreen(int screen, int seconds) throws Exception {
        waitUntil("screen " + screen, seconds, () -> screen() == screen);
    }

    int num(String field) throws Exception {
        return num(get(field));
    }

    static int num(Object v) {
        return v instanceof Boolean ? (((Boolean) v) ? 1 : 0) : ((Number) v).intValue();
    }

    Object get(String field) throws Exception {
        return field(canvas.getClass(), field).get(canvas);
    }

    void set(String field, Object value) throws Exception {
        field(canvas.getClass(), field).set(canvas, value);
    }

    Object member(Object object, String field) throws Exception {
        return field(object.getClass(), field).get(object);
    }

    Object call(String method, Object... args) throws Exception {
        for (Method m : canvas.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                return m.invoke(canvas, args);
            }
        }
        throw new NoSuchMethodException(method);
    }

    static Object staticField(Class<?> cls, String name) throws Exception {
        return field(cls, name).get(null);
    }

    private static Field field(Class<?> cls, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
