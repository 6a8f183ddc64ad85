// Stand-in for Minecraft's class_1309 (LivingEntity): health, attributes, status effects and
// equipment.
package net.minecraft;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_1309 extends class_1297 {
    private final class_5131 attributes;
    private final Map<class_6880<class_1291>, class_1293> effects = new LinkedHashMap<>();
    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    private float health;
    private float headYaw;
    private float bodyYaw;

    public class_1309(class_1299<? extends class_1309> type, class_1937 world) {
        super(type, world);
        this.attributes = new class_5131(class_5132.forType(type));
        this.health = method_6063();
    }

    public class_5131 method_6127() { return attributes; }
    public class_1324 method_5996(class_6880<class_1320> attribute) { return attributes.getInstance(attribute); }
    public double method_45325(class_6880<class_1320> attribute) { return attributes.getInstance(attribute).method_6194(); }

    public float method_6032() { return health; }
    public float method_6063() { return (float) method_45325(class_5134.field_23716); }
    public void method_6033(float health) { this.health = Math.max(0f, Math.min(method_6063(), health)); }
    public boolean method_29504() { return health <= 0f; }

    @Override
    public boolean method_5805() { return super.method_5805() && !method_29504(); }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        if (method_5655() || method_29504()) return false;
        // The whole amount comes off health, unlike Minecraft's LivingEntity, which first applies
        // armour, resistance and the hurt cooldown.
        method_6033(health - amount);
        return true;
    }

    public boolean method_6092(class_1293 effect) {
        // Replaces any same-kind effect and always returns true, while Minecraft merges with an
        // existing effect and can refuse one.
        effects.put(effect.method_5579(), effect);
        return true;
    }

    public boolean method_6059(class_6880<class_1291> effect) { return effects.containsKey(effect); }
    public class_1293 method_6112(class_6880<class_1291> effect) { return effects.get(effect); }

    public void method_5847(float headYaw) { this.headYaw = headYaw; }
    public void method_5636(float bodyYaw) { this.bodyYaw = bodyYaw; }

    public void method_5673(class_1304 slot, class_1799 stack) { equipment.put(slot, stack); }
    public class_1799 method_6118(class_1304 slot) { return equipment.getOrDefault(slot, class_1799.field_8037); }

    @Override
    public void method_5773() {
        super.method_5773();
        effects.values().removeIf(effect -> !effect.tick());
    }
}
