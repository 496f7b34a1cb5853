import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Settings (volume, vibration, speed), shown after the logo at each start, kept in the record store "wing". */
public class SettingsTest {
    static final int LOGO_SETTINGS = 5;
    static final int VIBRATION_MS = 200;
    static final int[] VOLUME_LEVELS = {0, 20, 40, 60, 80, 100};
    static final int[] SPEED_DELAYS = {150, 120, 90, 50, 10};

    /** Levels the game gives the music player's VolumeControl, and vibrations it asks of the device. */
    final List<Integer> levels = new ArrayList<>(), vibrations = new ArrayList<>();

    @Test
    public void changedByKeysAppliedAndReadBackAtTheNextStart() throws Exception {
        GameDriver game = GameDriver.start();
        game.waitScreen(LOGO_SETTINGS, 15);
        assertEquals("default volume", 3, game.num("volume"));
        assertEquals("default vibration", 1, game.num("vibrateOn"));
        assertEquals("default speed", 4, game.num("speedSetting"));
        game.observeVolume(levels);
        GameDriver.observeVibration(vibrations);

        // Indexes 2 then 1 of VOLUME_LEVELS give the levels 40 and 20.
        game.keys(GameDriver.LEFT, GameDriver.LEFT);                 // volume 3 -> 1, each step to the VolumeControl
        assertEquals(1, game.num("volume"));
        assertEquals(List.of(VOLUME_LEVELS[2], VOLUME_LEVELS[1]), levels);
        // Down moves to the vibration row; turning vibration off must not vibrate.
        game.keys(GameDriver.DOWN, GameDriver.RIGHT);                // vibration off: no vibration
        assertEquals(0, game.num("vibrateOn"));
        assertEquals(List.of(), vibrations);
        // Only turning it on gives the one 200 ms vibration.
        game.press(GameDriver.LEFT);                                 // on again: one 200 ms vibration
        assertEquals(List.of(VIBRATION_MS), vibrations);
        game.press(GameDriver.RIGHT);                                // off, to be kept
        // Down moves to the speed row; three lefts take speed from 4 to 1.
        game.keys(GameDriver.DOWN, GameDriver.LEFT, GameDriver.LEFT, GameDriver.LEFT);   // speed 4 -> 1
        assertEquals(1, game.num("speedSetting"));
        // The values are saved here, so the restart below must read back 1, 0 and 1.
        game.settingsToMainMenu();                                   // back saves; at the start it goes on to the title
        game.exit();

        GameDriver g = game.restart();
        g.waitScreen(LOGO_SETTINGS, 15);
        assertEquals("volume read back", 1, g.num("volume"));
        assertEquals("vibration read back", 0, g.num("vibrateOn"));
        assertEquals("speed read back", 1, g.num("speedSetting"));

        // the speed read back is the frame delay in play
        g.settingsToMainMenu();
        g.newGameToPlay();
        g.frames(2);
        // Speed 1 gives SPEED_DELAYS[1], a frame delay of 120.
        assertEquals("the frame delay of speed 1", SPEED_DELAYS[1], g.num("frameDelay"));
    }

}
