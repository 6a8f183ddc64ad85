package beldavel;

import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * A decoy copy of the home close to the player; nothing is recorded in the progress data.
 */
public final class BeldavelTrapHouse {
    private BeldavelTrapHouse() {
    }

    public static BeldavelHomeSpawner.PlaceResult tryPlace(class_3222 player, class_3218 world) {
        return BeldavelHomeSpawner.tryPlaceCloseTo(player, world, player.method_24515(), true);
    }
}
