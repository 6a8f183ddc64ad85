// Stand-in for Minecraft's class_1320 (EntityAttribute): an id and a default value.
package net.minecraft;

public record class_1320(String id, double defaultValue) {
}
