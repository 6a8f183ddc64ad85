// Stand-in for Minecraft's class_2680 (BlockState): the single state of a block.
package net.minecraft;

public final class class_2680 {
    private final class_2248 block;

    class_2680(class_2248 block) {
        this.block = block;
    }

    public class_2248 method_26204() { return block; }
    public boolean method_27852(class_2248 other) { return block == other; }
    /**
     * Here only one block counts as air; Minecraft's isAir is also true for cave air and void air.
     */
    public boolean method_26215() { return block == class_2246.field_10124; }
    public boolean method_51366() { return block.solid; }
    public boolean method_51176() { return block.liquid; }
    public boolean method_45474() { return block.replaceable; }

    @Override
    public String toString() {
        return block.toString();
    }
}
