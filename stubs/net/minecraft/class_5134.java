// Stand-in for Minecraft's class_5134 (EntityAttributes).
package net.minecraft;

public final class class_5134 {
    public static final class_6880<class_1320> field_23716 = of("generic.max_health", 20.0);
    public static final class_6880<class_1320> field_23717 = of("generic.follow_range", 32.0);
    public static final class_6880<class_1320> field_23718 = of("generic.knockback_resistance", 0.0);
    public static final class_6880<class_1320> field_23719 = of("generic.movement_speed", 0.7);
    public static final class_6880<class_1320> field_23721 = of("generic.attack_damage", 2.0);
    public static final class_6880<class_1320> field_47760 = of("generic.scale", 1.0);

    private class_5134() {
    }

    /**
     * The holder is not registered, unlike EntityAttributes, which registers each attribute.
     */
    private static class_6880<class_1320> of(String id, double defaultValue) {
        return class_6880.of(new class_1320(id, defaultValue));
    }
}
