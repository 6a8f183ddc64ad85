// Stand-in for Minecraft's class_9334 (DataComponentTypes).
package net.minecraft;

/**
 * Only names each key, while Minecraft also registers them.
 */
public final class class_9334 {
    public static final class_9331<class_2561> field_49631 = new class_9331<>("minecraft:custom_name");
    public static final class_9331<class_9301> field_49653 = new class_9331<>("minecraft:writable_book_content");
    public static final class_9331<class_9296> field_49617 = new class_9331<>("minecraft:profile");

    private class_9334() {
    }
}
