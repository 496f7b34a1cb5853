import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The settings' rules: from the main menu's settings item, the values wrap around at both ends, the way back leads to the
 * main menu and saves them, also after a visit to stage select (whose replays are not saved); volume 0 is silent.
 */
public class SettingsRulesTest {
    static final int LOGO_SETTINGS = 5, MAIN_MENU = 2, SETTINGS = 5, STAGE_SELECT = 12;
    static final int STAGE_SELECT_ITEM = 2, SETTINGS_ITEM = 4;
    static final int[] VOLUME_LEVELS = {0, 20, 40, 60, 80, 100};
    static final int[] CHEAT = {GameDriver.DOWN, GameDriver.DOWN, GameDriver.UP, GameDriver.UP,
            GameDriver.RIGHT, GameDriver.LEFT, GameDriver.RIGHT, GameDriver.LEFT};

    /** Levels the game gives the music player's VolumeControl. */
    final List<Integer> levels = new ArrayList<>();

    @Test
    public void wrapAroundAndSavedFromTheMenuAfterStageSelect() throws Exception {
        GameDriver game = GameDriver.toMainMenu();
        game.keys(CHEAT);                           // stage select opens with the cheat (or once the game is won)
        game.choose(STAGE_SELECT_ITEM, STAGE_SELECT);
        // Leaving stage select by soft left must return to the main menu before settings are
        // opened.
        game.press(GameDriver.SOFT_LEFT);
        game.waitScreen(MAIN_MENU, 5);

        game.choose(SETTINGS_ITEM, SETTINGS);
        game.observeVolume(levels);
        // Cursor row 0 is volume and row 2 is speed.
        game.press(GameDriver.UP);                  // the rows wrap: up from volume is speed
        assertEquals(2, game.num("settingsCursor"));
        // Right from the top speed, 4, wraps to 0; left from 0 wraps back to 4.
        game.press(GameDriver.RIGHT);               // speed 4 -> 0 -> 4 -> 3
        assertEquals(0, game.num("speedSetting"));
        game.keys(GameDriver.LEFT, GameDriver.LEFT);
        assertEquals(3, game.num("speedSetting"));
        game.press(GameDriver.DOWN);                // and down from speed is volume
        assertEquals(0, game.num("settingsCursor"));
        // Volume 3 goes left to 2, 1 and 0, wraps to 5, and right from 5 wraps to 0.
        game.keys(GameDriver.LEFT, GameDriver.LEFT, GameDriver.LEFT, GameDriver.LEFT, GameDriver.RIGHT);
        assertEquals("volume 3 -> 0 -> 5 -> 0", 0, game.num("volume"));
        // Each step, wraps included, reaches the VolumeControl: 40, 20, 0, 100, 0.
        assertEquals(List.of(VOLUME_LEVELS[2], VOLUME_LEVELS[1], 0, VOLUME_LEVELS[5], 0), levels);
        game.press(GameDriver.SOFT_LEFT);           // from the menu, back to the menu
        game.waitScreen(MAIN_MENU, 5);
        game.exit();

        GameDriver g = game.restart();
        g.waitScreen(LOGO_SETTINGS, 15);
        assertEquals("volume read back", 0, g.num("volume"));
        assertEquals("speed read back", 3, g.num("speedSetting"));
        g.settingsToMainMenu();
        g.frames(5);
        // StartTest sees 0 here at the default volume; at volume 0 it must stay 1.
        assertEquals("volume 0: the title does not start the music", 1, g.num("musicCued"));
    }

}
