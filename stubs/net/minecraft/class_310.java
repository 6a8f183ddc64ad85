// Stand-in for Minecraft's class_310 (MinecraftClient): the client handed to client tick events;
// the stand-in draws nothing.
package net.minecraft;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    public static class_310 method_1551() {
        return INSTANCE;
    }
}
