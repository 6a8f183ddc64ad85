// Stand-in for Minecraft's class_1294 (StatusEffects): the effects the mod gives.
package net.minecraft;

/**
 * Holds only these eight effects, unlike Minecraft's full list.
 */
public final class class_1294 {
    public static final class_6880<class_1291> field_5909 = of("slowness");
    public static final class_6880<class_1291> field_5911 = of("weakness");
    public static final class_6880<class_1291> field_5916 = of("nausea");
    public static final class_6880<class_1291> field_5918 = of("fire_resistance");
    public static final class_6880<class_1291> field_5919 = of("blindness");
    public static final class_6880<class_1291> field_5924 = of("regeneration");
    public static final class_6880<class_1291> field_18980 = of("hero_of_the_village");
    public static final class_6880<class_1291> field_38092 = of("darkness");

    private class_1294() {
    }

    private static class_6880<class_1291> of(String id) {
        return class_6880.of(new class_1291("minecraft:" + id));
    }
}
