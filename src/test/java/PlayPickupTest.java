import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

/**
 * Pickups and weapon levels. Health +200 up to 2000, energy +20 up to 90, +1000 points instead when full.
 * Dragon orbs (3 fire, 4 ice, 5 laser) level the dragon up to 2 (+1000 when at 2) or switch to that dragon,
 * keeping the level. Automatic fire by dragon and level: fire shots 98/99/100; ice shots (102) in 1, 3, 5
 * directions; the laser's missiles (111) in 0, 2, 4 directions. The ice and laser dragons' charge attacks.
 * (Pickups are dropped on the dragon with addPickup, as a killed foe drops them, to choose their kind.)
 */
public class PlayPickupTest {
    static final int HEALTH = 1, ENERGY = 2, FIRE_ORB = 3, ICE_ORB = 4, LASER_ORB = 5;
    static final int FULL_HEALTH = 2000, HEALTH_GAIN = 200, FULL_ENERGY = 90, ENERGY_GAIN = 20, FULL_BONUS = 1000;
    static final int FIRE = 0, ICE = 1, LASER = 2, TOP_LEVEL = 2;
    static final int[] FIRE_SHOT = {98, 99, 100};
    static final int ICE_SHOT = 102, MISSILE = 111, ICE_CHARGE_SHARD = 89, LASER_CHARGE_SHOT = 109;
    static final int KEY_5 = 53;
    static final String SCORE = "playerScore", ENERGY_FIELD = "energy", DRAGON_LEVELS = "dragonLevels";

    @Test
    public void pickupsOrbsAndWeaponLevels() throws Exception {
        GameDriver game = GameDriver.toStageFour();
        Object dragon = game.get("player");

        // health: +200 up to full, then +1000 points
        game.setMember(dragon, "hp", FULL_HEALTH - HEALTH_GAIN - 50);
        // hp starts at 1750: this +200 gives 1950, and the next would give 2150, which is capped
        // at 2000.
        take(game, HEALTH);
        assertEquals(FULL_HEALTH - 50, hp(game, dragon));
        take(game, HEALTH);
        assertEquals("health stops at full", FULL_HEALTH, hp(game, dragon));
        int score = game.num(SCORE);
        take(game, HEALTH);
        assertEquals(FULL_HEALTH, hp(game, dragon));
        assertEquals("full health: +1000", score + FULL_BONUS, game.num(SCORE));

        // energy: +20, then +1000 points at 90
        setEnergyBetweenRefills(game, FULL_ENERGY - ENERGY_GAIN);
        // Energy starts at 70, so one +20 lands exactly on the full 90.
        take(game, ENERGY);
        assertEquals(FULL_ENERGY, game.num(ENERGY_FIELD));
        score = game.num(SCORE);
        take(game, ENERGY);
        assertEquals(FULL_ENERGY, game.num(ENERGY_FIELD));
        assertEquals("full energy: +1000", score + FULL_BONUS, game.num(SCORE));

        // fire orbs level the fire dragon up; its shots follow the level
        waitForShot(game, FIRE_SHOT[0]);
        for (int level = 1; level <= TOP_LEVEL; level++) {
            take(game, FIRE_ORB);
            // Index 0 holds the current dragon, so a dragon's level sits at 1 + its id.
            assertEquals(level, levels(game)[1 + FIRE]);
            waitForShot(game, FIRE_SHOT[level]);
        }
        score = game.num(SCORE);
        take(game, FIRE_ORB);
        assertEquals(TOP_LEVEL, levels(game)[1 + FIRE]);
        assertEquals("top level: +1000", score + FULL_BONUS, game.num(SCORE));

        // an ice orb switches to the ice dragon at the same level: five directions
        take(game, ICE_ORB);
        assertEquals(ICE, levels(game)[0]);
        assertEquals(TOP_LEVEL, levels(game)[1 + ICE]);
        assertEquals(ICE, pose(game, dragon));
        // Only the distinct angle values count; the set ignores how many shots share one.
        assertEquals(new TreeSet<>(List.of(0, 1, 2, 30, 31)), shotAngles(game, ICE_SHOT));
        charge(game);
        waitForShot(game, ICE_CHARGE_SHARD);

        // a laser orb: the laser dragon at level 2, missiles in four directions
        take(game, LASER_ORB);
        assertEquals(LASER, levels(game)[0]);
        assertEquals(TOP_LEVEL, levels(game)[1 + LASER]);
        assertEquals(LASER, pose(game, dragon));
        // For missiles only the number of distinct directions is checked, not their values.
        assertEquals(4, shotAngles(game, MISSILE).size());
        charge(game);
        waitForShot(game, LASER_CHARGE_SHOT);
    }

