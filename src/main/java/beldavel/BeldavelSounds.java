/*
 * Creates three sound events whose ids are the mod id plus appear, ambient or disappear. The
 * constants exist as soon as the class loads, but they are registered only when init runs.
 */
package beldavel;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_7923;

/**
 * The mod's sound events, named as in assets/beldavel/sounds.json.
 */
public final class BeldavelSounds {
    public static final class_3414 APPEAR = class_3414.method_47908(class_2960.method_60655(Beldavel.MOD_ID, "appear"));
    public static final class_3414 AMBIENT = class_3414.method_47908(class_2960.method_60655(Beldavel.MOD_ID, "ambient"));
    public static final class_3414 DISAPPEAR = class_3414.method_47908(class_2960.method_60655(Beldavel.MOD_ID, "disappear"));

    private BeldavelSounds() {
    }

    public static void init() {
        // Each event is registered under the id it was created with, so its registry key and its
        // own id match.
        for (class_3414 sound : new class_3414[]{APPEAR, AMBIENT, DISAPPEAR}) {
            class_2378.method_10230(class_7923.field_41172, sound.method_14833(), sound);
        }
    }
}
