// Stand-in for Minecraft's class_1667 (ArrowEntity): a launched arrow with its damage; the
// stand-in does not fly it.
package net.minecraft;

public class class_1667 extends class_1297 {
    private double damage = 2.0;

    public class_1667(class_1299<? extends class_1667> type, class_1937 world) {
        super(type, world);
    }

    public void method_7485(double x, double y, double z, float speed, float divergence) {
        method_18799(new class_243(x, y, z).method_1029().method_1021(speed));
    }

    public void method_7438(double damage) { this.damage = damage; }
}
