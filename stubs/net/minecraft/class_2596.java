// Stand-in for Minecraft's class_2596 (Packet): something sent to a client.
package net.minecraft;

public interface class_2596 {
}
