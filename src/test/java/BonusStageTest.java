import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The bonus stage between stages 4 and 5. After stage 4's stage clear in story mode, the bonus ("promotive")
 * stage runs on promotive_2's data with a dragon of 10 health; lived through, it adds 10000 points and leads to
 * stage 5's card.
 */
public class BonusStageTest {
    // play modes (field playMode); the trace writes s<screen>m<play mode>g<stage>
    private static final int SCROLLING = 2, FIGHT = 3, PRE_BOSS_SCENE = 5, POST_BOSS_SCENE = 10, BONUS = 12;
    private static final int PLAY = 4;                   // screen
    private static final int BONUS_POINTS = 10000, BONUS_HEALTH = 10;
    private static final int FADE = 5;                   // field screenStep in the bonus stage: its closing fade
    private static final int FIRST_BONUS_KIND = 2, FIRST_BONUS_CLOCK = 20;   // promotive_2_Stage.dat's first record
    private static final int WEAVE = 30;                 // within the boss's 88 px tall box

    @Test
    public void bonusStageAfterStageFourAddsTenThousand() throws Exception {
        // Game level 0 gives the dragon the most room to live through the stage-4 fight that comes
        // before the bonus stage.
        GameDriver game = GameDriver.storyStageFour();
        game.waitUntil("the boss time", 20, () -> game.num(GameDriver.PLAY_MODE) == PRE_BOSS_SCENE);
        game.skipScene(PRE_BOSS_SCENE);
        game.waitUntil("the fight", 5, () -> game.num(GameDriver.PLAY_MODE) == FIGHT);
        Object boss = game.get("bossEntity");
        game.fightBoss(boss, WEAVE, 40);                            // by keys: in the boss's line, dodging
        game.waitUntil("the post-boss cut-scene", 5, () -> game.num(GameDriver.PLAY_MODE) == POST_BOSS_SCENE);
        game.skipScene(POST_BOSS_SCENE);

        // Play mode 12 can be set before its dragon exists. The wait also needs the player,
        // because its health is read next.
        game.waitUntil("the bonus stage", 10, () -> game.num(GameDriver.PLAY_MODE) == BONUS && game.get("player") != null);
        // When the bonus stage starts, the stage number already reads 5, not 4.
        assertEquals("between stages 4 and 5", 5, game.num(GameDriver.STAGE));
        assertEquals("one hit ends it", BONUS_HEALTH, game.num(game.get("player"), "hp"));
        short[] records = (short[]) game.get("stageRecords");
        assertEquals("promotive_2's enemies", FIRST_BONUS_KIND, records[0]);
        assertEquals(FIRST_BONUS_CLOCK, records[1]);

        // by keys: the dragon keeps in the line of the nearest enemy (to shoot it) and dodges their shots
        long end = System.currentTimeMillis() + 30000;
        // The loop ends when the closing fade starts or when the play mode changes.
        while (game.num(GameDriver.PLAY_MODE) == BONUS && game.num("screenStep") < FADE) {
            assertTrue("the bonus stage goes on too long:" + game.state(), System.currentTimeMillis() < end);
            // A screen other than play means the dragon fell. In the bonus stage that skips the
            // game-over menu and goes straight on.
            assertTrue("the dragon lives through the bonus stage:" + game.state(), game.screen() == PLAY);
            int y = game.nearestEnemyRow();
            // With no enemy left of x 180, the dragon only waits one frame.
            if (y < 0) game.frames(1);
            else game.steer(y);
        }
        // The score is read at the fade. The 10000 points must arrive between here and stage 5's
        // card.
        int score = game.num("playerScore");
        game.waitUntil("stage 5's card", 10, () -> GameDriver.traced("s7g5"));
        assertEquals("the bonus", score + BONUS_POINTS, game.num("playerScore"));
        // s4m11g4 is stage clear, s4m12g5 is the bonus stage (the stage already 5), and s7g5 is
        // stage 5's card.
        GameDriver.assertTracedInOrder("s4m11g4", "s4m12g5", "s7g5");         // stage clear, bonus stage, stage 5's card
        assertFalse("no game over in between", GameDriver.traced("s9g5"));
    }
}
