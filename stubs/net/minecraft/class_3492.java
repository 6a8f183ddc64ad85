// Stand-in for Minecraft's class_3492 (StructurePlacementData): settings for placing a template.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3492 {
    private class_2470 rotation = class_2470.field_11467;
    private class_2415 mirror = class_2415.field_11302;
    private boolean ignoreEntities;
    private final List<class_3793> processors = new ArrayList<>();

    public class_3492 method_15123(class_2470 rotation) {
        this.rotation = rotation;
        return this;
    }

    public class_3492 method_15125(class_2415 mirror) {
        this.mirror = mirror;
        return this;
    }

    public class_3492 method_15133(boolean ignoreEntities) {
        this.ignoreEntities = ignoreEntities;
        return this;
    }

    public class_3492 method_16184(class_3793 processor) {
        processors.add(processor);
        return this;
    }

    /** True when some processor ignores block. */
    public boolean isIgnored(class_2248 block) {
        // A processor can only drop the blocks it lists, whereas in the game a processor may also
        // change a block.
        for (class_3793 processor : processors) {
            if (processor.ignores(block)) {
                return true;
            }
        }
        return false;
    }
}
