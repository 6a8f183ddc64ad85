// Stand-in for Minecraft's class_2595 (ChestBlockEntity): 27 slots.
package net.minecraft;

import java.util.Arrays;

public class class_2595 extends class_2586 implements class_1263 {
    private final class_1799[] slots = new class_1799[27];

    public class_2595(class_2338 pos) {
        super(pos);
        Arrays.fill(slots, class_1799.field_8037);
    }

    @Override
    public class_1799[] slots() { return slots; }
}
