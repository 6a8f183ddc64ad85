// Stand-in for Minecraft's class_1263 (Inventory), over an array of slots.
package net.minecraft;

public interface class_1263 {
    /** The stand-in's slot array. */
    class_1799[] slots();

    default int method_5439() {
        return slots().length;
    }

    default class_1799 method_5438(int slot) {
        return slots()[slot];
    }

    default void method_5447(int slot, class_1799 stack) {
        slots()[slot] = stack;
    }

    void method_5431();
}
