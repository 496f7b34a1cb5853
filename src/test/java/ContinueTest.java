import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Continue and stage select. Progress saved in the record store "wing" by one MIDlet is resumed by
 * the next: continue starts the saved stage (story mode) through its stage card; stage select, offered once the game
 * is finished, refuses a stage never reached and starts an unlocked one from its card with the stage-select data,
 * and returns to stage select when it is cleared.
 */
public class ContinueTest {
    // play modes (field playMode); the trace writes s<screen>m<play mode>g<stage>
    private static final int SCROLLING = 2, FIGHT = 3;
    private static final int MAIN_MENU = 2, PLAY = 4, SETTINGS = 5, GAME_OVER = 9, STAGE_SELECT = 12;
    /**
     * This key sequence is the hidden code, entered from the main menu.
     */
    private static final int[] CHEAT = {GameDriver.DOWN, GameDriver.DOWN, GameDriver.UP, GameDriver.UP,
            GameDriver.RIGHT, GameDriver.LEFT, GameDriver.RIGHT, GameDriver.LEFT};
    private static final int NINE = 57;                   // with the cheat: clears the stage
    private static final int MAGIC = 30;                  // energy (field index) that fire magic ('*') takes
    private static final int LEVEL = 1;                   // game level chosen in the first MIDlet
    private static final int CONTINUE = 1, STAGE_SELECT_ITEM = 2;   // main menu items
    private static final int STAGE5_FIRST_KIND = 4, STAGE4_FIRST_KIND = 0;    // first records of Stage5.dat, Stage4r.dat
    private static final int WEAVE = 30;                 // within the boss's 88 px tall box

