/*
 * Checks the mod's village-theft rules in a shared test world: helpers spawn mobs at height 64,
 * set blocks and scan for inventory block entities, and each test drives the server by using a
 * chest, adding a stack to the player's inventory and ticking once. Theft is read back through
 * progress().villageThief, which must stay false after merely opening a chest and become true one
 * tick after a stack enters the inventory near a village.
 */
package beldavel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1263;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1439;
import net.minecraft.class_1646;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import org.junit.jupiter.api.Test;

class VillageTheftTest extends ModTestSupport {
    <T extends class_1308> T mob(class_1299<T> type, double x, double z) {
        T mob = type.method_5883(world);
        mob.method_5814(x, 64, z);
        world.method_8649(mob);
        return mob;
    }

    class_2338 put(class_2338 pos, class_2248 block) {
        world.method_8652(pos, block.method_9564(), 3);
        return pos;
    }

    /**
     * Scans x and z from -r to r and y from -4 to 4 around c, keeping each position whose block
     * entity is a class_1263; at r 40 that is 81 × 9 × 81 = 59,049 lookups.
     */
    List<class_2338> chestsNear(class_2338 c, int r) {
        List<class_2338> found = new ArrayList<>();
        for (int x = -r; x <= r; x++) for (int y = -4; y <= 4; y++) for (int z = -r; z <= r; z++)
            if (world.method_8321(c.method_10069(x, y, z)) instanceof class_1263) found.add(c.method_10069(x, y, z));
        return found;
    }

    /**
     * The mod's method is named by a string, so renaming isVillageArea is caught only when this
     * test runs.
     */
    boolean isVillage(class_2338 pos) {
        return call(mod(), "isVillageArea", world, pos);
    }

    @Test
    void takingFromAVillageChestMakesAThiefAndTheMobsStareChaseAndHit() {
        // Mobs at x 2.5, 8.5 and 20.5 cover the three reactions asserted below: a hit within 3
        // blocks, a chase, and only a stare beyond 10 blocks.
        class_1646 near = mob(class_1299.field_6077, 2.5, 0.5);
        class_1646 mid = mob(class_1299.field_6077, 8.5, 0.5);
        class_1439 far = mob(class_1299.field_6147, 20.5, 0.5);
        class_2338 chest = put(at(0, 64, 2), class_2246.field_10034);
        float health = player.method_6032();

        server.useBlock(player, chest);
        tick(1);
        assertFalse(progress().villageThief, "opening alone takes nothing");
        player.method_31548().method_7394(new class_1799(class_1802.field_8687));
        tick(1);
        assertTrue(progress().villageThief && saw(DebugCommandTest.text("beldavel.system.village_thief_marked")));
        // The near mob must both path toward and target the player, while mid is checked for a
        // path target alone.
        assertEquals(player, near.method_5942().getTarget());
        assertEquals(player, near.method_5968());
        assertEquals(player, mid.method_5942().getTarget());
        assertTrue(player.method_6032() < health, "hit by the villager within 3 blocks");
        assertEquals(player, far.method_5988().getLookTarget(), "a mob beyond 10 blocks stares");
        assertNull(far.method_5942().getTarget());
    }

    @Test
    void villageAreaNeedsAVillagerAGolemOrABellWithTwoBeds() {
        class_2338 c = at(0, 64, 0);
        class_2338 chest = put(at(0, 64, 2), class_2246.field_10034);
        // With no mob, bell or bed placed, the same open-and-take steps as the first test must
        // leave the flag false.
        server.useBlock(player, chest);
        player.method_31548().method_7394(new class_1799(class_1802.field_8687));
        tick(1);
        assertFalse(progress().villageThief, "no village, no theft");

        put(c.method_10069(4, 0, 0), class_2246.field_16332);
        put(c.method_10069(8, 0, 0), class_2246.field_10069);
        assertFalse(isVillage(c), "a bell and one bed");
        put(c.method_10069(0, 0, 8), class_2246.field_10069);
        assertTrue(isVillage(c), "a bell and two beds");
        // Overwriting the bell's position with field_10124 is what removes the bell for the next
        // check.
        put(c.method_10069(4, 0, 0), class_2246.field_10124);
        assertFalse(isVillage(c), "two beds without a bell");

        mob(class_1299.field_6147, 30.5, 0.5);
        assertTrue(isVillage(c), "an iron golem");
    }

    @Test
    void villageTrapBaitsOneChestBesideAVillagerAndTakingTheBaitMarksAThief() {
        run("peltniktest villagetrap");
        assertTrue(chestsNear(player.method_24515(), 40).isEmpty(), "no villager, no trap");

        class_1646 villager = mob(class_1299.field_6077, 6.5, 0.5);
        // The second run must not add a second chest; exactly one is expected below.
        run("peltniktest villagetrap");
        run("peltniktest villagetrap");
        List<class_2338> traps = chestsNear(villager.method_24515(), 40);
        assertEquals(1, traps.size());
        class_2338 trap = traps.get(0);
        assertTrue(trap.method_10262(villager.method_24515()) <= 9, "beside the villager: " + trap);
        class_1799 bait = ((class_1263) world.method_8321(trap)).method_5438(0);
        // The bait must be the same field_8687 item the other tests take, in a stack of 2 to 4.
        assertTrue(bait.method_31574(class_1802.field_8687) && bait.method_7947() >= 2 && bait.method_7947() <= 4);

        assertFalse(progress().villageThief);
        server.useBlock(player, trap);
        player.method_31548().method_7394(bait);
        tick(1);
        assertTrue(progress().villageThief);
    }
}
