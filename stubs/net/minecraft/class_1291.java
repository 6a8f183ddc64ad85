// Stand-in for Minecraft's class_1291 (StatusEffect).
package net.minecraft;

public record class_1291(String id) {
}
