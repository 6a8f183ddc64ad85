// Stand-in for Minecraft's class_1657 (PlayerEntity).
package net.minecraft;

public class class_1657 extends class_1309 {
    private final class_1661 inventory = new class_1661();

    public class_1657(class_1299<? extends class_1657> type, class_1937 world) {
        super(type, world);
    }

    public class_1661 method_31548() { return inventory; }

    public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.field_5808 ? inventory.method_7391() : inventory.method_5438(class_1661.OFFHAND_SLOT);
    }

    @Override
    public float method_5751() { return 1.62f; }
}
