// Stand-in for Minecraft's class_1293 (StatusEffectInstance): counts its duration down.
package net.minecraft;

public class class_1293 {
    private final class_6880<class_1291> type;
    private int duration;

    public class_1293(class_6880<class_1291> type, int duration, int amplifier, boolean ambient, boolean showParticles) {
        this.type = type;
        this.duration = duration;
    }

    public class_6880<class_1291> method_5579() { return type; }
    public int method_5584() { return duration; }

    /** One tick; false once the effect has run out. */
    boolean tick() {
        return --duration > 0;
    }
}
