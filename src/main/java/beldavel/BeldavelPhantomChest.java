package beldavel;

import java.util.Random;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Puts an empty chest into a cave near the player. A cave spot is an air block below the surface
 * of its column, with a solid block under it and air above it.
 */
public final class BeldavelPhantomChest {
    private static final Random RANDOM = new Random();
    private static final int REACH = 16;
    private static final int ATTEMPTS = 48;

    private BeldavelPhantomChest() {
    }

    /**
     * Tries random columns within REACH of the player, each scanned from just below its surface
     * down to REACH below the player. Returns the chest position, or null when no spot was found.
     */
    public static class_2338 tryPlace(class_3222 player, class_3218 world) {
        class_2338 origin = player.method_24515();
        for (int attempt = 0; attempt < ATTEMPTS; attempt++) {
            int x = origin.method_10263() + RANDOM.nextInt(REACH * 2 + 1) - REACH;
            int z = origin.method_10260() + RANDOM.nextInt(REACH * 2 + 1) - REACH;
            int surface = world.method_8624(class_2902.class_2903.field_13202, x, z);
            for (int y = surface - 2; y >= Math.max(world.method_31607() + 1, origin.method_10264() - REACH); y--) {
                class_2338 pos = new class_2338(x, y, z);
                if (world.method_8320(pos).method_26215()
                    && world.method_8320(pos.method_10084()).method_26215()
                    && world.method_8320(pos.method_10074()).method_51366()) {
                    world.method_8652(pos, class_2246.field_10034.method_9564(), 3);
                    return pos;
                }
            }
        }
        return null;
    }
}
