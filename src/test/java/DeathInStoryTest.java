import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * Death in story mode: dying in the boss fight retries at the boss (not the stage); dying in the bonus stage
 * goes on to the next stage card, without the game-over menu.
 */
public class DeathInStoryTest {
    static final int PLAY = 4, GAME_OVER = 9;
    static final int SCROLLING = 2, BOSS_FIGHT = 3, PRE_BOSS_SCENE = 5, BOSS_SLIDES_IN = 7, POST_BOSS_SCENE = 10, BONUS = 12;
    static final int BOSS_TIME = 240, FULL_HEALTH = 2000;
    static final int WEAVE = 30;                    // within the boss's 88 px tall box
    static final String MODE = GameDriver.PLAY_MODE, STAGE_CLOCK = "stageClock";

    @Test
    public void bossDeathRetriesAtTheBossBonusDeathGoesOn() throws Exception {
        GameDriver game = GameDriver.storyStageFour();      // game level 0: the dragon lives through the retry
        game.waitUntil("the boss fight", 40, () -> {
            // Fire is pressed while the pre-boss cut-scene lasts, to pass it.
            if (game.num(MODE) == PRE_BOSS_SCENE) game.press(GameDriver.FIRE);
            return game.num(MODE) == BOSS_FIGHT;
        });
        Object boss = game.get("bossEntity");
        // The boss's health at the first fight is kept, to compare with the retried fight.
        int bossHealth = GameDriver.num(game.member(boss, "hp"));

        dieByAnEnemyShot(game, 4);
        game.waitUntil("the game-over menu", 10, () -> game.num("screenStep") == 1);
        game.press(GameDriver.FIRE);                // retry
        game.waitUntil("the boss slides in again", 10, () -> game.num(MODE) == BOSS_SLIDES_IN);
        // A retry at the boss keeps the stage clock at the boss time. A stage restart would reset
        // it.
        assertEquals("no stage restart", BOSS_TIME, game.num(STAGE_CLOCK));
        Object again = game.get("bossEntity");
        assertEquals("the boss at full health", bossHealth, GameDriver.num(game.member(again, "hp")));
        assertEquals(FULL_HEALTH, GameDriver.num(game.member(game.get("player"), "hp")));
        game.waitUntil("the boss fight again", 10, () -> game.num(MODE) == BOSS_FIGHT);

        // the dragon's fire beats the boss (left 1 health point: BossTest fights it whole; by keys: in its line,
        // dodging); the story goes on to the bonus stage
        game.setMember(again, "hp", 1);
        game.fightBoss(again, WEAVE, 40);
        game.waitUntil("the bonus stage", 20, () -> {
            if (game.num(MODE) == POST_BOSS_SCENE) game.press(GameDriver.FIRE);
            // Fire passes the post-boss cut-scene. The wait ends when the bonus stage reaches
            // screenStep 4.
            return game.num(MODE) == BONUS && game.num("screenStep") == 4;
        });
        dieByAnEnemyShot(game, 5);
        game.waitUntil("stage 5, after its stage card (shown 20 frames at no delay)", 10, () -> {
            // The assertion inside the condition fails as soon as the game-over menu appears.
            assertFalse("no game-over menu", game.screen() == GAME_OVER && game.num("screenStep") == 1);
            return game.screen() == PLAY && game.num(GameDriver.STAGE) == 5;
        });
    }

    /** Leaves the dragon 1 health point and waits until an enemy shot kills it and the game-over screen has shown
     * (on the way to the next stage card it shows a few frames only). */
    private static void dieByAnEnemyShot(GameDriver game, int stage) throws Exception {
        Object dragon = game.get("player");
        // The trace is emptied so the game-over check sees only this death.
        GameDriver.clearTrace();
        game.setMember(dragon, "hp", 1);
        game.waitUntil("the dragon dies", 20, () -> (Boolean) game.member(dragon, "dead"));
        // Game over before a stage card lasts only a few frames. The trace catches it where
        // polling the screen could miss it.
        game.waitUntil("the game-over screen", 10, () -> GameDriver.traced("s" + GAME_OVER + "g" + stage));
    }
}
