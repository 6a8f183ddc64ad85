// Stand-in for Minecraft's class_2415 (BlockMirror): only NONE.
package net.minecraft;

public enum class_2415 {
    field_11302
}
