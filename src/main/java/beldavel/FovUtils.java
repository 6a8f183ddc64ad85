package beldavel;

import net.minecraft.class_243;
import net.minecraft.class_3222;

public final class FovUtils {
    private FovUtils() {
    }

    /**
     * True when the dot product of the normalised look vector and the normalised direction from
     * the player's eyes to the target is below dotThreshold.
     */
    public static boolean isOutsideFov(class_3222 player, class_243 target, double dotThreshold) {
        class_243 look = player.method_5720().method_1029();
        class_243 toTarget = target.method_1020(player.method_33571()).method_1029();
        return look.method_1026(toTarget) < dotThreshold;
    }
}
