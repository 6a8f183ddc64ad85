/*
 * Covers the stalker. The beldavel command spawns one still watcher behind the player and refuses
 * a second, and the watcher and hunter eggs are not used up. Looking at a watcher grants an
 * advancement once and makes the watcher vanish. A BeldavelStalker driven tick by tick closes in
 * on a player who stands still. A hunter kill clears the respawn point and digs a pit in the
 * overworld while the player is in the nether.
 */
package beldavel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3218;
import org.junit.jupiter.api.Test;

class StalkerJobsTest extends ModTestSupport {
    @Test
    void beldavelCommandSpawnsOneWatcherBehindThePlayer() {
        assertEquals(1, run("beldavel"));
        List<BeldavelStalkerEntity> stalkers = entities(world, BeldavelStalkerEntity.class);
        assertEquals(1, stalkers.size());
        BeldavelStalkerEntity stalker = stalkers.get(0);
        // Yaw 0 looks along +z, so behind is -z, 30..49 blocks away.
        assertTrue(stalker.method_23321() < player.method_23321());
        double distance = Math.sqrt(stalker.method_5858(player));
        // The bounds 29 and 50 give a block of slack around 30 to 49.
        assertTrue(distance >= 29 && distance <= 50, "distance " + distance);
        assertTrue(stalker.method_5987(), "a watcher stands still");
        // Exactly one APPEAR sound comes with the spawn.
        assertEquals(1, sounds(world, BeldavelSounds.APPEAR));

        // While a stalker exists, a second run returns 0 and adds none.
        assertEquals(0, run("beldavel"));
        assertEquals(1, entities(world, BeldavelStalkerEntity.class).size());
    }

    @Test
    void eggsSpawnWatcherAndHunterWithoutBeingUsedUp() {
        player.method_31548().method_5447(0, new class_1799(Beldavel.WATCHER_EGG));
        class_1799 egg = player.method_5998(class_1268.field_5808);
        Beldavel.WATCHER_EGG.method_7836(world, player, class_1268.field_5808);
        // The stack in the main hand still holds 1 after use.
        assertEquals(1, egg.method_7947());
        assertEquals(1, entities(world, BeldavelStalkerEntity.class).size());

        BeldavelStalkerEntity watcher = entities(world, BeldavelStalkerEntity.class).get(0);
        // The watcher is removed so that get(0) below finds the hunter.
        watcher.method_31472();
        Beldavel.HUNTER_EGG.method_7836(world, player, class_1268.field_5808);
        BeldavelStalkerEntity hunter = entities(world, BeldavelStalkerEntity.class).get(0);
        assertFalse(hunter.method_5987(), "a hunter moves");
        assertTrue(hunter.method_6118(class_1304.field_6173).method_31574(class_1802.field_8825));
        // The hunter targets the player who used the egg.
        assertEquals(player, hunter.method_5968());
    }

    @Test
    void lookingStraightAtAStalkerGrantsTheAdvancementOnce() {
        setTime(1, 1000);
        setSpawnPoint();
        run("beldavel");
        lookAt(entities(world, BeldavelStalkerEntity.class).get(0));
        tick(3);
        var id = net.minecraft.class_2960.method_60655("beldavel", "he_is_here");
        // completions counts grants of the id, and it must still be 1 after a second stalker is
        // looked at.
        assertEquals(1, player.method_14236().completions(id));
        // Stared at for 40..79 ticks, it vanishes 40 ticks later.
        tick(120);
        assertTrue(entities(world, BeldavelStalkerEntity.class).isEmpty(), "a watcher that was seen vanishes");
        run("beldavel");
        lookAt(entities(world, BeldavelStalkerEntity.class).get(0));
        tick(3);
        assertEquals(1, player.method_14236().completions(id));
    }

    @Test
    void anAdaptiveWatcherSeenTurningStaysInRangeAndCreepsUpOnAStillPlayer() {
        // Ten separate watchers are checked one after another.
        for (int i = 0; i < 10; i++) {
            BeldavelStalker watcher = new BeldavelStalker();
            watcher.spawn(player, world, false, 60, 32);
            assertTrue(watcher.tick(player, world), "spawned inside the 50 blocks it vanishes beyond");
            double start = watcher.getPosition().method_1025(player.method_19538());
            for (int t = 0; t < 100; t++) watcher.tick(player, world);
            // After 100 ticks the square root of the measure must be more than 5 below its
            // starting value.
            assertTrue(Math.sqrt(watcher.getPosition().method_1025(player.method_19538())) < Math.sqrt(start) - 5);
            // Each watcher is removed before the next one spawns.
            watcher.forceRemove();
        }
    }

    @Test
    void aHunterKillDigsAFunnelAtTheRespawnPointInItsOwnDimension() {
        setSpawnPoint();
        class_3218 nether = server.getNether();
        // The player moves to the nether before the hunter spawns there, while the spawn point
        // stays in the overworld.
        player.method_14251(nether, 0.5, 64, 0.5, 0f, 0f);
        BeldavelStalker hunter = new BeldavelStalker();
        hunter.spawn(player, nether, true);
        player.method_6033(0f);
        // After 0f is passed to method_6033, the hunter's next tick returns false.
        assertFalse(hunter.tick(player, nether));
        assertTrue(saw(DebugCommandTest.text("beldavel.stalker.house_2")) && player.method_26280() == null);
        // Block 0, 63, 0 becomes air in the overworld, where the spawn point lies, and stays solid
        // in the nether.
        assertTrue(world.method_8320(at(0, 63, 0)).method_26215() && !nether.method_8320(at(0, 63, 0)).method_26215());
        // 15 blocks from the chunk centre the funnel is 5 deep.
        assertTrue(world.method_8320(at(-7, 59, 8)).method_26215() && !world.method_8320(at(-7, 58, 8)).method_26215());
    }
}
