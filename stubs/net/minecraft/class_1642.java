// Stand-in for Minecraft's class_1642 (ZombieEntity).
package net.minecraft;

public class class_1642 extends class_1308 {
    private boolean baby;

    public class_1642(class_1299<? extends class_1642> type, class_1937 world) {
        super(type, world);
    }

    public static class_5132.class_5133 method_26828() {
        // Lacks the armour 2 and reinforcement chance Minecraft's zombie gets.
        return method_26827()
            .method_26868(class_5134.field_23717, 35.0)
            .method_26868(class_5134.field_23719, 0.23)
            .method_26868(class_5134.field_23721, 3.0);
    }

    public void method_7217(boolean baby) { this.baby = baby; }
}
