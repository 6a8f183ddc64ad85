// Stand-in for Minecraft's class_9262 (RawFilteredPair): a raw value with no filtered copy.
package net.minecraft;

public record class_9262<T>(T raw) {
    public static <T> class_9262<T> method_57137(T raw) {
        return new class_9262<>(raw);
    }
}
