// Stand-in for Minecraft's class_3417 (SoundEvents): the vanilla sounds the mod plays. Their ids
// here are the stand-in's own labels.
package net.minecraft;

public final class class_3417 {
    public static final class_6880<class_3414> field_14564 = class_6880.of(of("ambient.cave"));
    public static final class_6880<class_3414> field_14654 = class_6880.of(of("music_disc.11"));
    public static final class_6880<class_3414> field_15152 = class_6880.of(of("entity.generic.explode"));
    public static final class_3414 field_14621 = of("sound_14621");
    public static final class_3414 field_14627 = of("sound_14627");
    public static final class_3414 field_14670 = of("sound_14670");
    public static final class_3414 field_14696 = of("sound_14696");
    public static final class_3414 field_14726 = of("sound_14726");
    public static final class_3414 field_14967 = of("sound_14967");
    public static final class_3414 field_15008 = of("sound_15008");
    public static final class_3414 field_15115 = of("sound_15115");
    public static final class_3414 field_15117 = of("sound_15117");
    public static final class_3414 field_15163 = of("sound_15163");
    public static final class_3414 field_15187 = of("sound_15187");
    public static final class_3414 field_15195 = of("sound_15195");

    private class_3417() {
    }

    /**
     * Builds the event without registering it in class_7923.field_41172, unlike SoundEvents, which
     * registers every sound.
     */
    private static class_3414 of(String path) {
        return class_3414.method_47908(class_2960.method_60655("minecraft", path));
    }
}
