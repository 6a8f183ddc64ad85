/*
 * Item that, when a class_3222 player uses it on the server, asks Beldavel to spawn for that
 * player with the hunter flag fixed at construction.
 */
package beldavel;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_3222;

public class BeldavelSpawnItem extends class_1792 {
    private final boolean isHunter;

    public BeldavelSpawnItem(boolean isHunter) {
        // isHunter is passed unchanged to spawnForPlayer on every server-side use.
        super(new class_1792.class_1793().method_7889(64));
        this.isHunter = isHunter;
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        if (!level.field_9236 && player instanceof class_3222 serverPlayer) {
            Beldavel.getInstance().spawnForPlayer(serverPlayer, isHunter);
        }

        // Returns the held stack through method_22427 on both sides; this method does not itself
        // change the stack.
        return class_1271.method_22427(player.method_5998(hand));
    }
}
