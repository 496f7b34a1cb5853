/*
 * Starts the MIDlet and walks its screens by number, pressing the key each screen waits for. It
 * then fires on the item seven rows down and checks that both the MIDlet and its game loop stop.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The MIDlet starts in its host, shows the logos, settings on first launch, the title, the main menu; exit ends it. */
public class StartTest {
    @Test
    public void logoSettingsTitleMainMenuAndExit() throws Exception {
        GameDriver game = GameDriver.start();
        assertEquals("the logo comes first", 0, game.screen());
        game.waitScreen(5, 15);
        game.press(GameDriver.SOFT_LEFT);
        game.waitScreen(1, 5);
        game.hold(GameDriver.FIRE, 2);
        game.waitScreen(2, 5);
        // Five frames give the run loop time to act on the title's cue before it is read.
        game.frames(5);
        assertEquals("the title asks for the music, which the run loop starts", 0, game.num("musicCued"));

        for (int i = 0; i < 7; i++) game.press(GameDriver.DOWN);
        game.press(GameDriver.FIRE);
        // Polls running every 20 ms for at most 5 s; the assertions below then decide.
        long end = System.currentTimeMillis() + 5000;
        while (game.running() && System.currentTimeMillis() < end) Thread.sleep(20);
        assertFalse("exit ends the MIDlet", game.running());
        assertTrue("the game loop has stopped", (Boolean) game.get("exitRequested"));
    }
}
