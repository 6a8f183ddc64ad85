// Stand-in for Minecraft's class_1802 (Items): the items the mod hands out, registered under
// their Minecraft ids.
package net.minecraft;

public final class class_1802 {
    /**
     * These are plain items with only a stack size, so using one hands its stack back, where
     * Minecraft would eat, draw the bow or open the book.
     */
    public static final class_1792 field_8371 = register("iron_sword", 1);
    public static final class_1792 field_8102 = register("bow", 1);
    public static final class_1792 field_8107 = register("arrow", 64);
    public static final class_1792 field_8176 = register("cooked_beef", 64);
    public static final class_1792 field_8523 = register("iron_chestplate", 1);
    public static final class_1792 field_8396 = register("iron_leggings", 1);
    public static final class_1792 field_8825 = register("golden_axe", 1);
    public static final class_1792 field_8556 = register("diamond_axe", 1);
    public static final class_1792 field_8575 = register("player_head", 64);
    public static final class_1792 field_8674 = register("writable_book", 1);
    public static final class_1792 field_8360 = register("written_book", 16);
    public static final class_1792 field_8687 = register("emerald", 64);

    private class_1802() {
    }

    private static class_1792 register(String path, int maxCount) {
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("minecraft", path),
            new class_1792(new class_1792.class_1793().method_7889(maxCount)));
    }
}
