import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The dragon's attacks beyond its automatic fire: 5/fire charges and releases the fire ball; magic needs
 * its energy tier (30 a tier: '*' fire 1 tier, '0' ice 2, '#' meteor 3) and spends it; energy refills by 5
 * every 30 frames up to 90. (Done before the foes killed here drop pickups, which would change pose or energy.)
 */
public class PlayAttackTest {
    static final int KEY_0 = 48, KEY_5 = 53, STAR = 42;
    static final int FIRE_DRAGON = 0, FIRE_CHARGE = 10, FIRE_MAGIC = 20, ICE_MAGIC = 21, FIRE_BALL = 103;
    static final int TIER = 30, FULL = 90, REFILL = 5, REFILL_FRAMES = 30;
    static final int METEOR_FRAMES = 10;          // a meteor hit every 5 frames
    static final String ENERGY = "energy";

    @Test
    public void chargeAttackAndMagicByEnergyTier() throws Exception {
        GameDriver game = GameDriver.toStageFour();
        Object dragon = game.get("player");

        // charge: 5 starts it, fire releases it when charged: a fire ball
        game.press(KEY_5);
        assertEquals(FIRE_CHARGE, pose(game, dragon));
        game.waitUntil("charged", 5, () -> game.num("chargeStage") == 1);
        game.press(GameDriver.FIRE);
        game.waitUntil("the fire ball", 5, () -> shot(game, FIRE_BALL) != null);
        // assertNoMagic expects the FIRE_DRAGON pose, so the charge must end before the magic
        // checks.
        game.waitUntil("back to normal fire", 5, () -> pose(game, dragon) == FIRE_DRAGON);

        // fire magic needs one tier
        assertNoMagic(game, STAR, TIER - 1);
        setEnergy(game, TIER);
        game.press(STAR);
        assertEquals(FIRE_MAGIC, pose(game, dragon));
        // The magic spends exactly one tier: 30 - 30 = 0.
        assertEquals(0, game.num(ENERGY));
        // assertNoMagic expects no active magic, so each magic must end before the next check.
        game.waitUntil("the fire magic ends", 5, () -> game.num("activeMagic") == 0);

        // energy refills by 5 every 30 frames, up to 90
        setEnergy(game, FULL - 2);
        game.frames(REFILL_FRAMES);
        assertEquals(FULL, game.num(ENERGY));

        // ice magic needs two tiers: it freezes the foes until it ends
        game.waitUntil("a foe", 10, () -> !livingFoes(game).isEmpty());
        // 2 * 30 - 1 = 59 energy is one short of ice magic.
        assertNoMagic(game, KEY_0, 2 * TIER - 1);
        setEnergy(game, 2 * TIER);
        game.press(KEY_0);
        assertEquals(ICE_MAGIC, pose(game, dragon));
        assertEquals(0, game.num(ENERGY));
        for (Object foe : game.items("enemies")) assertTrue("the foes freeze", (Boolean) game.member(foe, "frozen"));
        game.waitUntil("the ice magic ends", 5, () -> game.num("activeMagic") == 0);
        for (Object foe : game.items("enemies")) assertFalse("the foes thaw", (Boolean) game.member(foe, "frozen"));

        // meteor magic needs all three tiers: 50 damage to every foe (a foe has 10-30 health)
        assertNoMagic(game, GameDriver.POUND, FULL - 1);
        game.waitUntil("a foe", 10, () -> !livingFoes(game).isEmpty());
        setEnergy(game, FULL);
        // The list is taken before the key, so the check covers exactly the foes alive when the
        // meteors start.
        List<Object> foes = livingFoes(game);
        int score = game.num("playerScore");
        game.press(GameDriver.POUND);
        // Ten frames give two meteor hits at one every 5 frames; one hit of 50 already exceeds the
        // 30 maximum health.
        game.frames(METEOR_FRAMES);
        for (Object f : foes) assertTrue("the meteors kill every foe", (Boolean) game.member(f, "dead"));
        assertEquals(0, game.num(ENERGY));
        assertTrue("the kills score", game.num("playerScore") > score);
    }

    /** With one energy point too few, the magic key does nothing. */
    private static void assertNoMagic(GameDriver game, int key, int energy) throws Exception {
        setEnergy(game, energy);
        game.press(key);
        // Two frames fall well inside setEnergy's tick-free window, so any change in energy here
        // would come from magic.
        game.frames(2);
        assertEquals("too little energy: no magic", energy, game.num(ENERGY));
        assertEquals(0, game.num("activeMagic"));
        assertEquals(FIRE_DRAGON, pose(game, game.get("player")));
    }

    /** Sets the energy between refill ticks (every 30 frames), so that none comes in the next 15 frames. */
    private static void setEnergy(GameDriver game, int energy) throws Exception {
        // With frame % 30 between 1 and 14, the next tick is at least 16 frames away. For example,
        // at 14 the next tick is at 30.
        game.waitUntil("a refill tick", 5, () -> game.frame() % REFILL_FRAMES >= 1 && game.frame() % REFILL_FRAMES <= 14);
        game.set(ENERGY, energy);
    }

    /** Foes alive on the screen. */
    private static List<Object> livingFoes(GameDriver game) throws Exception {
        List<Object> foes = new ArrayList<>();
        for (Object f : game.items("enemies")) {
            if (!(Boolean) game.member(f, "dead") && GameDriver.num(game.member(f, "x")) < 170) foes.add(f);
        }
        return foes;
    }

    private static int pose(GameDriver game, Object dragon) throws Exception {
        return GameDriver.num(game.member(dragon, "pose"));
    }

    private static Object shot(GameDriver game, int type) throws Exception {
        // This returns the first shot of the type, or null when none is in flight.
        for (Object s : game.items("dragonShots")) if (GameDriver.num(game.member(s, "type")) == type) return s;
        return null;
    }
}
