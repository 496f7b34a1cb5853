import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Test;

/**
 * The ending. In story mode stage 6's boss falls in its three forms (15, 16, 17, each after an explosion);
 * after the post-boss cut-scene the ending shows its text (-3; -2 only with the record's flag) and then theend,
 * fire returns to the title; the game is recorded as finished (stage select offered) with the score in the table.
 */
public class EndingTest {
    // play modes (field playMode); the trace writes s<screen>m<play mode>g<stage>
    private static final int SCROLLING = 2, FIGHT = 3, PRE_BOSS_SCENE = 5, EXPLOSION = 8, POST_BOSS_SCENE = 10;
    private static final int PLAY = 4, ENDING = 10;     // screens
    private static final int LOADING = -101;             // field screenStep in play mode 1: the loading bar
    /**
     * Form i has kind FORMS[i] and health FORM_HP[i].
     */
    private static final int[] FORMS = {15, 16, 17}, FORM_HP = {120, 120, 150};
    private static final int ENDING_TEXT = -3, THE_END = 1;   // text id; screenStep on the ending screen: theend.png
    private static final int WEAVE = 20;                 // within the smallest form's 66 px tall box

    @Test
    public void stageSixBossFallsInThreeFormsThenEndingAndTitle() throws Exception {
        GameDriver game = storyStageSix();
        game.waitUntil("the boss time", 20, () -> game.num(GameDriver.PLAY_MODE) == PRE_BOSS_SCENE);
        game.skipScene(PRE_BOSS_SCENE);

        int lastTrack = ((byte[][]) game.get("tracks")).length - 1;
        for (int form = 0; form < FORMS.length; form++) {
            game.waitUntil("form " + FORMS[form], 10, () -> game.num(GameDriver.PLAY_MODE) == FIGHT);
            Object boss = game.get("bossEntity");
            assertEquals(FORMS[form], game.num(boss, "kind"));
            assertEquals(FORM_HP[form], game.num(boss, "hp"));
            // Each form takes the track one below the previous form's: 17 for form 15, then 16,
            // then 15 when there are 18 tracks.
            assertEquals("its track", lastTrack - form, game.num(boss, "track"));
            game.fightBoss(boss, WEAVE, 30);                        // by keys: in the boss's line, dodging
            // An explosion ends each form before the next form's fight.
            game.waitUntil("the explosion", 5, () -> game.num(GameDriver.PLAY_MODE) == EXPLOSION);
        }
        game.waitUntil("the post-boss cut-scene", 10, () -> game.num(GameDriver.PLAY_MODE) == POST_BOSS_SCENE);
        game.skipScene(POST_BOSS_SCENE);

        game.waitScreen(ENDING, 10);
        int score = game.num("playerScore");
        // loadText is called on no instance (null receiver), so it must be static. Its result must
        // equal the text the ending shows.
        Method loadText = game.get("textView").getClass().getDeclaredMethod("loadText", int.class);
        loadText.setAccessible(true);
        assertEquals("ending text", loadText.invoke(null, ENDING_TEXT), game.member(game.get("textView"), "text"));
        assertTrue("the game is recorded as finished: stage select is offered", (Boolean) game.get("gameFinished"));
        // This score must take place 0 of the high-score table.
        assertEquals("the score enters the high-score table", score, ((int[]) game.get("highScores"))[0]);
        game.waitUntil("theend after the text", 20, () -> game.num("screenStep") == THE_END);
        // Ten frames pass with no key, to show theend does not time out.
        game.frames(10);
        assertEquals("theend stays until fire", ENDING, game.screen());
        game.hold(GameDriver.FIRE, 1);
        game.waitUntil("the title", 5, () -> GameDriver.traced("s1g6"));
        // Three fight and explosion pairs, one per form, then the cut-scene, stage clear, the
        // ending screen and the title.
        GameDriver.assertTracedInOrder("s4m3g6", "s4m8g6", "s4m3g6", "s4m8g6", "s4m3g6", "s4m8g6", "s4m10g6", "s4m11g6", "s10g6", "s1g6");
    }

    /** New game at game level 0 (the gentlest), tutorial left by '#', story, stage card; while stage 4 loads, the
     * stage is set to 6 (reflection: stages 4 and 5 by keys would add a minute and repeat the boss test). */
    private static GameDriver storyStageSix() throws Exception {
        GameDriver game = GameDriver.toMainMenu();
        game.newGame(-2);                                // game level 0
        // The stage is set while the loading bar shows. The test then expects stage 6 to scroll,
        // with its boss.
        game.waitUntil("the stage's loading bar", 10, () -> game.screen() == PLAY && game.num("screenStep") == LOADING);
        game.set(GameDriver.STAGE, 6);
        game.waitUntil("stage 6 scrolls", 20, () -> game.screen() == PLAY && game.num(GameDriver.PLAY_MODE) == SCROLLING);
        return game;
    }
}
