// Stand-in for Minecraft's class_2726 (EntitySetHeadYawS2CPacket).
package net.minecraft;

public record class_2726(class_1297 entity, byte headYaw) implements class_2596 {
}
