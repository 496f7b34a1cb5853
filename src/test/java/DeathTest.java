import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Death. At 0 health the dragon dies; the game-over screen's retry restarts the stage, its menu item goes to the main menu. */
public class DeathTest {
    static final int GAME_OVER = 9, MAIN_MENU = 2, PLAY = 4;
    static final int LOADING = 1, SCROLLING = 2, FULL_HEALTH = 2000;

    @Test
    public void dieRetryThenBackToTheMenu() throws Exception {
        GameDriver game = GameDriver.toStageFour();
        dieByAnEnemyShot(game);
        // After a death the cursor starts on retry, item 0.
        assertEquals("retry is the first item", 0, game.num("subStep"));
        game.press(GameDriver.FIRE);
        // A retry first loads the stage (play mode 1), then scrolls.
        game.waitUntil("the stage loads again", 5, () -> game.screen() == PLAY && game.num(GameDriver.PLAY_MODE) == LOADING);
        game.waitUntil("the stage scrolls again", 10, () -> game.num(GameDriver.PLAY_MODE) == SCROLLING);
        Object dragon = game.get("player");
        assertFalse("a new dragon", (Boolean) game.member(dragon, "dead"));
        assertEquals(FULL_HEALTH, GameDriver.num(game.member(dragon, "hp")));
        // A clock under 10 means the stage started over, not resumed.
        assertTrue("the stage clock starts again", game.num("stageClock") < 10);
        assertEquals(4, game.num(GameDriver.STAGE));

        dieByAnEnemyShot(game);
        game.press(GameDriver.DOWN);                // the menu item
        assertEquals(1, game.num("subStep"));
        game.press(GameDriver.FIRE);
        game.waitScreen(MAIN_MENU, 5);
    }

    /** Leaves the dragon 1 health point; the first enemy shot that reaches it (at its start position) kills it. */
    private static void dieByAnEnemyShot(GameDriver game) throws Exception {
        Object dragon = game.get("player");
        game.setMember(dragon, "hp", 1);
        // Health reaching 0 is awaited first. The dead flag must already be set by then.
        game.waitUntil("the dragon is hit", 20, () -> GameDriver.num(game.member(dragon, "hp")) <= 0);
        assertTrue("it plays its death", (Boolean) game.member(dragon, "dead"));
        game.waitScreen(GAME_OVER, 10);
        game.waitUntil("the game-over menu", 10, () -> game.num("screenStep") == 1);
    }
}
