// Stand-in for Minecraft's class_2941 (TrackedDataHandler): the kind of a tracked value.
package net.minecraft;

public record class_2941<T>(Class<T> valueType) {
}
