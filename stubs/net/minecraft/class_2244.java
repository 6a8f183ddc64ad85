// Stand-in for Minecraft's class_2244 (BedBlock).
package net.minecraft;

public class class_2244 extends class_2248 {
    public class_2244() {
        super(true, false, false, null);
    }
}
