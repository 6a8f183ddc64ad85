/*
 * Places the tower template through the inherited distance-bounded placement search. Then, only
 * when placement succeeds, it adds the watcher lore at the placed origin for the player.
 */
package beldavel;

import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Places the "beldavel:peltnikwatch" tower the way BeldavelHomeSpawner places the home, then puts
 * the watcher book into it.
 */
public class BeldavelWatchSpawner extends BeldavelHomeSpawner {
    private static final class_2960 WATCH_TEMPLATE_ID = class_2960.method_60655(Beldavel.MOD_ID, "peltnikwatch");

    public static PlaceResult tryPlaceNear(
        class_3222 player,
        class_3218 world,
        class_2338 anchor,
        int minDistance,
        int maxDistance,
        int attempts,
        boolean sendWhisper
    ) {
        // The inherited overload does the whole search; this method only supplies the template id
        // and adds the follow-up step.
        PlaceResult result = tryPlaceNear(WATCH_TEMPLATE_ID, player, world, anchor, minDistance, maxDistance, attempts, sendWhisper);
        // For any status other than SUCCESS, the result is returned unchanged and no lore is
        // added.
        if (result.status() == Status.SUCCESS) {
            BeldavelLore.ensureWatcherLore(world, result.origin(), player);
        }
        return result;
    }
}
