// Stand-in for Minecraft's class_2520 (NbtElement): the common type of compounds and lists.
package net.minecraft;

public interface class_2520 {
}
