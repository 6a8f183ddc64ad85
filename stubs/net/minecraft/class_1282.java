// Stand-in for Minecraft's class_1282 (DamageSource).
package net.minecraft;

public record class_1282(String name, class_1297 attacker) {
}
