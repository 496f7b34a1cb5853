import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Pause and interruption. The left soft key pauses play and the menu's first item resumes it; an interruption
 * (hideNotify) holds the game until 5 is pressed, then the pause menu resumes it; the menu's last item quits to the
 * main menu and records the score as the high score.
 */
public class PauseTest {
    static final int PLAY = 4, MAIN_MENU = 2, SCROLLING = 2;
    static final int KEY_5 = 53, QUIT_ITEM = 4;
    static final String PAUSE_MENU = "pauseMenuOpen", INTERRUPTED = "interrupted", STAGE_CLOCK = "stageClock", SCORE = "playerScore",
            HIGH_SCORE = "bestScore";

    @Test
    public void pauseResumeInterruptionAndQuitWithTheScore() throws Exception {
        GameDriver game = GameDriver.toStageFour();
        // A non-zero score is needed so the high score checked at the end cannot match a fresh
        // store's value by chance.
        game.waitUntil("a foe killed for score", 15, () -> game.num(SCORE) > 0);

        game.press(GameDriver.SOFT_LEFT);
        assertTrue("the left soft key opens the pause menu", (Boolean) game.get(PAUSE_MENU));
        assertHeld(game);
        game.press(GameDriver.FIRE);                // resume, the first item
        assertFalse("resume closes the pause menu", (Boolean) game.get(PAUSE_MENU));
        assertRuns(game);

        game.call("hideNotify");                     // the phone interrupts, as Wingdragon.pauseApp does
        assertTrue("the game shows its interruption message", (Boolean) game.get(INTERRUPTED));
        assertHeld(game);
        game.press(GameDriver.UP);
        // A key other than 5 or fire must leave the interruption in place.
        assertTrue("only 5 or fire bring the game back", (Boolean) game.get(INTERRUPTED));
        game.press(KEY_5);
        assertFalse("5 ends the interruption", (Boolean) game.get(INTERRUPTED));
        assertTrue("play resumes through the pause menu", (Boolean) game.get(PAUSE_MENU));
        assertHeld(game);
        game.press(GameDriver.FIRE);
        assertRuns(game);

        int resumedWith = game.num(SCORE);          // resuming saves too: quit with a higher score than that
        // Waiting for the score to pass the one saved on resume means the final high score can
        // only come from quitting.
        game.waitUntil("more score", 15, () -> game.num(SCORE) > resumedWith);
        game.press(GameDriver.SOFT_LEFT);
        // The DOWN presses are sent only after the menu reaches step 1.
        game.waitUntil("the pause menu unfolds", 5, () -> game.num("pauseMenuStep") == 1);
        // The score is read here, once play is paused, and compared after quitting.
        int score = game.num(SCORE);
        // Four DOWNs from the first item reach QUIT_ITEM, the fifth item.
        for (int i = 0; i < QUIT_ITEM; i++) game.press(GameDriver.DOWN);
        game.press(GameDriver.FIRE);                // quit to the main menu
        game.waitScreen(MAIN_MENU, 5);
        assertEquals("the score is the high score", score, game.num(HIGH_SCORE));
        // A fresh start reads the high score back from the record store, not from the quitting
        // instance.
        GameDriver again = game.restart();
        assertEquals("and kept in the record store", score, again.num(HIGH_SCORE));
    }

    /**
     * Ten frames with the stage clock unchanged count as held.
     */
    private static void assertHeld(GameDriver game) throws Exception {
        int clock = game.num(STAGE_CLOCK);
        game.frames(10);
        assertEquals("the stage clock stands still", clock, game.num(STAGE_CLOCK));
    }

    /**
     * Over ten frames the clock must strictly advance.
     */
    private static void assertRuns(GameDriver game) throws Exception {
        int clock = game.num(STAGE_CLOCK);
        game.frames(10);
        assertTrue("the stage clock runs", game.num(STAGE_CLOCK) > clock);
    }
}
