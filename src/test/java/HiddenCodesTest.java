import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * The hidden codes, watched on the main menu: the cheat (every stage selectable, '9' clears the stage in play,
 * bonus stages skipped, energy refills fast), the memory readout and, entered after it, the readout's white box.
 */
public class HiddenCodesTest {
    static final int NUM3 = GameDriver.NUM0 + 3, NUM7 = GameDriver.NUM0 + 7, NUM9 = GameDriver.NUM0 + 9;
    static final int[] CHEAT = {GameDriver.DOWN, GameDriver.DOWN, GameDriver.UP, GameDriver.UP,
            GameDriver.RIGHT, GameDriver.LEFT, GameDriver.RIGHT, GameDriver.LEFT};
    static final int[] READOUT = {GameDriver.STAR, NUM3, NUM3, NUM7, GameDriver.STAR};
    static final int STAGE_SELECT_ITEM = 2;
    static final int MAIN_MENU = 2, PLAY = 4, STAGE_CARD = 7, STAGE_SELECT = 12;
    static final int LOADING = 1, SCROLLING = 2, STAGE_CLEAR = 11, FULL_ENERGY = 90, ENERGY_FRAMES = 4;

    @Test
    public void codesEnteredByKeysTakeEffect() throws Exception {
        GameDriver game = GameDriver.toMainMenu();
        // All keys but the last leave the flag off, so the code completes only on its final key.
        game.keys(Arrays.copyOf(CHEAT, CHEAT.length - 1));
        assertFalse("not before the last key", (Boolean) game.get("cheatOn"));
        game.press(CHEAT[CHEAT.length - 1]);
        assertTrue("the cheat flag", (Boolean) game.get("cheatOn"));
        game.keys(READOUT);
        assertTrue("the memory readout's flag", (Boolean) game.get("showMemory"));
        assertFalse((Boolean) game.get("memoryBackdrop"));
        // The same readout code entered again only after the readout is on sets the white box.
        game.keys(READOUT);                         // the third code, after the readout's
        boolean whiteBox = (Boolean) game.get("memoryBackdrop");   // checked last, after the cheat's effects

        // every stage selectable: stage select opens and starts the locked stage 6
        game.choose(STAGE_SELECT_ITEM, STAGE_SELECT);
        // Without the cheat stage 6 is locked, so starting it below shows the cheat's effect.
        assertFalse("stage 6 is locked", ((boolean[]) game.get("unlockedStages"))[6]);
        game.keys(GameDriver.DOWN, GameDriver.DOWN, GameDriver.FIRE);
        // Either screen is accepted because the stage card may already have passed when this is
        // polled.
        game.waitUntil("stage 6's card or play", 5, () -> game.num(GameDriver.STAGE) == 6
                && (game.screen() == STAGE_CARD || game.screen() == PLAY));
        game.waitScreen(PLAY, 5);
        game.waitUntil("the stage scrolls", 20, () -> game.num(GameDriver.PLAY_MODE) == SCROLLING);
        // The energy frames are counted only once the wipe has opened (step 2).
        game.waitUntil("the wipe has opened", 5, () -> game.num("screenStep") == 2);
        // Four frames at +30 exceed 90 from any starting energy, so this also checks the cap; the
        // slow refill would add at most 5 in four frames.
        game.frames(ENERGY_FRAMES);                  // energy refills fast: +30 a frame (else +5 every 30 frames)
        assertEquals("full energy", FULL_ENERGY, game.num("energy"));
        game.press(NUM9);                           // '9' clears the stage: back to stage select
        game.waitScreen(STAGE_SELECT, 5);

        // bonus stages skipped: in story mode (new game), '9' on stage 4 leads to stage 5's card and play
        game.press(GameDriver.SOFT_LEFT);
        game.waitScreen(MAIN_MENU, 5);
        game.newGameToPlay();
        assertEquals(4, game.num(GameDriver.STAGE));
        game.press(NUM9);                           // stage clear, then the next stage's card and play, or the bonus
        // PLAY with a mode other than STAGE_CLEAR is the first thing after the clear; LOADING
        // there, on stage 5, means no bonus stage came in between.
        game.waitUntil("the stage clear is over", 5,
                () -> game.screen() == PLAY && game.num(GameDriver.PLAY_MODE) != STAGE_CLEAR);
        assertEquals("no bonus stage: stage 5 loads", LOADING, game.num(GameDriver.PLAY_MODE));
        assertEquals(5, game.num(GameDriver.STAGE));

        assertTrue("the readout's white box, by the third code", whiteBox);
    }

}
