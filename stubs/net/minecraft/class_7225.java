// Stand-in for Minecraft's class_7225 (RegistryWrapper): only the lookup token type.
package net.minecraft;

public interface class_7225 {
    // Stand-in for class_7225.class_7874 (WrapperLookup): passed along to NBT readers and writers.
    public interface class_7874 {
    }
}
