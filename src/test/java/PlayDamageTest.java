import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Hits on the dragon at game level 2: touching a foe or a sting costs level*(level-1)*10 = 20 health and
 * one weapon level, a shot 50 + level*level*10 = 90; after a hit the dragon is invincible for 8 frames.
 * The dragon sits on stage 4's floor sting (kind 9) as it scrolls by.
 */
public class PlayDamageTest {
    static final int BODY_HIT = 20, SHOT_HIT = 90, INVINCIBLE_FRAMES = 8;
    static final int FIRE_LEVEL = 1, TOP_LEVEL = 2, STING = 9;
    static final int BOTTOM_Y = 190;                 // the lowest the dragon goes
    static final int HIT_LEFT = -7, HIT_RIGHT = 15;

    @Test
    public void bodyHitsAndShotsByLevelWithInvincibility() throws Exception {
        GameDriver game = GameDriver.toStageFour();
        Object dragon = game.get("player");
        byte[] levels = (byte[]) game.get("dragonLevels");
        // The fire level is raised to 2 so two body hits can take it down to 0, as checked at the
        // end.
        levels[FIRE_LEVEL] = TOP_LEVEL;
        // Twenty frames held down bring the dragon to the bottom row, where the floor sting
        // passes.
        game.hold(GameDriver.DOWN, 20);
        assertEquals(BOTTOM_Y, GameDriver.num(game.member(dragon, "y")));

        game.waitUntil("the sting reaches the dragon", 15, () -> stingUnder(game, dragon));
        long first = game.frame();
        int bodyHits = 0, hits = 0, hp = hp(game, dragon);
        while (stingUnder(game, dragon)) {
            int now = hp(game, dragon);
            // Only drops since the last seen value count, so each frame adds at most one hit.
            if (now < hp) {
                assertTrue("a body hit or a shot at level 2: " + (hp - now), hp - now == BODY_HIT || hp - now == SHOT_HIT);
                if (hp - now == BODY_HIT) bodyHits++;
                hits++;
                hp = now;
            }
            game.frames(1);
        }
        long span = game.frame() - first;            // the hits counted fall within it, each 8 frames after the last
        // Hits at least 8 frames apart fit at most span / 8 + 1 times. For example, 20 frames
        // allow 3 hits, at frames 0, 8 and 16.
        assertTrue("invincible for 8 frames after a hit: " + hits + " hits in " + span + " frames",
                hits <= span / INVINCIBLE_FRAMES + 1);
        assertTrue("the sting hurt the dragon more than once: " + bodyHits, bodyHits >= 2);
        // The check still expects 0 with more than two body hits, so the level stops at 0 and does
        // not go lower.
        assertEquals("each body hit costs a weapon level", 0, ((byte[]) game.get("dragonLevels"))[FIRE_LEVEL]);
    }

    /** The sting overlaps the dragon's hit box (x-7 to x+15). */
    private static boolean stingUnder(GameDriver game, Object dragon) throws Exception {
        int x = GameDriver.num(game.member(dragon, "x"));
        for (Object s : game.items("obstacles")) {
            if (GameDriver.num(game.member(s, "kind")) != STING) continue;
            int left = (Integer) game.call("spriteX", s), right = left + (Integer) game.call("spriteWidth", s);
            // This is an open-interval overlap against the hit box. For example, with x = 40 the
            // box is 33 to 55, and a sprite ending exactly at 33 does not count.
            if (left < x + HIT_RIGHT && right > x + HIT_LEFT) return true;
        }
        return false;
    }

    private static int hp(GameDriver game, Object dragon) throws Exception {
        return GameDriver.num(game.member(dragon, "hp"));
    }
}
