// Stand-in for Minecraft's class_2943 (TrackedDataHandlerRegistry).
package net.minecraft;

public final class class_2943 {
    public static final class_2941<String> field_13326 = new class_2941<>(String.class);

    private class_2943() {
    }
}
