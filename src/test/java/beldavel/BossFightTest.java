/*
 * Drives the boss fight on the test server from the command to the return home. It checks the
 * spoken countdown and the boss spawn, then the attacks at full and half health. It also checks
 * the win rewards, the file written to the desktop and the delayed trip back with the arena
 * cleared. A last test covers which triggers start a fight: the debug command and only the first
 * nether entry.
 */
package beldavel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1294;
import net.minecraft.class_1304;
import net.minecraft.class_1667;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BossFightTest extends ModTestSupport {
    /**
     * Resolves a translation key to the string the player sees, so assertions compare against the
     * text the mod sends.
     */
    static String text(String key) {
        return class_2561.method_43471(key).getString();
    }

    /**
     * Sums stack sizes over every inventory slot holding the item, so split stacks count as one
     * total.
     */
    int count(class_1792 item) {
        var inventory = player.method_31548();
        int n = 0;
        for (int i = 0; i < inventory.method_5439(); i++) {
            if (inventory.method_5438(i).method_31574(item)) n += inventory.method_5438(i).method_7947();
        }
        return n;
    }

    /**
     * Compares squared distance with 1e-9, so the position must match to within about 3e-5 blocks.
     */
    boolean standsAt(double x, double y, double z) {
        return player.method_19538().method_1025(new class_243(x, y, z)) < 1e-9;
    }

    @Test
    void peltnikbossRunsTheWholeFightAndSendsThePlayerBack(@TempDir Path home) throws Exception {
        // The command returns 1 and at once moves the player, still in the overworld, to 10000.5,
        // 101, 10000.5, with one of one item and 32 of another.
        assertEquals(1, run("peltnikboss"));
        assertSame(server.method_30002(), player.method_51469());
        assertTrue(standsAt(10000.5, 101, 10000.5));
        assertEquals(1, count(class_1802.field_8371));
        assertEquals(32, count(class_1802.field_8107));

        // saidAt keeps the last tick on which each message arrived; messages present before the
        // loop start at tick 0.
        Map<String, Integer> saidAt = new HashMap<>();
        messages().forEach(m -> saidAt.put(m, 0));
        int bossAt = 0;
        for (int t = 1; t <= 241; t++) {
            int before = player.messages.size();
            server.tick();
            // Only messages added during this tick are stamped, found by slicing from the size
            // taken before the tick.
            for (String m : messages().subList(before, player.messages.size())) saidAt.put(m, t);
            // bossAt holds the first tick on which a boss entity exists.
            if (bossAt == 0 && !entities(world, BeldavelBossEntity.class).isEmpty()) bossAt = t;
        }
        for (int i = 1; i <= 4; i++) assertTrue(saidAt.containsKey(text("beldavel.boss.speech." + i)), "speech line " + i);
        for (int i = 2; i <= 4; i++) {
            // Consecutive speech lines must be exactly 60 ticks apart, for example at ticks t,
            // t+60, t+120 and t+180.
            assertEquals(60, saidAt.get(text("beldavel.boss.speech." + i)) - saidAt.get(text("beldavel.boss.speech." + (i - 1))));
        }
        // The boss appears on tick 241, the last tick of the loop.
        assertEquals(241, bossAt);
        BeldavelBossEntity boss = entities(world, BeldavelBossEntity.class).get(0);
        assertTrue(boss.method_6118(class_1304.field_6173).method_31574(class_1802.field_8556));

        // user.home points at a temporary directory while the boss dies, because the win writes
        // THANK_YOU_FOR_PLAYING.txt under Desktop in the home directory. The finally block
        // restores the real value even if the kill throws.
        String oldHome = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
        try {
            boss.method_5643(world.method_48963().method_48831(), 1000f);
            tick(1);
        } finally {
            System.setProperty("user.home", oldHome);
        }
        assertEquals(1, count(class_1802.field_8575));
        assertTrue(player.method_6059(class_1294.field_18980) && player.method_6059(class_1294.field_5924));
        assertTrue(saw(text("beldavel.boss.win_2")));
        assertTrue(Files.readString(home.resolve("Desktop/THANK_YOU_FOR_PLAYING.txt")).contains("Спасибо"));

        // The wait runs on the wall clock rather than a tick count, ticking every 20 ms for up to
        // 8 seconds until the returned line appears.
        long deadline = System.currentTimeMillis() + 8000;
        while (!saw(text("beldavel.boss.returned")) && System.currentTimeMillis() < deadline) {
            server.tick();
            Thread.sleep(20);
        }
        assertTrue(saw(text("beldavel.boss.returned")));
        assertSame(world, player.method_51469());
        assertTrue(standsAt(0.5, 64, 0.5), "back at " + player.method_19538().field_1352 + " " + player.method_19538().field_1351);
        // The arena block at 10000, 100, 10000 must be air again after the return.
        assertTrue(world.method_8320(at(10000, 100, 10000)).method_26215(), "arena cleaned");
    }

    /** Ticks the fight until every wanted attack has been seen (bounded); returns the attacks seen. */
    Set<String> attacks(BeldavelBossEntity boss, Set<String> wanted) {
        Set<String> seen = new HashSet<>();
        // Stops once every wanted attack is seen, or after 20000 ticks. The caller's equality
        // check then fails both on an attack never seen and on an extra one.
        for (int i = 0; i < 20000 && !seen.containsAll(wanted); i++) {
            int arrows = entities(world, class_1667.class).size();
            int before = player.messages.size();
            server.tick();
            // The arrows shot this tick are the rise in arrow count, and a volley is recorded with
            // its size, such as arrows 5.
            int shot = entities(world, class_1667.class).size() - arrows;
            if (shot > 0) seen.add("arrows " + shot);
            for (String m : messages().subList(before, player.messages.size())) {
                if (m.equals(text("beldavel.boss.behind"))) {
                    seen.add("teleport");
                    // The player looks along +z, so 4 blocks behind is z - 4.
                    assertEquals(0, boss.method_19538().method_1025(player.method_19538().method_1031(0, 0, -4)), 1e-6);
                }
                if (m.equals(text("beldavel.boss.dark"))) {
                    seen.add("darkness");
                    // Both effects must already be on the player on the tick the darkness line
                    // arrives.
                    assertTrue(player.method_6059(class_1294.field_38092) && player.method_6059(class_1294.field_5916));
                }
            }
        }
        return seen;
    }

    @Test
    void aboveHalfHealthArrowsOrTeleportAtHalfAlsoDarkness() {
        run("peltnikboss");
        tick(241);
        BeldavelBossEntity boss = entities(world, BeldavelBossEntity.class).get(0);
        // At full health the attacks are five-arrow volleys and the teleport behind the player.
        assertEquals(Set.of("arrows 5", "teleport"), attacks(boss, Set.of("arrows 5", "teleport")));
        // Health 50 puts the boss in its half-health phase, where volleys grow to eight arrows and
        // darkness is added.
        boss.method_6033(50f);
        Set<String> low = Set.of("arrows 8", "teleport", "darkness");
        assertEquals(low, attacks(boss, low));
    }

    Map<?, ?> fights() throws Exception {
        // Reads the mod instance's private activeBossFights map by reflection; its keys are player
        // UUIDs.
        var field = Beldavel.class.getDeclaredField("activeBossFights");
        field.setAccessible(true);
        return (Map<?, ?>) field.get(mod());
    }

    @Test
    void peltniktestBossAndOnlyTheFirstNetherEntryStartTheFight() throws Exception {
        assertEquals(1, run("peltniktest boss"));
        assertTrue(saw("[Debug] boss fight triggered") && standsAt(10000.5, 101, 10000.5));
        assertTrue(fights().containsKey(player.method_5667()));
        // Removing the entry ends the fight without a win, so the nether trigger can be tried
        // next.
        fights().remove(player.method_5667());

        setTime(1, 1000);
        setSpawnPoint();
        player.method_14251(server.getNether(), 0.5, 64, 0.5, 0f, 0f);
        tick(1);
        // The first nether entry sends the player straight to the overworld arena and registers a
        // new fight.
        assertSame(world, player.method_51469(), "the first nether entry starts the fight");
        assertTrue(standsAt(10000.5, 101, 10000.5) && fights().containsKey(player.method_5667()));

        // The fight ends without a win; a second entry into the nether starts nothing.
        fights().remove(player.method_5667());
        player.method_14251(server.getNether(), 0.5, 64, 0.5, 0f, 0f);
        tick(2);
        assertSame(server.getNether(), player.method_51469());
        assertFalse(fights().containsKey(player.method_5667()));
    }
}
