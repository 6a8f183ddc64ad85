// Stand-in for Minecraft's class_957 (ZombieEntityRenderer).
package net.minecraft;

/**
 * Unlike Minecraft's renderer, this one builds no zombie model.
 */
public class class_957 extends class_897<class_1642> {
    public class_957(class_5617.class_5618 context) {
        super(context);
    }

    @Override
    public class_2960 method_3931(class_1642 entity) {
        return class_2960.method_60655("minecraft", "textures/entity/zombie/zombie.png");
    }
}
