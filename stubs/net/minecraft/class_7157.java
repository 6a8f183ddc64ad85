// Stand-in for Minecraft's class_7157 (CommandRegistryAccess): a token handed to command
// registration.
package net.minecraft;

public interface class_7157 {
}