    /** Drops a pickup of that kind on the dragon and waits until the dragon has taken it. */
    private static void take(GameDriver game, int kind) throws Exception {
        // orbs change kind every 60 frames: drop one well before that
        game.waitUntil("a quiet frame", 5, () -> game.frame() % 60 > 5 && game.frame() % 60 < 50);
        // Earlier pickups are cleared so that only the one dropped here can be taken.
        clearFoesPickups(game);
        Object dragon = game.get("player");
        List<Object> before = game.items("pickups");
        game.call("addPickup", GameDriver.num(game.member(dragon, "x")) + 4, GameDriver.num(game.member(dragon, "y")) + 3, kind);
        List<Object> dropped = game.items("pickups");
        // What remains is the new pickup; get(0) below needs addPickup to have added at least one.
        dropped.removeAll(before);
        game.waitUntil("the dragon takes the pickup", 5, () -> (Boolean) game.member(dropped.get(0), "dead"));
        // One frame passes after the pickup is marked dead before the caller reads hp, energy or
        // score.
        game.frames(1);
    }

    /** Charges with 5 and releases with fire. */
    private static void charge(GameDriver game) throws Exception {
        clearFoesPickups(game);
        game.press(KEY_5);
        // Fire is pressed only once chargeStage reaches 1.
        game.waitUntil("charged", 5, () -> game.num("chargeStage") == 1);
        game.press(GameDriver.FIRE);
    }

    /** Foes that the dragon's fire kills drop pickups that wander the screen: an orb that it took now would change it. */
    private static void clearFoesPickups(GameDriver game) throws Exception {
        // Marking them dead rather than removing them leaves the list itself to the game.
        for (Object pickup : game.items("pickups")) game.setMember(pickup, "dead", true);
    }

    private static void waitForShot(GameDriver game, int type) throws Exception {
        game.waitUntil("a shot of type " + type, 5, () -> {
            for (Object s : game.items("dragonShots")) if (GameDriver.num(game.member(s, "type")) == type) return true;
            return false;
        });
    }

    /** The directions of the shots of that type fired in the next 30 frames. */
    private static Set<Integer> shotAngles(GameDriver game, int type) throws Exception {
        Set<Integer> angles = new TreeSet<>();
        // Sampled once a frame for 30 frames; a shot alive over several frames adds its angle
        // once.
        for (int i = 0; i < 30; i++) {
            for (Object s : game.items("dragonShots")) {
                if (GameDriver.num(game.member(s, "type")) == type) angles.add(GameDriver.num(game.member(s, "angle")));
            }
            game.frames(1);
        }
        return angles;
    }

    private static void setEnergyBetweenRefills(GameDriver game, int energy) throws Exception {
        // The value is set away from frames that are multiples of 30, so a refill does not move it
        // before the pickup lands.
        game.waitUntil("a refill tick", 5, () -> game.frame() % 30 >= 1 && game.frame() % 30 <= 14);
        game.set(ENERGY_FIELD, energy);
    }

    /** [current dragon, fire level, ice level, laser level] */
    private static byte[] levels(GameDriver game) throws Exception {
        // Four entries, as the comment above lists; the level of dragon d is at 1 + d.
        return (byte[]) game.get(DRAGON_LEVELS);
    }

    private static int hp(GameDriver game, Object dragon) throws Exception {
        return GameDriver.num(game.member(dragon, "hp"));
    }

    private static int pose(GameDriver game, Object dragon) throws Exception {
        return GameDriver.num(game.member(dragon, "pose"));
    }
}
