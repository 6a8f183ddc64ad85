// Stand-in for Minecraft's class_3793 (BlockIgnoreStructureProcessor): blocks a template placement
// skips.
package net.minecraft;

import java.util.List;

public class class_3793 {
    public static final class_3793 field_16721 = new class_3793(List.of(class_2246.field_10465));

    private final List<class_2248> blocks;

    public class_3793(List<class_2248> blocks) {
        this.blocks = List.copyOf(blocks);
    }

    public boolean ignores(class_2248 block) {
        return blocks.contains(block);
    }
}
