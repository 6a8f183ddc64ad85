// Stand-in for Minecraft's class_2777 (EntityPositionS2CPacket): the entity's pose when built.
package net.minecraft;

public record class_2777(class_1297 entity, class_243 pos, float yaw, float pitch) implements class_2596 {
    public class_2777(class_1297 entity) {
        this(entity, entity.method_19538(), entity.method_36454(), entity.method_36455());
    }
}
