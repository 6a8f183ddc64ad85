// Stand-in for Minecraft's class_2818 (WorldChunk): the stand-in world is never unloaded, so a
// chunk is only its coordinates.
package net.minecraft;

public record class_2818(int chunkX, int chunkZ) {
}
