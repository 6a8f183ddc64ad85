package beldavel;

import java.util.List;
import java.util.Random;

import net.minecraft.class_1263;
import net.minecraft.class_1646;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Sets bait for the village theft rules: a chest with a few emeralds beside the nearest villager.
 * Taking from it inside the village area is what marks the player as a thief.
 */
public final class BeldavelVillageTrap {
    private static final Random RANDOM = new Random();
    private static final double SCAN_RADIUS = 32.0;
    private static final int CONTAINER_RADIUS = 8;

    private BeldavelVillageTrap() {
    }

    /**
     * Does nothing for a player already marked as a thief, with no villager within 32 blocks, or
     * when a container already stands within 8 blocks of that villager, so repeated scans set one
     * trap.
     */
    public static void scanAndTrap(class_3222 player, class_3218 world) {
        if (BeldavelProgressData.get(world).getOrCreate(player.method_5667()).villageThief) return;

        List<class_1646> villagers = world.method_18467(class_1646.class, player.method_5829().method_1009(SCAN_RADIUS, SCAN_RADIUS, SCAN_RADIUS));
        class_1646 nearest = null;
        for (class_1646 villager : villagers) {
            if (villager.method_5858(player) <= SCAN_RADIUS * SCAN_RADIUS
                && (nearest == null || villager.method_5858(player) < nearest.method_5858(player))) {
                nearest = villager;
            }
        }
        if (nearest == null) return;

        class_2338 center = nearest.method_24515();
        if (hasContainerNear(world, center)) return;

        class_2338 spot = findFreeGround(world, center);
        if (spot == null) return;
        world.method_8652(spot, class_2246.field_10034.method_9564(), 3);
        if (world.method_8321(spot) instanceof class_1263 chest) {
            chest.method_5447(0, new class_1799(class_1802.field_8687, 2 + RANDOM.nextInt(3)));
            chest.method_5431();
        }
        Beldavel.LOGGER.info("Village trap set at {} for {}", spot, player.method_5477().getString());
    }

    private static boolean hasContainerNear(class_3218 world, class_2338 center) {
        for (int dx = -CONTAINER_RADIUS; dx <= CONTAINER_RADIUS; dx++) {
            for (int dy = -CONTAINER_RADIUS; dy <= CONTAINER_RADIUS; dy++) {
                for (int dz = -CONTAINER_RADIUS; dz <= CONTAINER_RADIUS; dz++) {
                    class_2586 blockEntity = world.method_8321(center.method_10069(dx, dy, dz));
                    if (blockEntity instanceof class_1263) return true;
                }
            }
        }
        return false;
    }

    /**
     * The first air block with a solid block under it, on the rings of radius 1 and 2 around the
     * villager's block, at its height or one above or below.
     */
    private static class_2338 findFreeGround(class_3218 world, class_2338 center) {
        for (int radius = 1; radius <= 2; radius++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    if (Math.abs(dx) != radius && Math.abs(dz) != radius) continue;
                    for (int dy = -1; dy <= 1; dy++) {
                        class_2338 pos = center.method_10069(dx, dy, dz);
                        if (world.method_8320(pos).method_26215() && world.method_8320(pos.method_10074()).method_51366()) {
                            return pos;
                        }
                    }
                }
            }
        }
        return null;
    }
}
