// Stand-in for Minecraft's class_5617 (EntityRendererFactory).
package net.minecraft;

@FunctionalInterface
public interface class_5617<T extends class_1297> {
    class_897<T> create(class_5618 context);

    /** Stand-in for EntityRendererFactory.Context. */
    class class_5618 {
    }
}
