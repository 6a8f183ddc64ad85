// Stand-in for Minecraft's class_1321 (TameableEntity).
package net.minecraft;

import java.util.UUID;

public class class_1321 extends class_1308 {
    private boolean tamed;
    private UUID owner;

    public class_1321(class_1299<? extends class_1321> type, class_1937 world) {
        super(type, world);
    }

    /**
     * updateAttributes is ignored here, while Minecraft uses it to refresh tamed attributes.
     */
    public void method_6173(boolean tamed, boolean updateAttributes) { this.tamed = tamed; }
    public void method_6174(UUID owner) { this.owner = owner; }
    public boolean method_6171(class_1309 entity) { return entity.method_5667().equals(owner); }
}
