import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Play a stage. Stage 4 in story mode, driven by keys: the dragon moves; foes come by the stage clock and
 * shoot; the dragon's automatic fire kills one for score (hits and the kill); a pickup it flies into gives energy.
 */
public class PlayStageTest {
    static final int RIGHT_KEY_6 = 54;               // '6': right, in play only
    static final int STEP = 7;                       // px a frame
    static final int FOE_KIND = 2, FOE_HP = 10;      // Stage4.dat: the first foe in the dragon's line (kind 2 @60)
    static final int FIRE_LEVEL0_DAMAGE = 2, POINTS_A_HIT = 100, KIND2_KILL = 100;
    static final int ENERGY_PICKUP = 2, ENERGY_GAIN = 20;
    static final int FIRST_FOE_CLOCK = 20;           // Stage4.dat: kind 0 @20

    @Test
    public void stageFourByKeys() throws Exception {
        GameDriver game = GameDriver.toStageFour();
        Object dragon = game.get("player");

        // move: the d-pad and the number keys, 7 px a frame
        int x = GameDriver.num(game.member(dragon, "x"));
        game.hold(GameDriver.RIGHT, 3);
        int moved = GameDriver.num(game.member(dragon, "x")) - x;
        // The first frame of the hold may not move yet, so the check is at least two 7 px steps
        // and whole steps only.
        assertTrue("the dragon moves right by 7 px a frame: " + moved, moved >= 2 * STEP && moved % STEP == 0);
        game.hold(GameDriver.LEFT, 3);
        x = GameDriver.num(game.member(dragon, "x"));
        game.hold(RIGHT_KEY_6, 1);
        assertTrue("'6' moves it too", GameDriver.num(game.member(dragon, "x")) > x);
        game.hold(GameDriver.LEFT, 1);

        // the stage file's first foe (kind 0) comes at stage clock 20, and foes shoot
        game.waitUntil("the first foe", 10, () -> !game.items("enemies").isEmpty());
        // The stage clock is at least 20 when the first foe shows up.
        assertTrue("spawned by the stage clock", game.num("stageClock") >= FIRST_FOE_CLOCK);
        assertEquals(0, GameDriver.num(game.member(game.items("enemies").get(0), "kind")));
        game.waitUntil("an enemy shot", 10, () -> !game.items("enemyShots").isEmpty());

        // automatic fire kills the first foe that crosses its line: 5 hits of 2 on 10 hp, then the kill
        game.waitUntil("a foe killed by the dragon's shots", 15, () -> deadFoe(game) != null);
        Object foe = deadFoe(game);
        assertEquals(FOE_KIND, GameDriver.num(game.member(foe, "kind")));
        assertEquals("score: 100 a hit and 100 for killing a kind-2 foe",
                FOE_HP / FIRE_LEVEL0_DAMAGE * POINTS_A_HIT + KIND2_KILL, game.num("playerScore"));

        // pickup: the next kill (kind 3, tag 2) drops an energy pickup; fly into it
        game.waitUntil("an energy pickup", 15, () -> pickup(game, ENERGY_PICKUP) != null);
        Object pickup = pickup(game, ENERGY_PICKUP);
        int energyBefore = game.num("energy");
        // At most 120 frames of chasing; the assert after the loop fails if it was not taken.
        for (int i = 0; i < 120; i++) {
            int energy = game.num("energy");                 // read before the check: taken after it, or not yet
            if ((Boolean) game.member(pickup, "dead")) break;
            // Updated only while the pickup is alive, so it holds the energy of the last frame
            // before the take.
            energyBefore = energy;
            int dx = GameDriver.num(game.member(pickup, "x")) - GameDriver.num(game.member(dragon, "x"));
            int dy = GameDriver.num(game.member(pickup, "y")) - GameDriver.num(game.member(dragon, "y"));
            // Each frame moves along the axis with the larger distance to the pickup.
            if (Math.abs(dx) >= Math.abs(dy)) game.hold(dx > 0 ? GameDriver.RIGHT : GameDriver.LEFT, 1);
            else game.hold(dy > 0 ? GameDriver.DOWN : GameDriver.UP, 1);
        }
        assertTrue("the dragon took the pickup", (Boolean) game.member(pickup, "dead"));
        int gained = game.num("energy") - energyBefore;
        // The gain must be 20 to 25; the extra 5 allows energy gained otherwise in the same frame.
        assertTrue("an energy pickup gives 20 energy: " + gained, gained >= ENERGY_GAIN && gained <= ENERGY_GAIN + 5);
    }

    private static Object deadFoe(GameDriver game) throws Exception {
        for (Object foe : game.items("enemies")) if ((Boolean) game.member(foe, "dead")) return foe;
        return null;
    }

    private static Object pickup(GameDriver game, int type) throws Exception {
        for (Object p : game.items("pickups")) if (GameDriver.num(game.member(p, "type")) == type) return p;
        return null;
    }
}
