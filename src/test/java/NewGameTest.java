import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** New game: game level picker, tutorial, story dialog, stage card, play on stage 4 in story mode. */
public class NewGameTest {
    @Test
    public void newGameReachesStageFourWithTheChosenLevel() throws Exception {
        GameDriver game = GameDriver.toMainMenu();
        game.press(GameDriver.FIRE);                 // new game
        game.waitScreen(15, 5);
        // Two steps right and one left give a net single step, and exercise both directions of the
        // picker.
        game.keys(GameDriver.RIGHT, GameDriver.RIGHT, GameDriver.LEFT);
        game.press(GameDriver.FIRE);                 // game level 3 of 0-4
        game.waitScreen(20, 5);
        game.waitUntil("the tutorial's demos", 10, () -> game.num("screenStep") == 3);
        game.press(GameDriver.RIGHT);                // the next demo
        game.frames(20);
        game.press(GameDriver.POUND);                // '#' leaves the tutorial
        game.waitScreen(11, 5);
        game.frames(5);
        game.press(GameDriver.FIRE);                 // the story goes on, through the stage card
        game.waitScreen(4, 10);
        game.waitUntil("the stage scrolls", 20, () -> game.num(GameDriver.PLAY_MODE) == 2);
        assertEquals(4, game.num(GameDriver.STAGE));
        assertEquals("story mode", 1, game.num("storyMode"));
        Object dragon = game.get("player");
        int hp = GameDriver.num(game.member(dragon, "hp"));
        game.call("damageUnit", dragon, 0);          // an enemy bullet: 50 + level * level * 10
        // At game level 3, 50 + 3 * 3 * 10 = 140, so this also confirms the level chosen in the
        // picker took effect.
        assertEquals(140, hp - GameDriver.num(game.member(dragon, "hp")));
    }
}
