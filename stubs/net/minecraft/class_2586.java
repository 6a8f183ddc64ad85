// Stand-in for Minecraft's class_2586 (BlockEntity).
package net.minecraft;

public class class_2586 {
    public class_2586(class_2338 pos) {
    }

    /** Nothing to do: the stand-in keeps block entities in memory only. */
    public void method_5431() {
    }
}
