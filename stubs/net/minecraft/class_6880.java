// Stand-in for Minecraft's class_6880 (RegistryEntry): a holder of a registered value.
package net.minecraft;

public interface class_6880<T> {
    T comp_349();

    static <T> class_6880<T> of(T value) {
        return () -> value;
    }
}
