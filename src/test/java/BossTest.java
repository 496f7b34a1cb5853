import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Boss. In story mode stage 4's clock reaches the boss time: the warning, the pre-boss cut-scene ('#' skips),
 * the fight in which the boss changes track below 60 % and below 20 % of its health, the post-boss cut-scene ('#'),
 * stage clear (the next stage saved) and, after the bonus stage, stage 5's card.
 */
public class BossTest {
    // play modes (field playMode); the trace writes s<screen>m<play mode>g<stage>
    private static final int SCROLLING = 2, FIGHT = 3, PRE_BOSS_SCENE = 5, WARNING = 6, POST_BOSS_SCENE = 10;
    private static final int PLAY = 4;                   // screen
    private static final int BOSS_TIME = 240;            // H of Stage4.dat
    private static final int BOSS_KIND = 12, BOSS_HP = 240;
    /**
     * These are 614/1024 and 204/1024 of the health, about 60 % and 20 %. At 240 health: 240 * 614
     * >> 10 = 143 and 240 * 204 >> 10 = 47.
     */
    private static final int PHASE_2_BELOW = BOSS_HP * 614 >> 10, PHASE_3_BELOW = BOSS_HP * 204 >> 10;
    private static final int WEAVE = 30;                 // within the boss's 88 px tall box
    private static final int LOW = 160, LOWEST = 190;    // rows under the boss (its box stays above 145 on tracks 7, 6)
    /**
     * The hold starts when health drops below the threshold plus 15, for example below 158 on
     * track 7.
     */
    private static final int MARGIN = 15, LOOP = 60;     // health above a threshold; frames of a whole loop (48, 55)

    @Test
    public void stageFourBossFallsAndStageClearLeadsToStageFive() throws Exception {
        GameDriver game = GameDriver.storyStageFour();

        game.waitUntil("the warning at the boss time", 20, () -> game.num(GameDriver.PLAY_MODE) == WARNING);
        assertEquals("the stage clock stops at the boss time", BOSS_TIME, game.num("stageClock"));
        game.waitUntil("the pre-boss cut-scene", 10, () -> game.num(GameDriver.PLAY_MODE) == PRE_BOSS_SCENE);
        game.skipScene(PRE_BOSS_SCENE);
        game.waitUntil("the fight", 5, () -> game.num(GameDriver.PLAY_MODE) == FIGHT);

        Object boss = game.get("bossEntity");
        // The boss starts on the last track (7). Each phase moves it one track lower.
        int lastTrack = ((byte[][]) game.get("tracks")).length - 1;
        assertEquals(BOSS_KIND, game.num(boss, "kind"));
        assertEquals(BOSS_HP, game.num(boss, "hp"));
        assertEquals("phase 1 track", lastTrack, game.num(boss, "track"));

        // by keys: the dragon fires by itself and keeps in the boss's line (weaving, dodging). Just above each threshold
        // it leaves the line for a whole loop of the track, which must not change; below 20 % on track 6 it waits
        // until the track changes, as the boss could fall before its loop ends
        int hpAtTrack6 = -1, hpAtTrack5 = -1;
        boolean heldAbove60 = false, heldAbove20 = false;
        long holdUntil = 0, end = System.currentTimeMillis() + 40000;
        while (!(Boolean) game.member(boss, "dead")) {
            assertTrue("the boss fight goes on too long:" + game.state(), System.currentTimeMillis() < end);
            int hp = game.num(boss, "hp"), track = game.num(boss, "track");
            // This happens once per threshold. The dragon leaves the boss's line for 60 frames, so
            // the boss takes no damage and the track must stay.
            if (track == lastTrack && !heldAbove60 && hp < PHASE_2_BELOW + MARGIN) {
                heldAbove60 = true;
                holdUntil = game.frame() + LOOP;
            }
            if (track == lastTrack - 1 && !heldAbove20 && hp < PHASE_3_BELOW + MARGIN) {
                heldAbove20 = true;
                holdUntil = game.frame() + LOOP;
            }
            // The first health seen on a track records where the change happened.
            if (track == lastTrack - 1 && hpAtTrack6 < 0) hpAtTrack6 = hp;
            if (track == lastTrack - 2 && hpAtTrack5 < 0) hpAtTrack5 = hp;
            // On track 6 below 20 % the dragon stays out of line until track 5. Hitting there
            // could fell the boss on track 6, and track 5 would never be seen.
            boolean outOfLine = game.frame() < holdUntil || track == lastTrack - 1 && hp < PHASE_3_BELOW;
            // The weave switches every 8 frames: 30 px above the boss, then 30 px below.
            int weave = game.frame() / 8 % 2 == 0 ? -WEAVE : WEAVE;
            // Out of line, the dragon alternates between rows 160 and 190 every 15 frames.
            game.steer(outOfLine ? (game.frame() / 15 % 2 == 0 ? LOW : LOWEST) : game.num(boss, "y") + weave);
        }
        assertTrue("track 6 below 60 % health, not before: " + hpAtTrack6, hpAtTrack6 >= PHASE_3_BELOW && hpAtTrack6 < PHASE_2_BELOW);
        // A value of -1 means track 5 was never reached, and this check fails.
        assertTrue("track 5 below 20 % health, not before: " + hpAtTrack5, hpAtTrack5 > 0 && hpAtTrack5 < PHASE_3_BELOW);

        game.waitUntil("the post-boss cut-scene", 5, () -> game.num(GameDriver.PLAY_MODE) == POST_BOSS_SCENE);
        game.skipScene(POST_BOSS_SCENE);
        // At stage clear the stage number moves to the next stage.
        game.waitUntil("stage clear", 10, () -> game.num(GameDriver.STAGE) == 5);
        assertEquals("stage clear saves the next stage", 5, game.num("continueStage"));
        game.waitUntil("stage 5 loads", 40, () -> GameDriver.traced("s4m1g5"));
        // scrolling, warning, cut-scene, fight, cut-scene, stage clear, bonus stage (s9: the dragon may fall there),
        // stage 5's card, stage 5 loading
        GameDriver.assertTracedInOrder("s4m2g4", "s4m6g4", "s4m5g4", "s4m3g4", "s4m10g4", "s4m11g4", "s4m12g5", "s7g5", "s4m1g5");
    }
}
