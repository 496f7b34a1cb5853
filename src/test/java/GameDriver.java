import java.lang.invoke.MethodHandles;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;

import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;
import org.microemu.device.ui.EventDispatcher;

/**
 * Test helper: runs Wingdragon in MicroEmulator without a window (record store in memory), presses keys on its
 * canvas and reads the canvas' fields. The game is loaded by MicroEmulator's own MIDlet class loader, which
 * serves the game's resources as a phone does, so the test reaches the MIDlet through MIDletBridge.
 */
final class GameDriver {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -21, SOFT_RIGHT = -22;
    /**
     * These are the character codes of '0', '*' and '#', as MIDP canvases receive them.
     */
    static final int NUM0 = 48, STAR = 42, POUND = 35;
    /**
     * These mix screens (fields currentScreen) and play modes. MAIN_MENU and SCROLLING are both 2
     * but are read from different fields.
     */
    static final int MAIN_MENU = 2, PLAY = 4, LEVEL_PICKER = 15, TUTORIAL = 20, STORY = 11, SCROLLING = 2, EXIT_ITEM = 7;

    // GameCanvas fields read by name
    static final String SCREEN = "currentScreen", PLAY_MODE = "playMode", STAGE = "currentStage", FRAMES = "frameCount";

    Object midlet;
    Object canvas;
    private Thread loop;                                 // the game loop's thread

    static GameDriver start() throws Exception {
        // The emulator runs on its own thread. This thread goes on to find the MIDlet it starts.
        new Thread(() -> Headless.main(new String[] {"--appclasspath", "target/classes", "Wingdragon"})).start();
        GameDriver game = new GameDriver();
        game.attach();
        // The listener reads current, which attach sets. Adding it earlier would let a repaint
        // find no driver.
        traceScreens();
        return game;
    }

    /** Starts the game and goes through the settings and the title to the main menu. */
    static GameDriver toMainMenu() throws Exception {
        GameDriver game = start();
        // Screen 5 is the settings screen shown at each launch.
        game.waitScreen(5, 15);
        game.settingsToMainMenu();
        return game;
    }

    /** From the settings shown at the start: the left soft key to the title, fire to the main menu. */
    void settingsToMainMenu() throws Exception {
        press(SOFT_LEFT);
        waitScreen(1, 5);
        hold(FIRE, 2);
        waitScreen(2, 5);
    }

    /** Starts the game and plays a new game at the default level up to stage 4's scrolling, its wipe open. */
    static GameDriver toStageFour() throws Exception {
        GameDriver game = toMainMenu();
        game.newGameToPlay();
        // At screenStep 2 the wipe has opened and keys reach the game.
        game.waitUntil("the wipe has opened", 5, () -> game.num("screenStep") == 2);
        return game;
    }

    /** From the main menu: a new game at the picker's level, the tutorial left with '#', the story, to stage 4's play. */
    void newGameToPlay() throws Exception {
        newGame(0);
        waitScreen(PLAY, 10);
        waitUntil("the stage scrolls", 20, () -> num(PLAY_MODE) == SCROLLING);
    }

    /** Goes to the main menu's item (counted from the top) and chooses it; waits for the screen it opens (-1: none). */
    void choose(int item, int screen) throws Exception {
        // Seven ups move the cursor to the top first, so the downs count from there.
        for (int i = 0; i < EXIT_ITEM; i++) press(UP);
        for (int i = 0; i < item; i++) press(DOWN);
        press(FIRE);
        if (screen >= 0) waitScreen(screen, 5);
    }

    /** Chooses the main menu's exit item and waits until the MIDlet has ended. */
    void exit() throws Exception {
        choose(EXIT_ITEM, -1);
        long end = System.currentTimeMillis() + 5000;
        while (running() && System.currentTimeMillis() < end) Thread.sleep(20);
        if (running()) throw new AssertionError("exit did not end the MIDlet");
    }

