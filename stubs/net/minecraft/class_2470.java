// Stand-in for Minecraft's class_2470 (BlockRotation): only NONE.
package net.minecraft;

public enum class_2470 {
    field_11467
}
