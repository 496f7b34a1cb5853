import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Help, high score and credits from the main menu, each paged or read from the record store, and back. */
public class HelpScoreCreditsTest {
    static final int HELP_ITEM = 3, SETTINGS_ITEM = 4, HIGH_SCORE_ITEM = 5, CREDITS_ITEM = 6;
    static final int MAIN_MENU = 2, HELP = 3, SETTINGS = 5, HIGH_SCORE = 6, CREDITS = 16;
    static final int NUM2 = GameDriver.NUM0 + 2, NUM8 = GameDriver.NUM0 + 8;
    static final int HELP_PAGES = 2;                 // text -10 at 120 x 100 px in the emulator's default font
    static final int CREDIT_PAGES = 6;               // 24 credit lines, 4 a page
    static final int BEST_SCORE = 12345, LAST_SCORE = 600;

    @Test
    public void eachOpensWithItsContentAndGoesBack() throws Exception {
        GameDriver game = GameDriver.toMainMenu();
        // games' scores (play earns them) are recorded by the next save, here the settings' way back: the best one,
        // and the last one, which the next start restores as the current score
        for (int score : new int[] {BEST_SCORE, LAST_SCORE}) {
            // BEST_SCORE is saved first; LAST_SCORE is lower, so its save leaves the best at 12345
            // while becoming the score restored at the next start.
            game.set("playerScore", score);
            game.choose(SETTINGS_ITEM, SETTINGS);
            game.press(GameDriver.SOFT_LEFT);
            game.waitScreen(MAIN_MENU, 5);
        }
        game.exit();                                 // to start again on the same record store

        GameDriver g = game.restart();
        g.waitScreen(SETTINGS, 15);
        g.settingsToMainMenu();

        // high score: the best score from the record store; either soft key goes back
        g.choose(HIGH_SCORE_ITEM, HIGH_SCORE);
        assertEquals(BEST_SCORE, g.num("bestScore"));
        g.press(GameDriver.SOFT_RIGHT);
        g.waitScreen(MAIN_MENU, 5);

        // help: text -10 laid out in pages; down/right/fire page on, up/left back, clamped at the last page
        g.choose(HELP_ITEM, HELP);
        assertEquals("help pages", HELP_PAGES, g.num("textPageCount"));
        assertEquals(0, g.num("textPage"));
        // This presses once more than the pages needed to reach the last one, so the final press
        // checks the clamp.
        for (int i = 0; i < HELP_PAGES; i++) g.press(GameDriver.DOWN);
        assertEquals("the last page", HELP_PAGES - 1, g.num("textPage"));
        g.press(GameDriver.UP);
        // HELP_PAGES - 2 is 0: one step up from the last of two pages returns to the first.
        assertEquals(HELP_PAGES - 2, g.num("textPage"));
        g.press(GameDriver.SOFT_LEFT);
        g.waitScreen(MAIN_MENU, 5);

        // credits: 4 lines a page, up/2 and down/8, clamped
        g.choose(CREDITS_ITEM, CREDITS);
        // Six presses with six pages go one past the last page (index 5), which checks the clamp.
        for (int i = 0; i < CREDIT_PAGES; i++) g.press(NUM8);
        assertEquals("the last page", CREDIT_PAGES - 1, g.num("creditsPage"));
        // From page 5, '2' goes to 4, '2' to 3, and DOWN back to 4: DOWN pages on like '8', and
        // UP, next, back like '2'.
        g.keys(NUM2, NUM2, GameDriver.DOWN);
        assertEquals(CREDIT_PAGES - 2, g.num("creditsPage"));
        g.press(GameDriver.UP);
        assertEquals(CREDIT_PAGES - 3, g.num("creditsPage"));
        g.press(GameDriver.SOFT_LEFT);
        g.waitScreen(MAIN_MENU, 5);
        // This is checked after leaving, so the page resets on the way out, not only on opening.
        assertEquals("the credits open on their first page again", 0, g.num("creditsPage"));
    }

}