    /**
     * The host has no audio line here (Manager.createPlayer fails and the game's player stays null), so a test can give
     * the game a player whose VolumeControl records the levels set on it.
     */
    void observeVolume(List<Integer> levels) throws Exception {
        Field field = field(canvas.getClass(), "musicPlayer");
        Class<?> playerType = field.getType();
        // The proxy's interfaces come from the game's class loader. Classes of the same name from
        // the test's loader would not match the field's type.
        ClassLoader loader = playerType.getClassLoader();
        Class<?> volumeType = Class.forName("javax.microedition.media.control.VolumeControl", false, loader);
        Object volume = Proxy.newProxyInstance(loader, new Class<?>[] {volumeType}, (p, m, a) -> {
            if (m.getName().equals("setLevel")) levels.add((Integer) a[0]);
            // A proxy returning null for a primitive return type throws. int methods therefore
            // return 0, long methods 0L, and the rest null.
            return m.getReturnType() == int.class ? (Object) 0 : null;
        });
        Object player = Proxy.newProxyInstance(loader, new Class<?>[] {playerType}, (p, m, a) ->
                m.getName().equals("getControl") ? volume : m.getReturnType() == int.class ? (Object) 0
                        : m.getReturnType() == long.class ? (Object) 0L : null);
        field.set(canvas, player);
    }