    @Test
    public void continueResumesTheSavedStageAndStageSelectStartsAnUnlockedOne() throws Exception {
        // first MIDlet: the hidden code, a new game at level 1, stage 4 cleared ('9'): stage 5 is saved
        GameDriver first = GameDriver.toMainMenu();
        for (int k : CHEAT) {
            first.hold(k, 1);
            // Each key is held one frame, then two idle frames pass, so every key is read as a
            // separate press.
            first.frames(2);                              // the code is read once per frame, key after key
        }
        assertTrue("the hidden code", (Boolean) first.get("cheatOn"));
        // One step left of the picker's level gives level 1, the LEVEL the second MIDlet must read
        // back.
        first.newGame(-1);                                // level 1
        first.waitUntil("stage 4 scrolls", 20, () -> scrolling(first));
        first.hold(NINE, 1);
        // Stage 5 scrolling after '9' means stage 4 was cleared, and stage clear saved stage 5.
        first.waitUntil("stage 5 scrolls", 20, () -> first.num(GameDriver.STAGE) == 5 && scrolling(first));
        quitToMenu(first);
        // The first MIDlet ends through its exit item before the second starts in the same
        // emulator.
        first.exit();

        // second MIDlet, same record store
        GameDriver game = first.restart();
        game.waitScreen(SETTINGS, 15);                    // shown at each launch (updateLogo)
        game.settingsToMainMenu();
        game.choose(STAGE_SELECT_ITEM, -1);
        game.frames(5);
        // The stage-select item does nothing before the game is finished: the main menu stays.
        assertEquals("stage select is not offered before the game is finished", MAIN_MENU, game.screen());

        // The trace is emptied so the order check sees only what the continue shows.
        GameDriver.clearTrace();
        game.choose(CONTINUE, -1);
        game.waitUntil("stage 5 scrolls", 20, () -> scrolling(game) && GameDriver.traced("s4m2g5"));
        // s2g5 is the main menu with stage 5 already loaded from the record store.
        GameDriver.assertTracedInOrder("s2g5", "s7g5", "s4m1g5", "s4m2g5");  // continue: stage 5's card, then stage 5
        assertTrue("story mode", (Boolean) game.get("storyMode"));
        assertEquals("Stage5.dat", STAGE5_FIRST_KIND, ((short[]) game.get("stageRecords"))[0]);
        assertEquals("the saved game level", LEVEL, game.num("gameLevel"));
        quitToMenu(game);

        // stage select is offered once the game is finished (reflection: the record's flag that the ending sets,
        // which EndingTest covers); it lists stages 4, 5, 6
        game.set("gameFinished", true);
        game.choose(STAGE_SELECT_ITEM, -1);
        game.waitScreen(STAGE_SELECT, 5);
        // The stage list holds stage numbers. unlockedStages is indexed by stage number, hence [4]
        // and [6].
        assertArrayEquals(new byte[] {4, 5, 6}, (byte[]) game.get("selectableStages"));
        boolean[] unlocked = (boolean[]) game.get("unlockedStages");
        assertTrue("stage 4, cleared in the first MIDlet, is unlocked", unlocked[4]);
        assertFalse("stage 6 was never reached", unlocked[6]);
        game.hold(GameDriver.DOWN, 1);
        game.hold(GameDriver.DOWN, 1);
        // Two downs from the first entry reach the third, stage 6.
        game.hold(GameDriver.FIRE, 1);                    // stage 6: locked
        game.frames(5);
        assertEquals("a locked stage does not start", STAGE_SELECT, game.screen());
        game.hold(GameDriver.UP, 1);
        // Two ups return to stage 4.
        game.hold(GameDriver.UP, 1);
        GameDriver.clearTrace();
        game.hold(GameDriver.FIRE, 1);                    // stage 4
        game.waitUntil("stage 4 scrolls", 20, () -> scrolling(game) && GameDriver.traced("s4m2g4"));
        GameDriver.assertTracedInOrder("s7g4", "s4m1g4", "s4m2g4");         // its card, then stage 4
        assertFalse("stage-select mode: the r files", (Boolean) game.get("storyMode"));
        assertEquals("Stage4r.dat", STAGE4_FIRST_KIND, ((short[]) game.get("stageRecords"))[0]);

        // cleared by keys: boss time, warning, the boss slides in, the fight, the explosion, the fade, stage select
        long end = System.currentTimeMillis() + 60000;
        // Leaving the play screen means stage select was reached or the dragon fell.
        while (game.screen() == PLAY) {
            assertTrue("stage 4 goes on too long:" + game.state(), System.currentTimeMillis() < end);
            Object boss = game.get("bossEntity");
            // Magic is fired only in the fight, with 30 energy and none active.
            if (game.num(GameDriver.PLAY_MODE) == FIGHT && game.num("energy") >= MAGIC && game.num("activeMagic") <= 0) {
                game.hold(GameDriver.STAR, 1);                     // fire magic: while it lasts, enemy shots vanish
            } else if (game.num(GameDriver.PLAY_MODE) == FIGHT && boss != null && !(Boolean) game.member(boss, "dead")) {
                game.steerInLine(boss, WEAVE);
            } else if (game.get("player") != null && game.num(GameDriver.PLAY_MODE) == SCROLLING) {
                int y = game.nearestEnemyRow();                     // in line with the nearest enemy, dodging
                // With no enemy in reach, the target is the dragon's own row, so it only dodges.
                game.steer(y < 0 ? game.num(game.get("player"), "y") : y);
            } else {
                game.frames(1);
            }
        }
        assertTrue("the dragon lives:" + game.state(), game.screen() != GAME_OVER);
        game.waitUntil("stage select", 5, () -> GameDriver.traced("s12g4"));
        // Stage-select play has no cut-scenes. The order is 2 scrolling, 6 warning, 7 boss slides
        // in, 3 fight, 8 explosion, 9 fade, 11 stage clear, then screen 12.
        GameDriver.assertTracedInOrder("s4m2g4", "s4m6g4", "s4m7g4", "s4m3g4", "s4m8g4", "s4m9g4", "s4m11g4", "s12g4");
    }

    /** Play mode 2 once its opening wipe is over (field screenStep 2): the stage clock runs, keys reach the game. */
    private static boolean scrolling(GameDriver game) throws Exception {
        // Keys sent during the opening wipe would not reach the game.
        return game.screen() == PLAY && game.num(GameDriver.PLAY_MODE) == SCROLLING && game.num("screenStep") == 2;
    }

    /** Left soft key: the pause menu; up: its last item, quit to the main menu. */
    private static void quitToMenu(GameDriver game) throws Exception {
        game.hold(GameDriver.SOFT_LEFT, 1);
        game.waitUntil("the pause menu", 5, () -> game.num("pauseMenuStep") == 1);
        // Up from the pause menu's first item goes to its last item, quit.
        game.hold(GameDriver.UP, 1);
        game.hold(GameDriver.FIRE, 1);
        game.waitScreen(MAIN_MENU, 5);
    }
}
