// Stand-in for Minecraft's class_3419 (SoundCategory).
package net.minecraft;

public enum class_3419 {
    field_15247,
    field_15248,
    field_15251,
    field_15254,
    field_15256
}
