// Stand-in for Minecraft's class_7706 (ItemGroups).
package net.minecraft;

public final class class_7706 {
    public static final class_5321<class_1761> field_40205 = class_5321.of("minecraft:spawn_eggs");

    private class_7706() {
    }
}
