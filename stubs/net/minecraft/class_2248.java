// Stand-in for Minecraft's class_2248 (Block): one default state, a few physical flags and an
// optional block entity.
package net.minecraft;

import java.util.function.Function;

public class class_2248 {
    final boolean solid;
    final boolean liquid;
    final boolean replaceable;
    private final Function<class_2338, class_2586> blockEntityFactory;
    private final class_2680 defaultState = new class_2680(this);

    public class_2248(boolean solid, boolean liquid, boolean replaceable, Function<class_2338, class_2586> blockEntityFactory) {
        this.solid = solid;
        this.liquid = liquid;
        this.replaceable = replaceable;
        this.blockEntityFactory = blockEntityFactory;
    }

    public class_2680 method_9564() {
        return defaultState;
    }

    /** The block entity a placed block of this kind holds, or null. */
    public class_2586 createBlockEntity(class_2338 pos) {
        return blockEntityFactory == null ? null : blockEntityFactory.apply(pos);
    }

    @Override
    public String toString() {
        return String.valueOf(class_7923.field_41175.method_10221(this));
    }
}
