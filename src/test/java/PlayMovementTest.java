/*
 * Holds keys for whole frames on stage four and reads the dragon's x and y after each hold. Before
 * each comparison with a limit, a position becomes a hit-box edge through the HIT_ offsets. Each
 * step starts where the last one left the dragon: a diagonal round trip, the four edges, then a
 * run along the bottom into a stone.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The dragon's moves: diagonals on 1/3/7/9; its hit box (x-7, y-3, 22x13) kept inside the play field
 * (left 0, top 3, right 175, bottom 200, as moveLeft/Up/Right/Down check them); a stone (kind 11) blocks it;
 * a stone that pushes it against the left edge crushes it.
 */
public class PlayMovementTest {
    static final int KEY_2 = 50, KEY_4 = 52, KEY_6 = 54, KEY_8 = 56, KEY_1 = 49, KEY_9 = 57;
    static final int STEP = 7, HIT_DX = -7, HIT_DY = -3, HIT_W = 22, HIT_H = 13;
    static final int LEFT_LIMIT = 0, TOP_LIMIT = 3, RIGHT_LIMIT = 175, BOTTOM_LIMIT = 200;
    static final int STONE = 11, GAME_OVER = 9;

    @Test
    public void keptOnScreenBlockedByStonesCrushedAtTheLeftEdge() throws Exception {
        GameDriver game = GameDriver.toStageFour();
        Object dragon = game.get("player");
        // This is the baseline for the diagonal round trip, and '9' must raise y, so y grows
        // downward.
        int x = x(game, dragon), y = y(game, dragon);
        game.hold(KEY_9, 1);                        // down-right
        assertEquals(x + STEP, x(game, dragon));
        assertEquals(y + STEP, y(game, dragon));
        game.hold(KEY_1, 1);                        // up-left
        assertEquals(x, x(game, dragon));
        assertEquals(y, y(game, dragon));

        game.hold(KEY_2, 20);
        // Since the hit box starts 3 px above y, the clamp must stop the dragon at exactly y = 6.
        assertEquals("top edge", TOP_LIMIT, y(game, dragon) + HIT_DY);
        game.hold(KEY_6, 25);
        // x - 7 + 22 = 175, so the dragon stops at x = 160.
        assertEquals("right edge", RIGHT_LIMIT, x(game, dragon) + HIT_DX + HIT_W);
        game.hold(KEY_4, 25);
        // x - 7 = 0, so x = 7.
        assertEquals("left edge", LEFT_LIMIT, x(game, dragon) + HIT_DX);

        game.waitUntil("a stone", 15, () -> stone(game) != null);
        Object stone = stone(game);
        game.hold(KEY_8, 30);
        // y - 3 + 13 = 200, so the dragon rests at y = 190.
        assertEquals("bottom edge", BOTTOM_LIMIT, y(game, dragon) + HIT_DY + HIT_H);
        game.down(GameDriver.RIGHT);  // run into the stone along the ground
        for (int i = 0; i < 30; i++) {
            game.frames(1);
            int[] edges = (int[]) game.serially(() -> new int[] {x(game, dragon) + HIT_DX + HIT_W, (Integer) game.call("spriteX", stone)});
            // In every frame the dragon may overlap the stone's x by at most 3 px.
            assertTrue("the stone blocks the dragon: " + edges[0] + " > " + edges[1], edges[0] <= edges[1] + 3);
        }
        game.up(GameDriver.RIGHT);
        game.waitUntil("the stone crushes the dragon at the left edge", 10, () -> (Boolean) game.member(dragon, "dead"));
        // x - 7 < 7 means the hit box ends within one step of the left edge.
        assertTrue("pushed to the left edge", x(game, dragon) + HIT_DX < LEFT_LIMIT + STEP);
        assertEquals(0, GameDriver.num(game.member(dragon, "hp")));
        game.waitScreen(GAME_OVER, 10);
    }

    private static int x(GameDriver game, Object actor) throws Exception {
        return GameDriver.num(game.member(actor, "x"));
    }

    private static int y(GameDriver game, Object actor) throws Exception {
        return GameDriver.num(game.member(actor, "y"));
    }

    private static Object stone(GameDriver game) throws Exception {
        // Returns the first obstacle of kind 11, or null, which keeps the wait above polling.
        for (Object s : game.items("obstacles")) if (GameDriver.num(game.member(s, "kind")) == STONE) return s;
        return null;
    }
}
