// Stand-in for Minecraft's class_1299 (EntityType): factory, group and size.
package net.minecraft;

public class class_1299<T extends class_1297> {
    public static final class_1299<class_1451> field_16281 = register("cat", new class_1299<>(class_1451::new, class_1311.field_6294, class_4048.method_18385(0.6f, 0.7f), false));
    public static final class_1299<class_1667> field_6122 = register("arrow", new class_1299<>(class_1667::new, class_1311.field_6317, class_4048.method_18385(0.5f, 0.5f), false));
    public static final class_1299<class_1646> field_6077 = register("villager", new class_1299<>(class_1646::new, class_1311.field_6317, class_4048.method_18385(0.6f, 1.95f), false));
    public static final class_1299<class_1439> field_6147 = register("iron_golem", new class_1299<>(class_1439::new, class_1311.field_6317, class_4048.method_18385(1.4f, 2.7f), false));
    /**
     * Its factory is null, so method_5883 on this type throws NullPointerException, while
     * Minecraft's player type has a factory that returns null.
     */
    public static final class_1299<class_3222> field_6097 = register("player", new class_1299<>(null, class_1311.field_6317, class_4048.method_18385(0.6f, 1.8f), false));

    private final class_4049<T> factory;
    private final class_1311 spawnGroup;
    private final class_4048 dimensions;
    private final boolean fireImmune;

    public class_1299(class_4049<T> factory, class_1311 spawnGroup, class_4048 dimensions, boolean fireImmune) {
        this.factory = factory;
        this.spawnGroup = spawnGroup;
        this.dimensions = dimensions;
        this.fireImmune = fireImmune;
    }

    public T method_5883(class_1937 world) { return factory.create(this, world); }
    public class_4048 method_18386() { return dimensions; }
    public boolean method_19946() { return fireImmune; }

    private static <T extends class_1297> class_1299<T> register(String path, class_1299<T> type) {
        return class_2378.method_10230(class_7923.field_41177, class_2960.method_60655("minecraft", path), type);
    }

    /** Stand-in for EntityType.EntityFactory. */
    @FunctionalInterface
    public interface class_4049<T extends class_1297> {
        T create(class_1299<T> type, class_1937 world);
    }
}