    /** Records the vibrations the game asks of the emulated device. */
    static void observeVibration(List<Integer> vibrations) {
        Device device = DeviceFactory.getDevice();
        // Every device call goes to the real device. Only vibrate is recorded first.
        DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(), new Class<?>[] {Device.class},
                (p, m, a) -> {
                    if (m.getName().equals("vibrate")) vibrations.add((Integer) a[0]);
                    return m.invoke(device, a);
                }));
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    /** Waits until the condition holds, up to the given number of seconds. */
    void waitUntil(String what, int seconds, Condition condition) throws Exception {
        // With 1000L the product is computed as a long.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.holds()) {
            // The wait also fails at once if the MIDlet has ended, instead of running out its
            // seconds.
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
        // This waits up to 20 s for a Wingdragon MIDlet whose static canvas is set and whose
        // canvas class reports canvasReady.
        while (canvas == null) {
            if (System.currentTimeMillis() > end) throw new AssertionError("the MIDlet did not start");
            Thread.sleep(50);
            Object m = MIDletBridge.getCurrentMIDlet();
            if (m != null && m != midlet && m.getClass().getName().equals("Wingdragon")) {
                Object c = m.getClass().getField("canvas").get(null);
                if (c != null && Boolean.TRUE.equals(staticField(c.getClass(), "canvasReady"))) {
                    midlet = m;
                    canvas = c;
                    // From here on the screen trace reads this driver's canvas.
                    current = this;
                }
            }
        }
    }

    boolean running() {
        // The MIDlet is running only while it is the emulator's current MIDlet. After exit or
        // restart this is false.
        return MIDletBridge.getCurrentMIDlet() == midlet;
    }

    /** Presses a key for two frames (a key held one frame can be missed: keyPressed resets the key queue). */
    void press(int keyCode) throws Exception {
        hold(keyCode, 2);
    }

    void hold(int keyCode, int frames) throws Exception {
        down(keyCode);
        frames(frames);
        up(keyCode);
        // One idle frame after the release lets the game see it before the next key.
        frames(1);
    }

    /**
     * keyPressed empties the key queue that the game loop reads on its own thread, so a press that comes while the loop
     * reads it can be lost: it is delivered while the loop sleeps between frames (in play: elsewhere it sleeps 0 ms, which
     * ends at once) or waits for a paint it has asked for.
     */
    void down(int keyCode) throws Exception {
        // The loop's thread is found at the first key, once the canvas runs.
        if (loop == null) loop = gameLoop();
        Object dispatcher = field(Display.class, "eventDispatcher").get(staticField(midlet.getClass(), "display"));
        Field paint = field(EventDispatcher.class, "scheduledPaintEvent");
        serially(() -> {
            long end = System.currentTimeMillis() + 1000;
            // This waits until a paint is pending or the loop sleeps between frames with a nonzero
            // delay. After 1 s, or if the loop has died, the key is sent anyway.
            while (paint.get(dispatcher) == null && !(loop.getState() == Thread.State.TIMED_WAITING && num("frameDelay") > 0)
                    && loop.isAlive() && System.currentTimeMillis() < end) Thread.yield();
            return call("keyPressed", keyCode);
        });
    }

    void up(int keyCode) throws Exception {
        key("keyReleased", keyCode);
    }

    /** Delivers a key event as the host does: on the event thread, between paint() calls. */
    private void key(String method, int keyCode) throws Exception {
        serially(() -> call(method, keyCode));
    }

    /** The thread that runs the canvas' game loop. */
    private static Thread gameLoop() {
        // The game loop is the thread whose stack holds GameCanvas.run.
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
            for (StackTraceElement e : t.getValue())
                if (e.getClassName().equals("GameCanvas") && e.getMethodName().equals("run")) return t.getKey();
        throw new AssertionError("no game loop");
    }

    /** Runs the action on the event thread between two paint() calls, where the game's state stands still. */
    Object serially(Callable<Object> action) throws Exception {
        Display display = (Display) staticField(midlet.getClass(), "display");
        CountDownLatch done = new CountDownLatch(1);
        Object[] result = new Object[1];
        Exception[] thrown = new Exception[1];
        display.callSerially(() -> {
            try {
                result[0] = action.call();
            } catch (Exception e) {
                thrown[0] = e;
            }
            // The countdown runs whether or not the action threw, so the waiting thread is always
            // released.
            done.countDown();
        });
        long end = System.currentTimeMillis() + 5000;
        while (!done.await(10, TimeUnit.MILLISECONDS)) {
            // After exit the event thread may never run the action, so null is returned.
            if (!running()) return null;             // the MIDlet has ended (exit)
            if (System.currentTimeMillis() > end) throw new AssertionError("the event thread did not run the action");
        }
        // An exception thrown on the event thread is rethrown on the test thread.
        if (thrown[0] != null) throw thrown[0];
        return result[0];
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
        // The frameCount field is a long.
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
        // A boolean field reads as 1 or 0.
        return v instanceof Boolean ? (((Boolean) v) ? 1 : 0) : ((Number) v).intValue();
    }

    Object get(String field) throws Exception {
        return field(canvas.getClass(), field).get(canvas);
    }

    void set(String field, Object value) throws Exception {
        field(canvas.getClass(), field).set(canvas, value);
    }

    /** The items of one of the game's SpriteLists (Actor or Actor2). */
    List<Object> items(String list) throws Exception {
        List<Object> items = new ArrayList<>();
        Object l = get(list);
        if (l == null) return items;
        // A list keeps its items in either a players or an actors array. Only the first count
        // slots hold items.
        Object[] slots = (Object[]) member(l, "players");
        if (slots == null) slots = (Object[]) member(l, "actors");
        for (int i = 0; i < num(member(l, "count")); i++) items.add(slots[i]);
        return items;
    }

    Object member(Object object, String field) throws Exception {
        return field(object.getClass(), field).get(object);
    }

    /** Calls a method of the canvas (through a method handle: reflection's generated accessors don't load there). */
    Object call(String method, Object... args) throws Exception {
        // The first declared method with a matching name and acceptable arguments is called.
        for (Method m : canvas.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method) && accepts(m.getParameterTypes(), args)) {
                m.setAccessible(true);
                // The unreflected handle takes the receiver as its first argument.
                Object[] all = new Object[args.length + 1];
                all[0] = canvas;
                System.arraycopy(args, 0, all, 1, args.length);
                try {
                    return MethodHandles.lookup().unreflect(m).invokeWithArguments(all);
                } catch (Exception | Error e) {
                    // Exceptions and errors pass through unchanged. Any other Throwable is wrapped
                    // in a RuntimeException.
                    throw e;
                } catch (Throwable t) {
                    throw new RuntimeException(t);
                }
            }
        }
        throw new NoSuchMethodException(method);
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) return false;
        for (int i = 0; i < types.length; i++)
            if (!types[i].isPrimitive() && args[i] != null && !types[i].isInstance(args[i])) return false;
        return true;
    }

    void setMember(Object object, String field, Object value) throws Exception {
        field(object.getClass(), field).set(object, value);
    }

    static Object staticField(Class<?> cls, String name) throws Exception {
        return field(cls, name).get(null);
    }

    private static Field field(Class<?> cls, String name) throws Exception {
        // getDeclaredField finds only fields the class itself declares, not inherited ones.
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    // ---- a record of the screens, for screens too short to catch by polling (the stage card: 20 fast frames)

    private static final List<String> trace = new ArrayList<>();
    /**
     * Written by the test thread in attach and read by the repaint listener's thread, hence
     * volatile.
     */
    private static volatile GameDriver current;          // the MIDlet running now

    /** Records each change of screen ("s"), play mode ("m", in play) and stage ("g") after each frame, through a repaint
     * listener on MicroEmulator's display. */
    private static void traceScreens() throws Exception {
        Field context = field(Common.class, "emulatorContext");
        ((EmulatorContext) context.get(MIDletBridge.getMicroEmulator())).getDisplayComponent().addDisplayRepaintListener(image -> {
            try {
                GameDriver game = current;
                int screen = game.screen();
                // Play mode is added only on the play screen. For example, "s4m2g4" is stage 4
                // scrolling, and "s7g5" is screen 7 at stage 5.
                String s = "s" + screen + (screen == PLAY ? "m" + game.num(PLAY_MODE) : "") + "g" + game.num(STAGE);
                synchronized (trace) {
                    // A state equal to the last entry is not added again, so the trace changes
                    // only when the state changes.
                    if (trace.isEmpty() || !trace.get(trace.size() - 1).equals(s)) trace.add(s);
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    static void clearTrace() {
        synchronized (trace) {
            trace.clear();
        }
    }

    static boolean traced(String entry) {
        synchronized (trace) {
            return trace.contains(entry);
        }
    }

    /** Fails unless the record holds the entries in this order, each after the previous one. */
    static void assertTracedInOrder(String... entries) {
        synchronized (trace) {
            int at = 0;
            for (String entry : entries) {
                // Each entry is searched after the previous match. A state listed twice must occur
                // twice, as in EndingTest's three "s4m3g6".
                int found = trace.subList(at, trace.size()).indexOf(entry);
                if (found < 0) throw new AssertionError(entry + " does not follow in " + trace);
                at += found + 1;
            }
        }
    }

    // ---- flying the dragon in a test

    static final int STEP = 7, LOOK_AHEAD = 8;          // the dragon moves 7 px a frame; shots seen 8 frames ahead

    /** A new game at game level 0 (the gentlest), the tutorial left by '#', the story, the stage card: stage 4 scrolls. */
    static GameDriver storyStageFour() throws Exception {
        GameDriver game = toMainMenu();
        game.newGame(-2);                                // game level 0
        game.waitUntil("stage 4 scrolls", 20, () -> game.screen() == PLAY && game.num(PLAY_MODE) == SCROLLING);
        return game;
    }

    /** From the main menu: a new game at the picker's level moved by that many steps (left, below 0), the tutorial
     * left with '#', the story: up to the stage card. */
    void newGame(int levelSteps) throws Exception {
        choose(0, LEVEL_PICKER);
        // Negative steps press left. For example, -2 gives two lefts.
        for (int i = 0; i < Math.abs(levelSteps); i++) press(levelSteps < 0 ? LEFT : RIGHT);
        press(FIRE);
        waitScreen(TUTORIAL, 5);
        // Pressing '#' at screenStep 3 leaves the tutorial.
        waitUntil("the tutorial's demos", 10, () -> num("screenStep") == 3);
        press(POUND);
        waitScreen(STORY, 5);
        // Five frames pass on the story screen before fire.
        frames(5);
        press(FIRE);                                     // story, then the stage card
    }

    /** Presses '#' until the cut-scene (play mode) is left. */
    void skipScene(int scene) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (num(PLAY_MODE) == scene) {
            if (System.currentTimeMillis() > end) throw new AssertionError("'#' does not end cut-scene " + scene);
            hold(POUND, 1);
            // Holding '#' takes two frames, and three more give the cut-scene time to end before
            // it is checked again.
            frames(3);
        }
    }

    /** One step of the dragon toward row y, unless enemy shots would reach it sooner there than by staying or by the
     * other way (shots: x, y, speed and angle in 1/32 turns; the boss's laser: a band at its row while it is shown;
     * stings and stones: their boxes). */
    void steer(int y) throws Exception {
        Object dragon = get("player");
        int x = num(dragon, "x"), dragonY = num(dragon, "y");
        // Staying, up and down are tried in that order. Lower danger wins, then a shorter distance
        // to y. On a full tie the earlier move, staying first, is kept.
        int bestMove = 0, bestDanger = Integer.MAX_VALUE, bestDistance = Integer.MAX_VALUE;
        for (int move : new int[] {0, -STEP, STEP}) {
            int danger = danger(x, dragonY + move), distance = Math.abs(dragonY + move - y);
            if (danger < bestDanger || danger == bestDanger && distance < bestDistance) {
                bestMove = move;
                bestDanger = danger;
                bestDistance = distance;
            }
        }
        if (bestMove < 0) hold(UP, 1);
        else if (bestMove > 0) hold(DOWN, 1);
        else frames(2);
    }

    /** One step toward the boss's row, weaving above and below it by the given offset (within its box). */
    void steerInLine(Object boss, int weave) throws Exception {
        // Frames 0 to 7 aim above the boss's row and frames 8 to 15 below it, by weave.
        steer(num(boss, "y") + (frame() / 8 % 2 == 0 ? -weave : weave));
    }

    /** Keeps the dragon in the boss's line (its fire hits it), dodging, until the boss falls or the seconds pass. */
    void fightBoss(Object boss, int weave, int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!(Boolean) member(boss, "dead")) {
            if (System.currentTimeMillis() > end) throw new AssertionError("the boss fight goes on too long:" + state());
            steerInLine(boss, weave);
        }
    }

    private int danger(int x, int y) throws Exception {
        // Rows outside 5..190 rank above any counted danger. They stay below MAX_VALUE so a move
        // is still chosen.
        if (y < 5 || y > 190) return Integer.MAX_VALUE - 1;
        int danger = 0;
        Object shots = get("enemyShots");
        Object[] list = (Object[]) member(shots, "players");
        // The list is read from count - 1 down, and empty slots are skipped, because the game
        // thread changes it meanwhile.
        for (int i = num(shots, "count") - 1; i >= 0; i--) {    // read while the game thread changes them
            Object shot = list[i];
            if (shot == null || (Boolean) member(shot, "dead") || num(shot, "kind") != 1) continue;
            // Angles are in 1/32 turns, so angle * π / 16 gives radians. For example, 8 is a
            // quarter turn.
            double angle = num(shot, "angle") * Math.PI / 16, speed = num(shot, "speed");
            for (int k = 0; k < LOOK_AHEAD; k++) {
                double shotX = num(shot, "x") + k * speed * Math.cos(angle), shotY = num(shot, "y") + k * speed * Math.sin(angle);
                // The test box around the dragon's point (x + 4, y + 3) is 22 px across and 16 px
                // up or down. Nearer frames weigh more: k = 0 adds 8 and k = 7 adds 1.
                if (Math.abs(shotX - (x + 4)) < 22 && Math.abs(shotY - (y + 3)) < 16) danger += LOOK_AHEAD - k;
            }
        }
        // The laser counts as a full LOOK_AHEAD of danger within 20 rows of its row.
        if ((Boolean) get("bossLaserOn") && Math.abs(num(get("bossLaser"), "y") - y) < 20) danger += LOOK_AHEAD;
        Object obstacles = get("obstacles");                 // stings and stones on the ground and the ceiling
        Object[] stones = (Object[]) member(obstacles, "actors");
        short[][] sizes = (short[][]) get("frameData");
        for (int i = num(obstacles, "count") - 1; i >= 0; i--) {
            Object stone = stones[i];
            if (stone == null || (Boolean) member(stone, "gone")) continue;
            // A stone's frameData row is chosen by its kind. Indices 2 and 3 set the half-widths,
            // widened by 20 and 12 px.
            short[] size = sizes[num(stone, "kind")];
            if (Math.abs(num(stone, "x") - (x + 4)) < size[2] / 2 + 20 && Math.abs(num(stone, "y") - (y + 3)) < size[3] / 2 + 12) {
                // An obstacle weighs 32, four times as much as a shot's nearest frame.
                danger += 4 * LOOK_AHEAD;
            }
        }
        return danger;
    }

    /** The row of the nearest living enemy on the screen, or -1. */
    int nearestEnemyRow() throws Exception {
        Object enemies = get("enemies");
        Object[] list = (Object[]) member(enemies, "actors");
        int row = -1, nearestX = Integer.MAX_VALUE;
        for (int i = num(enemies, "count") - 1; i >= 0; i--) {
            Object enemy = list[i];
            if (enemy == null || (Boolean) member(enemy, "dead") || (Boolean) member(enemy, "gone")) continue;
            int x = num(enemy, "x");
            // Only enemies left of x 180 count.
            if (x < nearestX && x < 180) {
                nearestX = x;
                row = num(enemy, "y");
            }
        }
        return row;
    }

    /** Where the game stands, for a failure's message. */
    String state() throws Exception {
        Object b = get("bossEntity"), p = get("player");
        return " screen " + screen() + " mode " + num(PLAY_MODE) + " stage " + num(STAGE)
            + (p == null ? "" : " dragon hp " + member(p, "hp") + " y " + member(p, "y"))
            + (b == null ? "" : " boss hp " + member(b, "hp") + " track " + member(b, "track") + " y " + member(b, "y"));
    }

    int num(Object object, String field) throws Exception {
        return num(member(object, field));
    }
}
