/*
 * Draws zombie-based entities with the base zombie renderer, changing only the texture to the
 * mod's single image. It is loaded on the client only.
 */
package beldavel;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1642;
import net.minecraft.class_2960;
import net.minecraft.class_5617;
import net.minecraft.class_957;

/**
 * Draws the stalker, boss and clone as zombies wearing the mod's texture.
 */
@Environment(EnvType.CLIENT)
public class BeldavelZombieRenderer extends class_957 {
    private static final class_2960 TEXTURE = class_2960.method_60655(Beldavel.MOD_ID, "textures/entity/beldavel.png");

    public BeldavelZombieRenderer(class_5617.class_5618 context) {
        super(context);
    }

    @Override
    public class_2960 method_3931(class_1642 entity) {
        // Returns the same texture for every entity, whatever its state.
        return TEXTURE;
    }
}
