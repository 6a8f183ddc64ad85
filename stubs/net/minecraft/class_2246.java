// Stand-in for Minecraft's class_2246 (Blocks): the blocks the mod and the flat world use,
// registered in the block registry under their Minecraft ids.
package net.minecraft;


public final class class_2246 {
    public static final class_2248 field_10124 = register("air", new class_2248(false, false, true, null));
    public static final class_2248 field_9987 = register("bedrock", solid());
    public static final class_2248 field_10340 = register("stone", solid());
    public static final class_2248 field_10566 = register("dirt", solid());
    public static final class_2248 field_10219 = register("grass_block", solid());
    public static final class_2248 field_10445 = register("cobblestone", solid());
    public static final class_2248 field_10161 = register("oak_planks", solid());
    public static final class_2248 field_10431 = register("oak_log", solid());
    public static final class_2248 field_10056 = register("stone_bricks", solid());
    public static final class_2248 field_10620 = register("oak_fence", solid());
    public static final class_2248 field_10034 = register("chest", new class_2248(true, false, false, class_2595::new));
    public static final class_2248 field_10121 = register("oak_sign", new class_2248(false, false, false, class_2625::new));
    /**
     * Minecraft gives bells a block entity, but none is created here.
     */
    public static final class_2248 field_16332 = register("bell", solid());
    public static final class_2248 field_10336 = register("torch", nonSolid());
    public static final class_2248 field_10099 = register("wall_torch", nonSolid());
    public static final class_2248 field_16541 = register("lantern", nonSolid());
    public static final class_2248 field_22110 = register("soul_lantern", nonSolid());
    /**
     * Minecraft's beds carry a block entity, but class_2244 passes a null factory here.
     */
    public static final class_2248 field_10069 = register("red_bed", new class_2244());
    /**
     * Likewise has no block entity, unlike Minecraft's structure block.
     */
    public static final class_2248 field_10465 = register("structure_block", solid());

    private class_2246() {
    }

    private static class_2248 solid() {
        return new class_2248(true, false, false, null);
    }

    private static class_2248 nonSolid() {
        return new class_2248(false, false, false, null);
    }

    private static class_2248 register(String path, class_2248 block) {
        return class_2378.method_10230(class_7923.field_41175, class_2960.method_60655("minecraft", path), block);
    }
}
