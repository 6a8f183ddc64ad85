// Stand-in for Minecraft's class_1661 (PlayerInventory): 36 main slots (the first 9 the hotbar),
// 4 armour slots and the offhand.
package net.minecraft;

import java.util.Arrays;

public class class_1661 implements class_1263 {
    public static final int MAIN_SIZE = 36;
    public static final int OFFHAND_SLOT = 40;

    private final class_1799[] slots = new class_1799[OFFHAND_SLOT + 1];
    public int field_7545;

    public class_1661() {
        Arrays.fill(slots, class_1799.field_8037);
    }

    @Override
    public class_1799[] slots() { return slots; }

    @Override
    public void method_5431() {
    }

    public class_1799 method_7391() { return slots[field_7545]; }

    /** Merges into stacks of the same item and components, then fills empty main slots. */
    public boolean method_7394(class_1799 stack) {
        if (stack.method_7960()) return false;
        for (int i = 0; i < MAIN_SIZE && !stack.method_7960(); i++) {
            class_1799 slot = slots[i];
            if (!slot.method_7960() && class_1799.method_31577(slot, stack)) {
                int moved = Math.min(stack.method_7947(), slot.method_7914() - slot.method_7947());
                slot.method_7939(slot.method_7947() + moved);
                stack.method_7939(stack.method_7947() - moved);
            }
        }
        for (int i = 0; i < MAIN_SIZE && !stack.method_7960(); i++) {
            if (slots[i].method_7960()) {
                slots[i] = stack.method_7972();
                stack.method_7939(0);
            }
        }
        return stack.method_7960();
    }
}
