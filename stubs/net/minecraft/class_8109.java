// Stand-in for Minecraft's class_8109 (DamageSources).
package net.minecraft;

public class class_8109 {
    public class_1282 method_48812(class_1309 attacker) {
        return new class_1282("mob", attacker);
    }

    public class_1282 method_48831() {
        return new class_1282("generic", null);
    }
}
